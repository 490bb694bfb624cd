/*
 * Runs the Structure101 collector during a SonarQube scan with the repository, project and license
 * settings, then records its results as measures on the scanned module. The collector's JDOM
 * output is written to an XML string and unmarshalled through JAXB into a DataReader. Its XS
 * summary slices, average XS, violation totals and per-rule weighted violations feed the
 * GenericMetrics measures. The collector's diagram streams are joined and encoded into one string
 * measure. describe gates the sensor on the repository and project properties, and main runs the
 * same collection and image encoding without a server.
 */
package com.brivimex.plugins.sonar;

import com.miretra.assemblies.seaview.S101Collector;
import com.miretra.assemblies.seaview.any.AnyLanguagePack;
import com.brivimex.plugins.sonar.data.DataReader;
import com.brivimex.plugins.sonar.data.Diagram;
import com.brivimex.plugins.sonar.data.ObjectFactory;
import com.brivimex.plugins.sonar.data.Slice;
import com.brivimex.plugins.sonar.data.ViolatedRule;
import com.brivimex.plugins.sonar.diagrams.ImageEncoder;
import com.brivimex.plugins.sonar.diagrams.ImageJoiner;

import java.io.InputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;

import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;
import org.sonar.api.batch.sensor.Sensor;
import org.sonar.api.batch.sensor.SensorContext;
import org.sonar.api.batch.sensor.SensorDescriptor;
import org.sonar.api.batch.sensor.measure.NewMeasure;
import org.sonar.api.config.Settings;
import org.sonar.api.measures.Metric;
import org.sonar.api.utils.log.Logger;
import org.sonar.api.utils.log.Loggers;
import org.xml.sax.InputSource;

/** Main Plugin starting Gathering of All the Data by Calling runner.
 */
public class GenericSensor implements Sensor {

    private static Logger logger = Loggers.get(GenericSensor.class);

    @Override
    public void execute(SensorContext sensorContext) {
        try {
            Settings settings = sensorContext.settings();
            // Returning here, before the collector runs, means a disabled run saves no measures at
            // all.
            if (settings.getBoolean(GenericPluginBase.STRUCTURE101_DISABLE)) return;
            // Settings become command-line style flags for S101Collector; whatever getString
            // returns, including null, is concatenated straight into each flag.
            String[] arg = { "-repository=" + settings.getString(GenericPluginBase.STRUCTURE101_REPOSITORY_PROPERTY),
                    "-depot=" + settings.getString(GenericPluginBase.PROJECT_NAME),
                    "-licensedirectory=" + settings.getString(GenericPluginBase.LICENSE_DIR) };
            logger.info("Repo: " + settings.getString(GenericPluginBase.STRUCTURE101_REPOSITORY_PROPERTY) + "Project "
                    + settings.getString(GenericPluginBase.PROJECT_NAME));
            // collectData runs the analysis; if it fails, control goes to the outer catch and no
            // measure is saved.
            S101Collector collector = new S101Collector(new AnyLanguagePack(), arg);
            Element data = collector.collectData();

            // The JDOM element is serialized to text first because the JAXB unmarshaller below
            // reads from an InputSource, not from a JDOM tree.
            XMLOutputter outputter = new XMLOutputter();
            StringWriter out = new StringWriter();
            outputter.output(data, out);

            StringReader reader = new StringReader(out.toString());

            JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            // unmarshal returns Object, so the result is cast to JAXBElement and unwrapped with
            // getValue to reach the DataReader root.
            JAXBElement<DataReader> um = (JAXBElement) unmarshaller.unmarshal(new InputSource(reader));
            DataReader dr = um.getValue();

            // A missing element anywhere on this chain throws, which sends control to the outer
            // catch and skips every measure below.
            List<Slice> slices = dr.getHiview().getXsConfig().getXsSummary().getSummary().getSlice();
            for (Slice slice : slices) {
                // Tangle slices are matched on metric alone, whatever their scope; if several
                // match, each repeats the save for the same metrics and any rejection is logged by
                // the save methods.
                if (slice.getMetric().equalsIgnoreCase("tangle")) {
                    this.saveMeasure(GenericMetrics.TANGLE_DESIGN, slice.getCumulativeXs(),
                            sensorContext);
                    this.saveMeasureint(GenericMetrics.TANGLE_DESIGN_OFFENDER, slice.getNumContributors(),
                            sensorContext);
                    continue;
                }
                // A slice with a null metric or scope throws on these comparisons; fat slices with
                // scopes other than container and module fall through and save nothing.
                if (slice.getMetric().equalsIgnoreCase("fat")) {
                    if (slice.getScope().equalsIgnoreCase("container")) {
                        // intValue truncates a fractional cumulative XS, so 41.9 is stored as 41
                        // in this INT metric.
                        this.saveMeasureint(GenericMetrics.FAT_CONTAINER, slice.getCumulativeXs().intValue(),
                                sensorContext);
                        this.saveMeasureint(GenericMetrics.FAT_CONTAINER_OFFENDER,
                                slice.getNumContributors(), sensorContext);
                        continue;
                    }
                    if (slice.getScope().equalsIgnoreCase("module")) {
                        this.saveMeasureint(GenericMetrics.FAT_MODULE, slice.getCumulativeXs().intValue(),
                                sensorContext);
                        this.saveMeasureint(GenericMetrics.FAT_MODULE_OFFENDER, slice.getNumContributors(),
                                sensorContext);
                    }
                }
            }

            // Each following block has its own catch, so a missing section only skips its own
            // measure; the average XS is scaled by 100, so 0.125 becomes 12.5.
            try {
                double xs = dr.getHiview().getXsConfig().getXsSummary().getSummary().getAverageXs() * 100.0;
                this.saveMeasure(GenericMetrics.XS_PERCENT, xs, sensorContext);
            } catch (Exception e) {
            }
            // The total comes from the violations summary, separately from the per-rule weighted
            // sum computed below.
            try {
                this.saveMeasureint(GenericMetrics.ARCH_VIOLATIONS,
                        dr.getArchitecture().getViolations().getTotal(), sensorContext);
            } catch (Exception e) {
            }
            // Weighted Arch Violations
            int weightedViolations = 0;
            // Adds the weighted count of every violated rule across all diagrams, so rules
            // weighted 2 and 3 give 5; an exception midway keeps the partial sum.
            try {
                for (Diagram diagram : dr.getArchitecture().getViolations().getDiagram()) {
                    for (ViolatedRule rule : diagram.getViolatedRule()) {
                        weightedViolations += rule.getNumViolationsWeighted();
                    }
                }
            } catch (Exception e) {
            }
            // Saved outside the try, so this measure is recorded even when no architecture data
            // exists, with the value 0.
            this.saveMeasureint(GenericMetrics.ARCH_VIOLATIONS_WEIGHTED, weightedViolations, sensorContext);

            // Diagram failures are swallowed here, including those from the String saveMeasure,
            // which has no catch of its own.
            try {
                this.saveDiagrams(sensorContext, collector.getDiagrams());
            } catch (Exception e) {

            }
        } catch (Exception e) {
            // Errors outside the inner catches go to standard error rather than the plugin logger,
            // and execute then returns normally.
            e.printStackTrace();
        }

    }

    // Runs the collection without a SonarQube server
    public static void main(String[] args) {
        // args go straight to S101Collector, so they take the same -repository=, -depot= and
        // -licensedirectory= flags that execute builds from settings.
        try {
            S101Collector collector = new S101Collector(new AnyLanguagePack(), args);
            Element data = collector.collectData();

            XMLOutputter outputter = new XMLOutputter();
            StringWriter out = new StringWriter();
            outputter.output(data, out);

            StringReader reader = new StringReader(out.toString());

            JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            JAXBElement<DataReader> um = (JAXBElement) unmarshaller.unmarshal(new InputSource(reader));
            DataReader dr = um.getValue();

            dr.getArchitecture().getViolations().getDiagram();

            ImageJoiner imageJoiner = new ImageJoiner(collector.getDiagrams());
            ImageEncoder encoder = new ImageEncoder();
            encoder.encodeImage(imageJoiner.join());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins the collector's diagram streams into one image, encodes it as a String and stores it
     * in the DATA metric ARCH_DIAGRAMS; exceptions propagate to the guarded call in execute.
     */
    private void saveDiagrams(SensorContext context, List<InputStream> files) {
        ImageJoiner imageJoiner = new ImageJoiner(files);
        ImageEncoder encoder = new ImageEncoder();
        String data = encoder.encodeImage(imageJoiner.join());
        this.saveMeasure(GenericMetrics.ARCH_DIAGRAMS, data, context);
        logger.info(" Diagrams saved." + data.length() + " to measure: " + GenericMetrics.ARCH_DIAGRAMS.getKey());
    }

    @Override
    public void describe(SensorDescriptor desc) {
        desc.name("Structure101 Generic");
        // SonarQube skips this sensor unless both properties are set; LICENSE_DIR and the disable
        // key are not required.
        desc.requireProperties(GenericPluginBase.STRUCTURE101_REPOSITORY_PROPERTY,
                GenericPluginBase.PROJECT_NAME);
        logger.info("Structure101 sensor require following mandatory properties: "
                + "\n\t" + GenericPluginBase.STRUCTURE101_REPOSITORY_PROPERTY + " "
                + "\n\t" + GenericPluginBase.PROJECT_NAME);
    }

    /**
     * Unlike the numeric overloads, this one has no catch, so a failed save propagates to the
     * caller.
     */
    private void saveMeasure(Metric metric, String value, SensorContext context) {
        NewMeasure<Serializable> measure = context.newMeasure();
        measure.forMetric(metric);
        measure.on(context.module());
        measure.withValue(value);
        measure.save();
    }

    /**
     * Exceptions from building or saving are logged, and the rejected measure is dropped.
     */
    private void saveMeasure(Metric metric, double value, SensorContext context) {
        try {
            NewMeasure<Serializable> measure = context.newMeasure();
            measure.forMetric(metric);
            measure.on(context.module());
            measure.withValue(value);
            measure.save();
        } catch (Exception e) {
            logger.warn("Measure " + metric.getKey() + " not saved", e);
        }
    }

    /**
     * Int variant that logs and drops failures in the same way.
     */
    private void saveMeasureint(Metric metric, int value, SensorContext context) {
        try {
            NewMeasure<Serializable> measure = context.newMeasure();
            measure.forMetric(metric);
            measure.on(context.module());
            measure.withValue(value);
            measure.save();
        } catch (Exception e) {
            logger.warn("Measure " + metric.getKey() + " not saved", e);
        }
    }
}
