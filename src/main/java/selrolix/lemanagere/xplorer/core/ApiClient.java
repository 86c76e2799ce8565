/*
 * Blocking HTTP POST helper. post encodes two parallel lists as a URL-encoded form, sends it with
 * the caller's headers plus a key header, and returns the whole response body as one string. Any
 * failure returns null, so a caller cannot tell a network error from a refused status.
 */
package selrolix.lemanagere.xplorer.core;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ApiClient {

    Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    /**
     * Posts the fields as a form, with the device headers and the key as request headers, and
     * returns the body. Null when the request fails.
     */
    public String post(String url, ArrayList<String> keys, ArrayList<String> values, HashMap<String, String> headers, String key) {
        try {
            StringBuilder form = new StringBuilder();
            // keys drives the loop and values is read at the same index, so values needs at least
            // as many entries, and extra values are ignored. A null value is sent as an empty
            // field. Example: keys [uid, type] with values ["7", null] become uid=7&type=.
            for (int i = 0; i < keys.size(); i++) {
                String value = values.get(i) == null ? "" : values.get(i);
                // The & goes only between pairs. Keys and values are both encoded, so a space
                // becomes + and an & inside a value becomes %26.
                form.append(i == 0 ? "" : "&").append(URLEncoder.encode(keys.get(i), "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting and each read can wait 15 seconds each before the call gives up with
            // null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // This is set after the caller's headers, so a map entry named key is replaced by this
            // argument.
            connection.setRequestProperty("key", key);
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, is treated like a network
            // error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            // readLine drops line breaks, so a multi-line body comes back joined into one line.
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            return body.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
