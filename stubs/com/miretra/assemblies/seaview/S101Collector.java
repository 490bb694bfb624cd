/*
 * Stand-in for the commercial collector, which cannot be had here (see README).
 * It reads what the collector would have written for a depot: DIR/NAME/report.xml and the
 * *.png diagrams of DIR/NAME, where DIR is -repository and NAME is -depot.
 * -licensedirectory is accepted and passed over: this stand-in checks no licence.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.seaview.any.AnyLanguagePack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class S101Collector {

    private String repository;
    private String depot;

    public S101Collector(AnyLanguagePack languagePack, String[] args) {
        for (String arg : args) {
            if (arg.startsWith("-repository=")) {
                repository = arg.substring("-repository=".length());
            } else if (arg.startsWith("-depot=")) {
                depot = arg.substring("-depot=".length());
            }
        }
    }

    /** Parses the depot's report.xml and returns its root element; a missing report throws. */
    public Element collectData() throws JDOMException, IOException {
        return new SAXBuilder().build(new File(depotDirectory(), "report.xml")).getRootElement();
    }

    /** Opens the depot's *.png diagrams in name order; a missing depot folder throws. */
    public List<InputStream> getDiagrams() throws IOException {
        File depotDirectory = depotDirectory();
        File[] files = depotDirectory.listFiles((dir, name) -> name.endsWith(".png"));
        if (files == null) {
            throw new IOException("No depot folder " + depotDirectory);
        }
        Arrays.sort(files);
        List<InputStream> diagrams = new ArrayList<InputStream>();
        for (File file : files) {
            diagrams.add(new FileInputStream(file));
        }
        return diagrams;
    }

    private File depotDirectory() {
        return new File(repository, depot);
    }
}
