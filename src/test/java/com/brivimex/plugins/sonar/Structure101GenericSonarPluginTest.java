/*
 * Runs the plug-in through SonarQubeStandIn. The first test checks that start can build every
 * registered extension, including the six expected kinds, and that every widget template is
 * non-empty. The second writes a depot named shop and analyses it with a matching project key and
 * depot name. It then queries the image web service through get and compares the data field with
 * the diagram measure the analysis saved.
 */
package com.brivimex.plugins.sonar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivimex.plugins.sonar.service.ImageWebservice;

import java.io.File;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.sonar.api.batch.sensor.measure.Measure;
import org.sonar.api.server.ws.WebService;
import org.sonar.api.web.RubyRailsWidget;
import org.sonarqube.ws.client.LocalWsClientFactory;

import com.google.gson.JsonParser;

public class Structure101GenericSonarPluginTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void everyRegisteredExtensionCanBeCreatedAndEveryWidgetTemplateLoads() throws Exception {
        List<Object> extensions = SonarQubeStandIn.start(new Structure101GenericSonarPlugin());

        // These are kinds that must appear among the created extensions; other extensions may
        // exist as well.
        for (Class<?> type : new Class<?>[] { LocalWsClientFactory.class, ImageWebservice.class, S101ArchDiagramWidget.class,
                S101DashboardWidget.class, GenericMetrics.class, GenericSensor.class }) {
            assertTrue(type.getName(), extensions.stream().anyMatch(type::isInstance));
        }
        for (Object extension : extensions) {
            if (extension instanceof RubyRailsWidget) {
                assertFalse(((RubyRailsWidget) extension).getTemplate().isEmpty());
            }
        }
    }

    @Test
    public void imageWebServiceAnswersTheDiagramSavedForTheProject() throws Exception {
        File repository = temp.newFolder();
        GenericSensorTest.writeDepot(repository, "shop");
        Properties properties = new Properties();
        // The project key and the project name are both shop, so the measures land under the key
        // that the web service is asked for.
        properties.setProperty("sonar.projectKey", "shop");
        properties.setProperty(GenericPluginBase.STRUCTURE101_REPOSITORY_PROPERTY, repository.getPath());
        properties.setProperty(GenericPluginBase.PROJECT_NAME, "shop");
        properties.setProperty(GenericPluginBase.STRUCTURE101_DISABLE, "false");
        List<Object> extensions = SonarQubeStandIn.start(new Structure101GenericSonarPlugin());
        SonarQubeStandIn.Connector connector = SonarQubeStandIn.analyse(extensions, properties);
        WebService.Context webServices = SonarQubeStandIn.define(extensions);

        String diagram = null;
        for (Measure measure : connector.measures) {
            if (measure.metric().key().equals(GenericMetrics.ARCH_DIAGRAMS.getKey())) {
                diagram = (String) measure.value();
            }
        }
        // The answer is JSON whose data field must equal the base64 diagram saved as
        // ARCH_DIAGRAMS.
        String answer = SonarQubeStandIn.get(webServices, connector, "api/image/getdiagramsgeneric?projectKey=shop");
        assertEquals(diagram, JsonParser.parseString(answer).getAsJsonObject().get("data").getAsString());

        // An unknown project key yields an empty body, and leaving out projectKey yields the
        // errors message from get's check for required parameters.
        assertEquals("", SonarQubeStandIn.get(webServices, connector, "api/image/getdiagramsgeneric?projectKey=other"));
        assertTrue(SonarQubeStandIn.get(webServices, connector, "api/image/getdiagramsgeneric")
                .contains("The 'projectKey' parameter is missing"));
    }
}
