/*
 * Sends form-encoded POST requests to the server named by the qn.server.url system property and
 * returns the response body as UTF-8 text. requestConfig and registerDevice build their forms from
 * URL-encoded values and share post. post throws on any status other than 200.
 */
package sdk.core.internal.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Requests to the SDK's server. Its address is the system property qn.server.url, by default this
 * machine.
 */
public class HttpClient {

    private static String server() {
        return System.getProperty("qn.server.url", "http://localhost:8080");
    }

    /** The packed configuration file for appId. */
    public static String requestConfig(String appId) throws Exception {
        // An appId with spaces or ampersands is percent-encoded, so "a b&c" goes out as a+b%26c
        // and can't split the form.
        return post("/config", "appId=" + URLEncoder.encode(appId, "UTF-8"));
    }

    /** Registers a Wi-Fi scale; the JSON answer's "code" tells the outcome. */
    public static String registerDevice(String appId, String mac, String modelId) throws Exception {
        return post("/device/register", "appId=" + URLEncoder.encode(appId, "UTF-8")
                + "&mac=" + URLEncoder.encode(mac, "UTF-8") + "&modelId=" + URLEncoder.encode(modelId, "UTF-8"));
    }

    private static String post(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server() + path).openConnection();
        try {
            // Connecting and reading may each wait up to ten seconds before an exception ends the
            // request.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body is written and its stream closed before getResponseCode, which sends the
            // request and waits for the status.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            int status = connection.getResponseCode();
            // Any status other than 200, 201 included, ends in an IOException naming the status
            // and path.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + path);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } finally {
            // disconnect runs in finally, so the connection is released on the error paths too.
            connection.disconnect();
        }
    }
}
