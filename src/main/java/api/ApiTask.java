/*
 * Handles the callbacks one at a time on the worker thread. Each callback's buildRequest runs on
 * the main looper through a FutureTask that the worker waits on. The request is then posted over
 * HttpURLConnection, and the body goes through publishProgress to onResponse. If anything throws,
 * a JSON reply with rsp fail goes to onResponse instead. One static CookieManager stores the
 * cookie headers of every reply and adds them to every later connection, across all task
 * instances. Cancelling is checked only between callbacks, never during a post.
 */
package api;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Runs API calls one after another: each callback's request is built on the main thread, posted
 * in the background, and the reply handed to the callback on the main thread. A call that fails
 * hands on a failure reply.
 */
public class ApiTask extends AsyncTask<ApiCallback, Object, Void> {

    /**
     * Keeps the session cookie of the sign-in for all later calls.
     */
    private static final CookieManager COOKIES = new CookieManager();

    /**
     * True from the start until the last reply has been handled.
     */
    public boolean running;

    @Override
    protected void onPreExecute() {
        running = true;
    }

    @Override
    protected Void doInBackground(ApiCallback... callbacks) {
        for (final ApiCallback callback : callbacks) {
            if (isCancelled()) {
                break;
            }
            String response;
            try {
                // build.get blocks the worker until the main thread has run buildRequest. If
                // buildRequest throws, get rethrows it wrapped, and it ends in the failure reply
                // below.
                FutureTask<ApiRequest> build = new FutureTask<ApiRequest>(new Callable<ApiRequest>() {
                    @Override
                    public ApiRequest call() {
                        return callback.buildRequest();
                    }
                });
                new Handler(Looper.getMainLooper()).post(build);
                response = post(build.get());
            } catch (Exception e) {
                // Build errors, connection errors, timeouts and an interrupt while waiting all
                // give the same failure reply, so each callback that is reached gets a reply, not
                // an exception.
                response = failure("网络连接失败");
            }
            // values[0] is the callback and values[1] the body, and onProgressUpdate casts them
            // back in that order.
            publishProgress(callback, response);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        ((ApiCallback) values[0]).onResponse((String) values[1]);
    }

    @Override
    protected void onPostExecute(Void result) {
        running = false;
    }

    @Override
    protected void onCancelled() {
        running = false;
    }

    /**
     * Posts the request as a form and returns the reply body.
     */
    public static String post(ApiRequest request) throws IOException {
        // With no files, the body is the URL-encoded form from getBody.
        HttpURLConnection connection = open(request.getUrl());
        if (request.getFiles().isEmpty()) {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            return send(connection, request.getBody().getBytes("UTF-8"));
        }
        // The boundary carries the current time in milliseconds to make a clash with the content
        // unlikely. The parts go method, then params, then files, each in the order added, and the
        // closing boundary ends with two dashes.
        String boundary = "----westore" + System.currentTimeMillis();
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writePart(body, boundary, "method", null, request.getMethod().getBytes("UTF-8"));
        for (String[] param : request.getParams()) {
            // A null value becomes an empty part, matching the URL-encoded form.
            writePart(body, boundary, param[0], null, (param[1] == null ? "" : param[1]).getBytes("UTF-8"));
        }
        for (Object[] file : request.getFiles()) {
            File data = (File) file[1];
            // The whole file is read into memory before sending, and readAll closes the stream.
            writePart(body, boundary, (String) file[0], data.getName(), readAll(new FileInputStream(data)));
        }
        body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return send(connection, body.toByteArray());
    }

    private static void writePart(ByteArrayOutputStream body, String boundary, String name, String fileName, byte[] data)
            throws IOException {
        StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(name).append('"');
        if (fileName != null) {
            // Only file parts carry a filename and a binary content type; text parts have neither.
            head.append("; filename=\"").append(fileName).append("\"\r\nContent-Type: application/octet-stream");
        }
        head.append("\r\n\r\n");
        body.write(head.toString().getBytes("UTF-8"));
        body.write(data);
        body.write("\r\n".getBytes("UTF-8"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // A blocking read returns at least one byte or -1, so the loop reads to the end of the
            // stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 15 s to connect and 30 s to read. A timeout throws an IOException, which doInBackground
        // turns into the failure reply.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try {
            // Cookies stored for this URI come back as a header name mapped to its values, and
            // each value is added as a request header.
            Map<String, List<String>> cookies = COOKIES.get(URI.create(url),
                    Collections.<String, List<String>>emptyMap());
            for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
                for (String value : entry.getValue()) {
                    connection.addRequestProperty(entry.getKey(), value);
                }
            }
        } catch (IllegalArgumentException e) {
            // no cookies for a URL that can't be read as a URI
        }
        return connection;
    }

    static String send(HttpURLConnection connection, byte[] body) throws IOException {
        try {
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int status = connection.getResponseCode();
            // Cookies are stored from every reply, error statuses included, so a session cookie
            // set by the sign-in reaches all later calls.
            COOKIES.put(connection.getURL().toURI(), connection.getHeaderFields());
            // From status 400 up, the body is read from the error stream, which can be null. A
            // null stream gives an empty string, so the caller gets a body it can't parse rather
            // than the failure reply.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return in == null ? "" : new String(readAll(in), "UTF-8");
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        } finally {
            // disconnect runs after both success and failure.
            connection.disconnect();
        }
    }

    /**
     * The reply handed on when a call fails.
     */
    static String failure(String message) {
        try {
            // For example, message m gives {"rsp":"fail","data":"m"}, so callers check rsp here
            // just as they do on a server reply.
            return new JSONObject().put("rsp", "fail").put("data", message).toString();
        } catch (JSONException e) {
            // The fallback still carries rsp fail, so callers read it as a failure.
            return "{\"rsp\":\"fail\"}";
        }
    }
}
