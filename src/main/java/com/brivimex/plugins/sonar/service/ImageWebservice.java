/*
 * Registers the api/image controller with one action, getdiagramsgeneric, whose required
 * projectKey parameter is handled by an ImageHandler built from the injected LocalWsClientFactory.
 */
package com.brivimex.plugins.sonar.service;

import org.sonar.api.server.ws.WebService;
import org.sonarqube.ws.client.LocalWsClientFactory;

public class ImageWebservice implements WebService {

    private final LocalWsClientFactory wsClientFactory;

    public ImageWebservice(LocalWsClientFactory wsClientFactory) {
        this.wsClientFactory = wsClientFactory;
    }

    public void define(Context context) {
        NewController controller = context.createController("api/image");

        // Define a action for your webservice
        controller.createAction("getdiagramsgeneric")
                .setHandler(new ImageHandler(wsClientFactory))
                .createParam("projectKey")
                .setDescription("Project name is required").setRequired(true);
        // done() must follow the action setup for the controller to be registered.
        controller.done();
    }
}
