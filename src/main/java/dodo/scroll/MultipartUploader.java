/*
 * Sends a multipart HTTP POST on its own thread and reports the outcome to a callback. The
 * constructor stores the listener, form values, address, tag and request name, and starts the
 * thread only when values exist and the address is non-empty. run turns each map entry into a form
 * part, posts it with a fresh client, and passes either the response stream or a failure reason to
 * the listener, along with the tag and request name.
 */
package dodo.scroll;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public class MultipartUploader extends Thread {
	UploadListener listener;
	String url;
	String tag;
	String requestName;
	/**
	 * Values are sent as text via toString, except under keys starting with "file_", which must
	 * hold a File; any other type there throws ClassCastException, which is reported as a failure.
	 */
	HashMap<String,?> params;
	String label;

    public MultipartUploader(UploadListener listener,
                           HashMap<String,?> params,
                           String url,
                           String tag,
                           String requestName) {
		this.listener = listener;
		this.url = url;
		this.tag = tag;
		this.requestName = requestName;
		this.params = params;

		// When this check fails the thread never starts, so the listener gets no callback at all.
		if (params != null && url != null && url.length() > 0) {
			start();
		}
	}

	@Override
	public void run() {
		if (params == null) {
			return;
		}

        HttpClient client = null;
        HttpResponse response = null;
        HttpEntity entity = null;
        try {
			MultipartEntity reqEntity = new MultipartEntity();
			Set<? extends Map.Entry<String,?>> set = params.entrySet();
			Iterator<? extends Map.Entry<String,?>> it = set.iterator();
			if (it == null) {
				return;
			}

			while (it.hasNext()) {
				Map.Entry<String,?> entry = it.next();
				if (entry == null) {
					continue;
				}
				String key = entry.getKey();
				// Entries with a null key or value are skipped silently instead of being sent.
				if (key == null || entry.getValue() == null) {
					continue;
				}
				// keys starting with "file_" are uploaded as the "file" part
				if (key.startsWith("file_")) {
					// Every file goes under the same part name "file", so keys "file_a" and
					// "file_b" give two parts both named "file"; the key's suffix is not sent.
					reqEntity.addPart("file", new FileBody((File) entry.getValue()));
				} else {
					reqEntity.addPart(key, new StringBody(entry.getValue().toString(),
							Charset.forName("UTF-8")));
				}
			}
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(reqEntity);

            client = new DefaultHttpClient();
            client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

            response = client.execute(httppost);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                // request failed
                if (listener != null) {
                    // Any status other than 200, other 2xx codes included, counts as failure, with
                    // the code as text, for example "404".
                    listener.onFailure("" + statusCode, tag, requestName);
                }
                return;
            }

            if (listener != null) {
                entity = response.getEntity();
                InputStream in = entity.getContent();

                // The stream is closed once onResponse returns, so the listener must read it
                // inside the callback; the length -1 means no length is given.
                listener.onResponse(in, -1, tag, requestName);
                in.close();
            }
        } catch (Exception e) {
            if (listener != null) {
                // Exceptions thrown by onResponse also land here, so a listener that throws there
                // then gets onFailure with an empty reason.
                listener.onFailure("", tag, requestName);
            }
            Logger.e("RC_POSTMulti run " + e.toString());
        } finally {
            // Cleanup errors are swallowed so they cannot replace the outcome already reported.
            if (client != null && client.getConnectionManager() != null) {
                try {
                    client.getConnectionManager().shutdown();
                } catch (Exception e1) {}
            }
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (IOException e2) {}
            }
        }
    }

    public interface UploadListener {
        void onResponse(InputStream in, int length, String tag, String requestName);
        void onFailure(String reason, String tag, String requestName);
    }
}
