package com.brivimex.plugins.sonar;

import com.brivimex.plugins.sonar.service.ImageWebservice;

import org.sonar.api.Plugin;
import org.sonarqube.ws.client.WsClientFactories;

public class Structure101GenericSonarPlugin implements Plugin {
    public static final double KLOC = 1.0D;

    @Override
    public String toString() {
        return "structure101-generic";
    }

    @Override
    public void define(Plugin.Context context) {
        // Registers the local web service client factory, the image web service and the diagram and
        // dashboard widgets.
        context.addExtension(WsClientFactories.getLocal());
        context.addExtension(ImageWebservice.class);
        context.addExtension(S101ArchDiagramWidget.class);
        context.addExtension(S101DashboardWidget.class);

        // Registers the metric definitions together with the sensor that fills them.
        context.addExtensions(GenericMetrics.class, GenericSensor.class);

    }
}
