/*
 * Downloads a URL's body as a string for the app-list fetch. The address is read from the
 * applist.url system property, which StartActivityTest points at its own local server. Any I/O
 * failure or error status comes back as null, never as an exception.
 */
package com.lorlavik.dattabavaniaudio.module;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSONParser {

    /**
     * The address of the app list: the system property "applist.url", by default the stand-in
     * server on this machine (see README).
     */
    public static String getServiceUrl() {
        return System.getProperty("applist.url", "http://localhost:8080/app_list.json");
    }

    /**
     * Method 1 is GET, the only one used. Returns the response body, or null when the call
     * fails or the server answers with an error.
     */
    public String makeWebServiceCall(String url, int method) {
        if (method != 1) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // For a status of 400 or above, HttpURLConnection throws IOException here, which is
            // how an error reply becomes null.
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                body.write(buf, 0, len);
            }
            inputStream.close();
            // Decoding once after the loop keeps a multi-byte character that was split across two
            // reads intact.
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
