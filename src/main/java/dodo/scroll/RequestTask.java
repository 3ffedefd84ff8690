package dodo.scroll;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET on its own thread, started by the constructor. Callbacks run on that worker
 * thread; the stream is closed once onSuccess returns. A non-200 status arrives as its decimal
 * text, an exception as "".
 */
public class RequestTask extends Thread {

    public interface Callback {
        void onSuccess(InputStream stream, int length, String tag, String data);
        void onRequestError(String error, String tag, String data);
        default void onTransferProgress(int transferred, int total, int progress) {}
    }

    final Callback callback;
    final String url, tag, data;

    public RequestTask(Callback callback, String url, String tag, String data) {
        this.callback = callback;
        this.url = url;
        this.tag = tag;
        this.data = data;
        start();
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                callback.onRequestError("" + status, tag, data);
                return;
            }
            InputStream in = conn.getInputStream();
            try {
                callback.onSuccess(in, conn.getContentLength(), tag, data);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.e("RequestTask " + url + " " + e.toString());
            callback.onRequestError("", tag, data);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
