/*
 * Collects what ApiTask.post sends: a fixed URL and method name, plus ordered form fields and
 * files added by chainable calls. getBody joins the method and the fields into a URL-encoded form.
 * When any file is present, ApiTask builds a multipart body from getParams and getFiles instead.
 * getUrl passes the URL through resolveUrl on every read, so the api.host property is read at send
 * time, not at construction.
 */
package api;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * An API request: the URL, the method name and the form fields sent with it.
 */
public class ApiRequest {

    /**
     * System property that points every request at one server, e.g. http://127.0.0.1:8080: it
     * replaces the scheme and host of each URL and keeps the path.
     */
    public static final String HOST_PROPERTY = "api.host";

    private final String url;
    private final String method;
    /**
     * Pairs are kept in the order they were added, and duplicate keys are all sent.
     */
    private final List<String[]> params = new ArrayList<String[]>();
    /**
     * Each entry is {field name, File}. ApiTask.post casts the elements back by index, so that
     * order must hold.
     */
    private final List<Object[]> files = new ArrayList<Object[]>();

    public ApiRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public ApiRequest addParam(String key, String value) {
        params.add(new String[]{key, value});
        return this;
    }

    /**
     * Sends the file too, as a multipart form field.
     */
    public ApiRequest addFile(String field, File file) {
        files.add(new Object[]{field, file});
        return this;
    }

    List<Object[]> getFiles() {
        return files;
    }

    List<String[]> getParams() {
        return params;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return resolveUrl(url);
    }

    /**
     * The URL with its scheme and host taken from the api.host setting, when that is set.
     */
    public static String resolveUrl(String url) {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.length() == 0) {
            return url;
        }
        // Only the raw path and query are kept, so a fragment is dropped. A host ending in a slash
        // loses it, so a host with a trailing slash and a path /index.php/api with query x=1 give
        // host + /index.php/api?x=1. A URL that URI.create can't parse throws
        // IllegalArgumentException.
        URI uri = URI.create(url);
        String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            rest += "?" + uri.getRawQuery();
        }
        return (host.endsWith("/") ? host.substring(0, host.length() - 1) : host) + rest;
    }

    /**
     * The form body: the method followed by the parameters, URL-encoded.
     */
    String getBody() {
        StringBuilder body = new StringBuilder();
        // The method name always comes first, so a parameter also named method is sent after it as
        // a second field.
        append(body, "method", method);
        for (String[] param : params) {
            append(body, param[0], param[1]);
        }
        return body.toString();
    }

    private static void append(StringBuilder body, String key, String value) {
        try {
            if (body.length() > 0) {
                body.append('&');
            }
            // A null value is sent as an empty field. For example, key "a b" with value null gives
            // "a+b=".
            body.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available on the JVM, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public interface ResponseListener {

        void onResponse(String response);
    }
}
