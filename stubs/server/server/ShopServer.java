/*
 * Stand-in for the shop's API server, which can't be had here: a small working replacement on
 * the JDK's HTTP server. It keeps its data in memory, starting from shop-data.json beside this
 * file, and every reply is computed from that data and the request.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * POST /index.php/api with a form field "method" (and the method's fields) answers
 * {"rsp":"succ","data":…} or {"rsp":"fail","data":…}. A sign-in sets the session cookie that
 * later calls act with. GET /images/NAME.png serves a placeholder picture, GET /uploads/NAME a
 * picture that was uploaded.
 */
public class ShopServer {

    /**
     * A method of the API: the form fields and the signed-in member (null when none) give the
     * reply's data; a Failure gives a failure reply.
     */
    public interface Method {
        Object call(Map<String, String> form, JSONObject member) throws Exception;
    }

    /**
     * Ends a call with a failure reply; its data is the message, or {"msg": message} where the
     * callers read data.msg.
     */
    public static class Failure extends Exception {
        final Object data;

        public Failure(Object data) {
            super(String.valueOf(data));
            this.data = data;
        }
    }

    final JSONObject store;
    private final Map<String, Method> methods = new HashMap<String, Method>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    /**
     * The last SMS code sent to each phone.
     */
    public final Map<String, String> codes = new HashMap<String, String>();
    private final File uploadDir = new File("target/uploads");
    private HttpServer http;
    private String baseUrl;

    public ShopServer() throws IOException, JSONException {
        try (InputStream in = ShopServer.class.getResourceAsStream("shop-data.json")) {
            store = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        AccountMethods account = new AccountMethods(this);
        account.register();
        new PasswordMethods(this, account).register();
        MemberMethods members = new MemberMethods(this);
        members.register();
        new WalletMethods(this, members).register();
        new ArticleMethods(this).register();
        new GoodsMethods(this, members).register();
        new OrderMethods(this, members).register();
        new CustomerMethods(this).register();
    }

    void register(String name, Method method) {
        methods.put(name, method);
    }

    /**
     * Starts on a free port of the loopback address; returns the base URL (http://127.0.0.1:PORT).
     */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        return baseUrl;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * An absolute URL on this server for a path of the data ("/images/a.png").
     */
    String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : baseUrl + path;
    }

    // ---- data access, for the method classes and for tests that check what the server holds

    public synchronized JSONArray table(String name) {
        JSONArray table = store.optJSONArray(name);
        if (table == null) {
            table = new JSONArray();
            try {
                store.put(name, table);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return table;
    }

    public synchronized JSONObject find(String table, String key, String value) {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && value != null && value.equals(row.optString(key))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Whether the code is the last one sent to the phone; a right code is used up.
     */
    synchronized boolean checkCode(String phone, String code) {
        if (code != null && code.length() > 0 && code.equals(codes.get(phone))) {
            codes.remove(phone);
            return true;
        }
        return false;
    }

    public JSONObject member(String memberId) {
        return find("members", "member_id", memberId);
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/images/")) {
                reply(exchange, 200, "image/png", placeholder(path));
            } else if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/uploads/")) {
                byte[] data;
                synchronized (this) {
                    data = uploads.get(path.substring("/uploads/".length()));
                }
                reply(exchange, data == null ? 404 : 200, "image/jpeg", data == null ? new byte[0] : data);
            } else if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/index.php/api")) {
                api(exchange);
            } else if (path.startsWith("/index.php/wap")) {
                reply(exchange, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private String page(String path) {
        return "<html><head><meta charset=\"utf-8\"></head><body><h1>" + path + "</h1></body></html>";
    }

    private void api(HttpExchange exchange) throws IOException, JSONException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = new HashMap<String, String>();
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), form, files);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), form);
        }
        String sid = cookie(exchange, "SID");
        String method = form.getOrDefault("method", "");
        JSONObject reply = new JSONObject();
        synchronized (this) {
            JSONObject member = sid == null ? null : member(sessions.get(sid));
            Method handler = methods.get(method);
            try {
                if (handler == null) {
                    throw new Failure("未知接口：" + method);
                }
                for (Map.Entry<String, byte[]> file : files.entrySet()) {
                    form.put(file.getKey(), saveUpload(file.getValue()));
                }
                Object data = handler.call(form, member);
                if (data instanceof Login) {
                    String newSid = UUID.randomUUID().toString();
                    sessions.put(newSid, ((Login) data).memberId);
                    exchange.getResponseHeaders().add("Set-Cookie", "SID=" + newSid + "; Path=/");
                    data = ((Login) data).data;
                }
                if (data instanceof Paged) {
                    reply.put("total_results", ((Paged) data).total);
                    data = ((Paged) data).rows;
                }
                reply.put("rsp", "succ").put("data", data == null ? JSONObject.NULL : data);
            } catch (Failure failure) {
                reply.put("rsp", "fail").put("data", failure.data);
            } catch (Exception e) {
                e.printStackTrace();
                reply.put("rsp", "fail").put("data", "服务器错误：" + e);
            }
        }
        reply(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The data of a sign-in reply, with the member it signs in.
     */
    static class Login {
        final String memberId;
        final Object data;

        Login(String memberId, Object data) {
            this.memberId = memberId;
            this.data = data;
        }
    }

    /**
     * The data of a reply that carries one page of rows, with the number of all rows beside it
     * (total_results, next to data).
     */
    static class Paged {
        final JSONArray rows;
        final int total;

        Paged(JSONArray rows, int total) {
            this.rows = rows;
            this.total = total;
        }
    }

    private String saveUpload(byte[] data) throws IOException {
        String name = UUID.randomUUID() + ".jpg";
        uploads.put(name, data);
        uploadDir.mkdirs();
        Files.write(new File(uploadDir, name).toPath(), data);
        return "/uploads/" + name;
    }

    private static String cookie(HttpExchange exchange, String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String part : header.split(";")) {
                    String[] pair = part.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals(name)) {
                        return pair[1];
                    }
                }
            }
        }
        return null;
    }

    private static void parseForm(String body, Map<String, String> form) throws IOException {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(key, value);
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /**
     * A 64x64 picture of one colour, the colour taken from the name, so that different pictures
     * look different.
     */
    static byte[] placeholder(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(name.hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
