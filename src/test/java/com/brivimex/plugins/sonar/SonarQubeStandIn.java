/*
 * Stands in for SonarQube 5.6, which cannot be had here (see README), and does the host's part
 * for this plug-in and no more: it creates the extensions that the plug-in registers as the
 * server's container does, runs the sensor on the analysis properties of a file as the scanner
 * does, and answers GET requests of the registered web service, whose local connector serves
 * api/measures/component from the measures that this analysis saved.
 *
 * Usage: SonarQubeStandIn PROPERTIES_FILE [PATH?QUERY ...]
 */
package com.brivimex.plugins.sonar;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.sonar.api.Plugin;
import org.sonar.api.batch.fs.InputModule;
import org.sonar.api.batch.fs.internal.DefaultInputModule;
import org.sonar.api.batch.sensor.Sensor;
import org.sonar.api.batch.sensor.SensorContext;
import org.sonar.api.batch.sensor.internal.DefaultSensorDescriptor;
import org.sonar.api.batch.sensor.internal.SensorContextTester;
import org.sonar.api.batch.sensor.measure.Measure;
import org.sonar.api.config.Settings;
import org.sonar.api.measures.Metric;
import org.sonar.api.measures.Metrics;
import org.sonar.api.server.ws.LocalConnector;
import org.sonar.api.server.ws.Response;
import org.sonar.api.server.ws.WebService;
import org.sonar.api.server.ws.internal.ValidatingRequest;
import org.sonar.api.utils.Version;
import org.sonar.api.utils.text.JsonWriter;
import org.sonar.api.utils.text.XmlWriter;
import org.sonar.api.web.RubyRailsWidget;

public class SonarQubeStandIn {

    /**
     * Media type reported both by the request and by the local connector's responses.
     */
    private static final String JSON = "application/json";

    /**
     * The steps must run in this order: extensions are created before the analysis looks for
     * sensors, and the connector built by the analysis must exist before any GET is answered.
     */
    public static void main(String[] args) throws Exception {
        List<Object> extensions = start(new Structure101GenericSonarPlugin());
        for (Object extension : extensions) {
            System.out.println("extension: " + extension.getClass().getName());
            if (extension instanceof Metrics) {
                for (Metric metric : ((Metrics) extension).getMetrics()) {
                    System.out.println("  metric: " + metric.getKey());
                }
            }
            if (extension instanceof RubyRailsWidget) {
                RubyRailsWidget widget = (RubyRailsWidget) extension;
                System.out.println("  widget: " + widget.getId() + ", template of " + widget.getTemplate().length() + " chars");
            }
        }
        Properties properties = new Properties();
        // args[0] must name the properties file; the remaining arguments, possibly none, are the
        // URLs to GET.
        try (Reader reader = new FileReader(args[0])) {
            properties.load(reader);
        }
        Connector connector = analyse(extensions, properties);
        WebService.Context webServices = define(extensions);
        for (String url : Arrays.asList(args).subList(1, args.length)) {
            System.out.println("GET " + url);
            System.out.println(get(webServices, connector, url));
        }
    }

    /** Calls define, then creates each registered class with the registered instances its constructor asks for. */
    static List<Object> start(Plugin plugin) throws Exception {
        // The context needs a runtime version; the extensions it returns are a mix of classes and
        // instances, in registration order.
        Plugin.Context context = new Plugin.Context(Version.parse("5.6"));
        plugin.define(context);
        // created is shared by every create call, so each registered class gets one instance, and
        // every constructor that asks for that class reuses it.
        Map<Object, Object> created = new HashMap<Object, Object>();
        List<Object> extensions = new ArrayList<Object>();
        for (Object extension : context.getExtensions()) {
            extensions.add(create(extension, context.getExtensions(), created));
        }
        return extensions;
    }

    private static Object create(Object extension, List<?> registered, Map<Object, Object> created) throws Exception {
        // An instance registered directly is used as it is.
        if (!(extension instanceof Class)) {
            return extension;
        }
        if (created.containsKey(extension)) {
            return created.get(extension);
        }
        // Takes the first public constructor; getConstructors returns them in no set order, so the
        // choice is predictable only for a class with a single one.
        Constructor<?> constructor = ((Class<?>) extension).getConstructors()[0];
        Object[] arguments = new Object[constructor.getParameterCount()];
        for (int i = 0; i < arguments.length; i++) {
            Class<?> type = constructor.getParameterTypes()[i];
            // Every registered match is created and the last one wins. Extensions must not depend
            // on each other in a cycle: an instance enters created only after its constructor
            // returns, so a cycle recurses until the stack overflows.
            for (Object candidate : registered) {
                if (candidate instanceof Class ? type.isAssignableFrom((Class<?>) candidate) : type.isInstance(candidate)) {
                    arguments[i] = create(candidate, registered, created);
                }
            }
            // A parameter type that no registered class or instance satisfies stops start with a
            // message naming both.
            if (arguments[i] == null) {
                throw new IllegalStateException(extension + " asks for " + type.getName() + ", which nothing registers");
            }
        }
        created.put(extension, constructor.newInstance(arguments));
        return created.get(extension);
    }

    /**
     * Runs each sensor whose required properties are all set on the module sonar.projectKey, prints
     * the saved measures and returns the connector that serves them.
     */
    static Connector analyse(List<Object> extensions, Properties properties) {
        // All file properties go into these settings, so required keys are checked against the
        // same settings that the sensor reads.
        Settings settings = new Settings().addProperties(properties);
        // When sonar.projectBaseDir is absent, the base directory is the working directory.
        SensorContextTester tester = SensorContextTester.create(new File(properties.getProperty("sonar.projectBaseDir", ".")))
                .setSettings(settings);
        // Without sonar.projectKey, the tester's own module key is used.
        InputModule module = new DefaultInputModule(properties.getProperty("sonar.projectKey", tester.module().key()));
        // The proxy sends every SensorContext call to the tester except module(), which returns
        // the module keyed by sonar.projectKey; the printing and the connector both use that key
        // as the module key.
        SensorContext context = (SensorContext) Proxy.newProxyInstance(SensorContext.class.getClassLoader(),
                new Class<?>[] { SensorContext.class },
                (proxy, method, arguments) -> "module".equals(method.getName()) ? module : method.invoke(tester, arguments));
        for (Object extension : extensions) {
            if (extension instanceof Sensor) {
                DefaultSensorDescriptor descriptor = new DefaultSensorDescriptor();
                ((Sensor) extension).describe(descriptor);
                // A sensor runs only when every property its descriptor requires has a key in the
                // settings; the first missing key is printed and the sensor is skipped.
                String missing = descriptor.properties().stream().filter(key -> !settings.hasKey(key)).findFirst().orElse(null);
                if (missing != null) {
                    System.out.println("Sensor " + descriptor.name() + " skipped: the property " + missing + " is not set");
                    continue;
                }
                ((Sensor) extension).execute(context);
            }
        }
        Collection<Measure> measures = tester.measures(module.key());
        for (Measure measure : measures) {
            // String values, such as the base64 diagram, print as their length to keep the listing
            // short.
            Object value = measure.value();
            System.out.println("measure on " + module.key() + ": " + measure.metric().key() + " = "
                    + (value instanceof String ? "<" + value.toString().length() + " chars>" : value));
        }
        // The connector holds the collection read above and answers from those measures.
        return new Connector(module.key(), measures);
    }

    static WebService.Context define(List<Object> extensions) {
        // Each WebService extension adds its controllers to one shared context, which get then
        // searches by path.
        WebService.Context context = new WebService.Context();
        for (Object extension : extensions) {
            if (extension instanceof WebService) {
                ((WebService) extension).define(context);
            }
        }
        return context;
    }

    /** Answers a GET of PATH?QUERY through the defined web services and returns the response body. */
    static String get(WebService.Context context, LocalConnector connector, String url) throws Exception {
        // The leading slash and the query are stripped:
        // "api/image/getdiagramsgeneric?projectKey=shop" gives controller "api/image" and action
        // "getdiagramsgeneric".
        String path = url.replaceFirst("^/", "").replaceFirst("\\?.*", "");
        // A path with no slash asks for controller "" through Math.max, and the action lookup then
        // takes the whole path.
        WebService.Controller controller = context.controller(path.substring(0, Math.max(0, path.lastIndexOf('/'))));
        WebService.Action action = controller == null ? null : controller.action(path.substring(path.lastIndexOf('/') + 1));
        StringResponse response = new StringResponse();
        // An unknown controller or action is answered with a JSON errors body instead of an
        // exception.
        if (action == null) {
            errors(response.newJsonWriter(), "Unknown url : " + path);
            return response.body.toString();
        }
        // Only the text after the first '?' reaches the request; a URL with no query gives an
        // empty parameter map.
        GetRequest request = new GetRequest(url.contains("?") ? url.substring(url.indexOf('?') + 1) : "");
        request.setAction(action);
        request.setLocalConnector(connector);
        // Required parameters are checked before the handler runs, producing the missing-parameter
        // message that the plug-in test looks for.
        for (WebService.Param param : action.params()) {
            if (param.isRequired() && !request.hasParam(param.key())) {
                errors(response.newJsonWriter(), String.format("The '%s' parameter is missing", param.key()));
                return response.body.toString();
            }
        }
        action.handler().handle(request, response);
        return response.body.toString();
    }

    private static void errors(JsonWriter json, String message) {
        // Closes the writer once the single errors object is written, so the body holds the whole
        // JSON.
        json.beginObject().name("errors").beginArray().beginObject().prop("msg", message).endObject().endArray().endObject().close();
    }

    /** A GET request whose parameters come from a URL query. */
    static class GetRequest extends ValidatingRequest {
        private final Map<String, String> params = new HashMap<String, String>();

        GetRequest(String query) throws Exception {
            // For "a=1&&b" the empty pair is skipped, a maps to "1", and b, having no '=', maps to
            // ""; a repeated key keeps its last value.
            for (String pair : query.split("&")) {
                if (!pair.isEmpty()) {
                    String[] keyValue = pair.split("=", 2);
                    params.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
                }
            }
        }

        @Override
        public String method() {
            return "GET";
        }

        @Override
        public String getMediaType() {
            return JSON;
        }

        @Override
        public boolean hasParam(String key) {
            return params.containsKey(key);
        }

        @Override
        protected String readParam(String key) {
            return params.get(key);
        }

        @Override
        protected InputStream readInputStreamParam(String key) {
            return null;
        }
    }

    /** A response whose body is kept as text. */
    static class StringResponse implements Response {
        /**
         * Both writers append to this one buffer, so get returns whatever the handler wrote, in
         * either format.
         */
        final StringWriter body = new StringWriter();

        @Override
        public JsonWriter newJsonWriter() {
            return JsonWriter.of(body);
        }

        @Override
        public XmlWriter newXmlWriter() {
            return XmlWriter.of(body);
        }

        @Override
        public Response noContent() {
            // Writes nothing, so a handler that answers with no content leaves the body as "".
            return this;
        }

        @Override
        public Response setHeader(String name, String value) {
            // Headers are dropped; only the body is kept.
            return this;
        }

        @Override
        public Collection<String> getHeaderNames() {
            return Collections.emptyList();
        }

        @Override
        public String getHeader(String name) {
            return null;
        }

        @Override
        public Stream stream() {
            throw new UnsupportedOperationException("Only JSON and XML responses are kept");
        }
    }

    /** Answers api/measures/component (componentKey, metricKeys) from the measures of one analysed project. */
    static class Connector implements LocalConnector {
        final String projectKey;
        final Collection<Measure> measures;

        Connector(String projectKey, Collection<Measure> measures) {
            this.projectKey = projectKey;
            this.measures = measures;
        }

        @Override
        public LocalResponse call(LocalRequest request) {
            StringWriter body = new StringWriter();
            JsonWriter json = JsonWriter.of(body);
            // The status stays 404 for both error answers; only a matching path and component key
            // give 200.
            int status = 404;
            if (!"api/measures/component".equals(request.getPath())) {
                errors(json, "Unknown url : " + request.getPath());
            } else if (!projectKey.equals(request.getParam("componentKey"))) {
                errors(json, "Component key '" + request.getParam("componentKey") + "' not found");
            } else {
                status = 200;
                // metricKeys must be present, since it is split on commas; for "a,b" only measures
                // keyed a or b are written, in the order the analysis saved them.
                List<String> metricKeys = Arrays.asList(request.getParam("metricKeys").split(","));
                json.beginObject().name("component").beginObject().prop("key", projectKey).name("measures").beginArray();
                for (Measure measure : measures) {
                    if (metricKeys.contains(measure.metric().key())) {
                        // Each value is written as its String.valueOf text, so a number such as
                        // 42.5 arrives as the JSON string "42.5".
                        json.beginObject().prop("metric", measure.metric().key()).prop("value", String.valueOf(measure.value())).endObject();
                    }
                }
                json.endArray().endObject().endObject().close();
            }
            // status is copied to a final local because the anonymous response reads it.
            final int code = status;
            return new LocalResponse() {
                public int getStatus() {
                    return code;
                }

                public String getMediaType() {
                    return JSON;
                }

                public byte[] getBytes() {
                    // The body is encoded as UTF-8 on each call, so the bytes match the text
                    // written above.
                    return body.toString().getBytes(StandardCharsets.UTF_8);
                }

                public Collection<String> getHeaderNames() {
                    return Collections.emptyList();
                }

                public String getHeader(String name) {
                    return null;
                }
            };
        }
    }
}
