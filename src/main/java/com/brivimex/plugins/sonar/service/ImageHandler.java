/*
 * Serves a project's stored diagram measure: handle reads the projectKey parameter and asks the
 * local measures web service for the arch_diagrams_generic metric of that component. It then
 * parses the JSON reply into ImageMeasure with Gson and writes the first measure's value back as a
 * JSON object under "data". If the reply is not JSON or holds no measures, nothing is written.
 */
package com.brivimex.plugins.sonar.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.sonar.api.server.ws.Request;
import org.sonar.api.server.ws.RequestHandler;
import org.sonar.api.server.ws.Response;
import org.sonar.api.utils.text.JsonWriter;
import org.sonarqube.ws.client.GetRequest;
import org.sonarqube.ws.client.LocalWsClientFactory;
import org.sonarqube.ws.client.WsClient;
import org.sonarqube.ws.client.WsResponse;

public class ImageHandler implements RequestHandler {

    private final LocalWsClientFactory wsClientFactory;

    public ImageHandler(LocalWsClientFactory wsClientFactory) {
        this.wsClientFactory = wsClientFactory;
    }

    @Override
    public void handle(Request request, Response response) throws Exception {
        final String componentKey = request.param("projectKey");

        WsClient client = wsClientFactory.newClient(request.localConnector());

        final GetRequest getRequest = new GetRequest("api/measures/component");
        getRequest.setParam("metricKeys", "arch_diagrams_generic");
        getRequest.setParam("componentKey", componentKey);

        try {
            WsResponse imageResponse = client.wsConnector().call(getRequest);
            // Only a content type exactly equal to application/json counts; any other reply skips
            // parsing and writes no body.
            final boolean ok = imageResponse.contentType().equals("application/json");

            if (ok) {
                //Add image fetched from sonarqube
                Gson gson = new GsonBuilder().create();
                final ImageMeasure imageMeasure = gson.fromJson(imageResponse.content(), ImageMeasure.class);
                if (imageMeasure.getComponent() != null && imageMeasure.getComponent().getMeasures() != null &&
                        imageMeasure.getComponent().getMeasures().size() > 0) {
                    // Only the first measure is used, and its value is passed through as the image
                    // string without decoding.
                    String imageAsString = imageMeasure.getComponent().getMeasures().get(0).getValue();

                    JsonWriter jsonWriter = response.newJsonWriter();
                    jsonWriter.beginObject().prop("data", imageAsString);
                    jsonWriter.endObject();
                    jsonWriter.close();
                }
            }

        } catch (Exception e) {
            // Failures from the call or the parsing propagate unchanged to the caller.
            throw e;
        }
    }
}
