package obsavel.movieeditor.videomaker.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Asks a url over HTTP and keeps the answer's status code and body text. */
public class RestClient {

    private final String url;
    private String response;
    private int responseCode;

    public RestClient(String url) {
        this.url = url;
    }

    /** Sends the request (method 0 is GET, the only one the app sends) and reads the answer. */
    public void execute(int method) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            responseCode = conn.getResponseCode();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            response = out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    public String getResponse() {
        return response;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
