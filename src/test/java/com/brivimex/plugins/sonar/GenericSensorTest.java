/*
 * Tests the sensor end to end on a depot written to a temporary folder. writeDepot lays down a
 * fixed report and three .png files, analyse points the settings at that repository and runs
 * execute on a SensorContextTester, and the tests read back what was saved on the module. Further
 * tests check the properties the sensor declares, that a disabled run or an unknown depot saves
 * nothing, and that main writes to standard error only when collection fails. writeDepot is shared
 * with the plug-in test.
 */
package com.brivimex.plugins.sonar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.sonar.api.batch.sensor.internal.DefaultSensorDescriptor;
import org.sonar.api.batch.sensor.internal.SensorContextTester;
import org.sonar.api.batch.sensor.measure.Measure;

public class GenericSensorTest {

    /**
     * Each expected measure has its own value here: the violated-rule weights 4+2+1 give 7
     * weighted violations beside the stated total of 5.
     */
    static final String REPORT = "<data>\n"
            + "  <hiview><xs-config><xs-summary>\n"
            + "    <summary average-xs=\"0.125\">\n"
            + "      <slice metric=\"tangle\" scope=\"design\" cumulative-xs=\"42.5\" num-contributors=\"3\"/>\n"
            + "      <slice metric=\"fat\" scope=\"container\" cumulative-xs=\"12\" num-contributors=\"2\"/>\n"
            + "      <slice metric=\"fat\" scope=\"module\" cumulative-xs=\"7\" num-contributors=\"1\"/>\n"
            + "    </summary>\n"
            + "  </xs-summary></xs-config></hiview>\n"
            + "  <architecture><violations total=\"5\">\n"
            + "    <diagram><violated-rule num-violations-weighted=\"4\"/><violated-rule num-violations-weighted=\"2\"/></diagram>\n"
            + "    <diagram><violated-rule num-violations-weighted=\"1\"/></diagram>\n"
            + "  </violations></architecture>\n"
            + "</data>\n";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Writes the depot NAME under repository: the report above, two diagrams, 100x30 and 150x50, and a .png that is no image. */
    static File writeDepot(File repository, String name) throws IOException {
        File depot = new File(repository, name);
        depot.mkdirs();
        Files.write(new File(depot, "report.xml").toPath(), REPORT.getBytes(StandardCharsets.UTF_8));
        ImageIO.write(new BufferedImage(100, 30, BufferedImage.TYPE_INT_RGB), "png", new File(depot, "a.png"));
        ImageIO.write(new BufferedImage(150, 50, BufferedImage.TYPE_INT_RGB), "png", new File(depot, "b.png"));
        // This .png cannot be read by ImageIO, and the joined diagram's size is built only from
        // a.png and b.png, so the unreadable file must be left out.
        Files.write(new File(depot, "c.png").toPath(), "no image".getBytes(StandardCharsets.UTF_8));
        return depot;
    }

    /**
     * The depot written is always named "depot", so passing any other project name makes the
     * sensor look for a depot that does not exist.
     */
    private SensorContextTester analyse(String depot, String disabled) throws IOException {
        File repository = temp.newFolder();
        writeDepot(repository, "depot");
        SensorContextTester context = SensorContextTester.create(temp.getRoot());
        context.settings().setProperty(GenericPluginBase.STRUCTURE101_REPOSITORY_PROPERTY, repository.getPath());
        context.settings().setProperty(GenericPluginBase.PROJECT_NAME, depot);
        // The first test passes null here and still expects every measure, so a null flag must
        // leave the sensor enabled.
        context.settings().setProperty(GenericPluginBase.STRUCTURE101_DISABLE, disabled);
        new GenericSensor().execute(context);
        return context;
    }

    private double value(SensorContextTester context, org.sonar.api.measures.Metric metric) {
        // Values are widened through Number so a measure saved as Integer or as Double compares
        // the same way.
        return ((Number) context.measure(context.module().key(), metric).value()).doubleValue();
    }

    @Test
    public void executeSavesEveryMeasureOfTheReport() throws IOException {
        SensorContextTester context = analyse("depot", null);

        assertEquals(42.5, value(context, GenericMetrics.TANGLE_DESIGN), 0);
        assertEquals(3, value(context, GenericMetrics.TANGLE_DESIGN_OFFENDER), 0);
        assertEquals(12, value(context, GenericMetrics.FAT_CONTAINER), 0);
        assertEquals(2, value(context, GenericMetrics.FAT_CONTAINER_OFFENDER), 0);
        assertEquals(7, value(context, GenericMetrics.FAT_MODULE), 0);
        assertEquals(1, value(context, GenericMetrics.FAT_MODULE_OFFENDER), 0);
        // The average-xs of 0.125 is expected as the percentage 12.5.
        assertEquals(12.5, value(context, GenericMetrics.XS_PERCENT), 0);
        assertEquals(5, value(context, GenericMetrics.ARCH_VIOLATIONS), 0);
        assertEquals(7, value(context, GenericMetrics.ARCH_VIOLATIONS_WEIGHTED), 0);
        // Nine numeric measures plus the base64 diagram make ten, and each saved metric must be
        // one that GenericMetrics declares.
        assertEquals(10, context.measures(context.module().key()).size());
        for (Measure measure : context.measures(context.module().key())) {
            assertTrue(measure.metric().key(), new GenericMetrics().getMetrics().contains(measure.metric()));
        }

        String diagram = (String) context.measure(context.module().key(), GenericMetrics.ARCH_DIAGRAMS).value();
        BufferedImage joined = ImageIO.read(new ByteArrayInputStream(Base64.decodeBase64(diagram)));
        // Images are stacked vertically: the width is the wider image, 150, plus 4, and the height
        // adds 2 after each of the two images, 30+2+50+2 = 84.
        assertEquals(150 + 4, joined.getWidth());
        assertEquals(30 + 2 + 50 + 2, joined.getHeight());
    }

    @Test
    public void describeRequiresRepositoryAndProject() {
        DefaultSensorDescriptor descriptor = new DefaultSensorDescriptor();
        new GenericSensor().describe(descriptor);
        // Only the repository and the project name are required; the disable flag is optional.
        assertEquals(Arrays.asList(GenericPluginBase.STRUCTURE101_REPOSITORY_PROPERTY, GenericPluginBase.PROJECT_NAME),
                descriptor.properties());
    }

    @Test
    public void disabledOrMissingDepotSavesNothing() throws IOException {
        SensorContextTester context = analyse("depot", "true");
        assertTrue(context.measures(context.module().key()).isEmpty());
        // The project name "other" matches no depot under the repository, which must also leave no
        // measures.
        context = analyse("other", "false");
        assertTrue(context.measures(context.module().key()).isEmpty());
    }

    private String mainErrors(String... args) {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.err is swapped for a buffer and restored in finally, so a failing main cannot
        // leave later tests printing into it.
        System.setErr(new PrintStream(printed, true));
        try {
            GenericSensor.main(args);
        } finally {
            System.setErr(err);
        }
        return printed.toString();
    }

    @Test
    public void mainPrintsOnlyTheErrorOfAFailedCollection() throws IOException {
        File repository = temp.newFolder();
        writeDepot(repository, "depot");
        // A good run prints nothing to standard error, while a missing repository folder must
        // print something.
        assertEquals("", mainErrors("-repository=" + repository, "-depot=depot"));
        assertFalse(mainErrors("-repository=" + new File(repository, "missing"), "-depot=depot").isEmpty());
    }
}
