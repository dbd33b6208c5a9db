// Stand-in for the app's servers (all the *.example hosts): a small working replacement that
// serves every path the app calls over http and https, keeps what the app sends in a Store and
// answers from it in the app's reply shape {success, info, ...payload}. Hosts point here through
// a hosts file (-Djdk.net.hosts.file=stubs/server/hosts); https uses a certificate made by keytool.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer implements HttpHandler {
    public static final String HTTPS_HOSTS = "admin.orders.example,admin.qrcode-server.example,api-host.example";
    public static final String STORE_PASS = "changeit";
    public static final File FILES = new File("target/backend-files");
    private static final String DEFAULT_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4c+YMAATMAmU5mmUsAAAAAElFTkSuQmCC";

    /** A path's handler: reads the request's fields, works on the store, returns the reply. */
    public interface Route {
        JSONObject handle(Map<String, String> p, Store s) throws Exception;
    }

    public static final Map<String, Route> ROUTES = new HashMap<String, Route>();

    static {
        Api.register(ROUTES);
    }

    private static BackendServer instance;
    public final Store store;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;

    private BackendServer(Store store) {
        this.store = store;
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** Starts the servers once (later calls return the running one). */
    public static synchronized BackendServer start() {
        if (instance != null) {
            return instance;
        }
        try {
            final BackendServer b = new BackendServer(new Store(new File(System.getProperty("backend.seed",
                    "stubs/server/seed.json"))));
            FILES.mkdirs();
            File png = new File(FILES, "default.png");
            if (!png.exists()) {
                Files.write(png.toPath(), Base64.getDecoder().decode(DEFAULT_PNG));
            }
            // Threads inherit the daemon flag of the thread that makes them: the servers' threads
            // are made on a daemon thread so they do not keep a test JVM alive.
            final Exception[] error = new Exception[1];
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        b.listen();
                    } catch (Exception e) {
                        error[0] = e;
                    }
                }
            });
            t.setDaemon(true);
            t.start();
            t.join();
            if (error[0] != null) {
                throw error[0];
            }
            instance = b;
            return b;
        } catch (Exception e) {
            throw new RuntimeException("backend: cannot start: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance.https.stop(0);
            instance.executor.shutdownNow();
            instance = null;
        }
    }

    /** The verification code last sent to a phone (for tests). */
    public static String code(String phone) {
        return instance == null ? null : instance.store.codes.get(phone);
    }

    private void listen() throws Exception {
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }
        });
        http = HttpServer.create(new InetSocketAddress(Integer.getInteger("backend.httpPort", 80)), 50);
        http.createContext("/", this);
        http.setExecutor(executor);
        https = HttpsServer.create(new InetSocketAddress(Integer.getInteger("backend.httpsPort", 443)), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this);
        https.setExecutor(executor);
        http.start();
        https.start();
    }

    private static SSLContext sslContext() throws Exception {
        File jks = new File("target/backend.jks");
        if (!jks.exists()) {
            jks.getParentFile().mkdirs();
            StringBuilder san = new StringBuilder("SAN=");
            for (String h : HTTPS_HOSTS.split(",")) {
                san.append(san.length() > 4 ? ",dns:" : "dns:").append(h);
            }
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=backend.example", "-ext", san.toString(), "-storetype", "JKS",
                    "-keystore", jks.getPath(), "-storepass", STORE_PASS, "-keypass", STORE_PASS)
                    .inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
        }
        KeyStore ks = KeyStore.getInstance("JKS");
        InputStream in = new FileInputStream(jks);
        try {
            ks.load(in, STORE_PASS.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    @Override
    public void handle(HttpExchange ex) {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        try {
            Route route = ROUTES.get(path);
            if (route == null && "GET".equals(ex.getRequestMethod()) && serveFile(ex, path)) {
                return;
            }
            JSONObject reply;
            int status = 200;
            if (route == null) {
                System.err.println("backend: unknown path " + ex.getRequestMethod() + " "
                        + ex.getRequestHeaders().getFirst("Host") + path);
                reply = Api.fail("unknown path");
                status = 404;
            } else {
                Map<String, String> p = new HashMap<String, String>();
                parseForm(ex.getRequestURI().getRawQuery(), p);
                readBody(ex, p);
                synchronized (store) {
                    reply = route.handle(p, store);
                }
            }
            send(ex, status, "application/json;charset=UTF-8",
                    JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect)
                            .getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.err.println("backend: " + path + " failed");
            e.printStackTrace();
            try {
                send(ex, 500, "application/json;charset=UTF-8",
                        JSON.toJSONString(Api.fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                ex.close();
            }
        }
    }

    /** Image hosts: a GET whose last path segment names a stored file answers that file. */
    private boolean serveFile(HttpExchange ex, String path) throws Exception {
        File f = new File(FILES, path.substring(path.lastIndexOf('/') + 1));
        if (path.endsWith("/") || !f.isFile()) {
            return false;
        }
        String type = Files.probeContentType(f.toPath());
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
        return true;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parseForm(String raw, Map<String, String> p) throws Exception {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void readBody(HttpExchange ex, Map<String, String> p) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        byte[] body = buf.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
    }

    /** Text parts become fields; each file part is saved and its field (and "_file") holds the saved name. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p) throws Exception {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, sep, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int from = headEnd + 4;
            int to = next - 2;
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                String ext = fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
                String saved = UUID.randomUUID().toString().replace("-", "") + ext.toLowerCase();
                FILES.mkdirs();
                OutputStream out = Files.newOutputStream(new File(FILES, saved).toPath());
                out.write(body, from, to - from);
                out.close();
                p.put(name == null ? "file" : name, saved);
                p.put("_file", saved);
            } else if (name != null) {
                p.put(name, new String(body, from, to - from, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
