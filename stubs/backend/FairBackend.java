import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the fair's backend: one HTTPS server on 127.0.0.1:443 for every host name that the
 * app calls (stubs/hosts points them here, stubs/fair.jks holds the key for all of them). GETs are
 * served from the files in stubs/data, the URL path naming the file; the visitors' check,
 * registration, profile update, QR images and quote requests are worked out here, in memory.
 * Surefire runs it as a JUnit listener, so the test and start commands bring it up and down.
 */
public class FairBackend extends RunListener {

    final File data = new File(System.getProperty("fair.data"));
    final Map<String, JSONObject> visitors = new LinkedHashMap<>();
    final Set<String> modules = new HashSet<>();
    HttpsServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        JSONArray list = new JSONArray(read(new File(data, "visitantes.json")));
        for (int i = 0; i < list.length(); i++) {
            visitors.put(list.getJSONObject(i).getString("email"), list.getJSONObject(i));
        }
        JSONArray participants = new JSONArray(read(new File(data, "api/api/ObtenerParticipantes.json")));
        for (int i = 0; i < participants.length(); i++) {
            JSONArray areas = participants.getJSONObject(i).getJSONArray("modulos");
            for (int j = 0; j < areas.length(); j++) {
                modules.add(areas.getJSONObject(j).getString("IdArea"));
            }
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        // Robolectric puts Conscrypt first among the security providers once its tests start, and
        // the JDK's TLS classes then fail to initialise: this initialises them before that.
        ssl.createSSLEngine();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "fair-backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    @Override
    public void testRunFinished(Result result) {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            switch (path) {
                case "/api/verificarcorreo.php":
                    send(exchange, 200, "application/json", verify(URLDecoder.decode(query.replaceFirst("^email=", ""), "UTF-8")));
                    break;
                case "/qrcode/getqrimgurl.php":
                    send(exchange, 200, "text/plain", "https://" + exchange.getRequestHeaders().getFirst("Host")
                            + "/qrcode/qr.png?data=" + URLEncoder.encode(form.getOrDefault("data", ""), "UTF-8"));
                    break;
                case "/qrcode/qr.png":
                    send(exchange, 200, "image/png", qr(URLDecoder.decode(query.replaceFirst("^data=", ""), "UTF-8")));
                    break;
                case "/api/register.php":
                    send(exchange, 200, "text/plain", register(form));
                    break;
                case "/api/update.php":
                    send(exchange, 200, "text/plain", update(form));
                    break;
                case "/api/api/SolicitarCotizacion":
                    send(exchange, 200, "text/plain", quote(form));
                    break;
                default:
                    serveFile(exchange, path);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", "Error del servidor: " + e);
        } finally {
            exchange.close();
        }
    }

    /**
     * A form body: name=value pairs joined with &, each value URL-encoded.
     */
    static Map<String, String> form(String body) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    synchronized String verify(String email) throws Exception {
        JSONObject visitor = visitors.get(email);
        if (visitor == null) {
            return new JSONObject().put("status", "error").put("message", "Correo no registrado").toString();
        }
        return new JSONObject().put("status", "success").put("data", visitor).toString();
    }

    synchronized String register(Map<String, String> form) throws Exception {
        String email = form.getOrDefault("email", "");
        if (email.isEmpty() || form.getOrDefault("nombre", "").isEmpty()) {
            return "Faltan el nombre o el correo";
        }
        visitors.put(email, visitor(form));
        return "success";
    }

    synchronized String update(Map<String, String> form) throws Exception {
        String email = form.getOrDefault("email", "");
        if (!visitors.containsKey(email)) {
            return "Visitante no registrado: " + email;
        }
        visitors.put(email, visitor(form));
        return "OK";
    }

    static JSONObject visitor(Map<String, String> form) throws Exception {
        JSONObject visitor = new JSONObject();
        for (String key : new String[]{"nombre", "email", "empresa", "ciudad", "pais", "direccion", "codigopostal", "telefono", "imagen"}) {
            visitor.put(key, form.getOrDefault(key, ""));
        }
        return visitor;
    }

    synchronized String quote(Map<String, String> form) {
        if (!modules.contains(form.getOrDefault("modulo", ""))) {
            return "Modulo desconocido: " + form.get("modulo");
        }
        if (!visitors.containsKey(form.getOrDefault("email", ""))) {
            return "Visitante no registrado: " + form.get("email");
        }
        if (form.getOrDefault("mensaje", "").isEmpty()) {
            return "La solicitud no tiene mensaje";
        }
        return "OK";
    }

    static byte[] qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * The URL path names a file under stubs/data, with or without its extension.
     */
    void serveFile(HttpExchange exchange, String path) throws IOException {
        for (String extension : new String[]{"", ".json", ".html", ".txt"}) {
            File file = new File(data, path + extension);
            if (file.isFile()) {
                String name = file.getName();
                String type = name.endsWith(".png") ? "image/png" : name.endsWith(".json") ? "application/json"
                        : name.endsWith(".txt") ? "text/plain" : "text/html";
                send(exchange, 200, type + (type.startsWith("image") ? "" : "; charset=utf-8"), Files.readAllBytes(file.toPath()));
                return;
            }
        }
        send(exchange, 404, "text/plain", "No encontrado: " + path);
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
