/*
 * Sends one multipart HTTP POST on its own thread and reports the outcome through UploadCallback.
 * The constructor stores its arguments and starts the thread only when params is non-null and url
 * is non-empty; otherwise nothing is sent and no callback fires. Callbacks run on this worker
 * thread, not on the caller's.
 */
package com.cydaria.client.android.model;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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
import org.apache.http.protocol.HTTP;

import dodo.scroll.Logger;

public class MultipartUploader extends Thread
{
	public static interface UploadCallback{
		/**
		 * Receives the open response body with size -1. It must finish reading before it returns,
		 * because the stream is closed right after.
		 */
		public void onStream(InputStream stream, int size, String tag, String data);
		public void onError(String error, String tag, String data);
	}
	
	/**
	 * start() comes after every field is assigned, so run sees all of them set.
	 */
	public MultipartUploader(UploadCallback callback, HashMap<String, ?> params, String url,  String tag, String data){
		this.callback = callback;
		this.url = url;
		this.tag = tag;
		this.data = data;
		this.params = params;
		if(params != null && url != null && url.length() >0) {
			this.start();
		}
	}
	
	String text;
	UploadCallback callback;
	HashMap<String, ?> params;
	String url, tag;
	String data;

	@Override
	public void run()
	{
		if(this.params != null) {
			HttpPost request = null;
			HttpClient httpClient = null;
			DefaultHttpClient client = null;
			HttpResponse response = null;
			HttpEntity resEntity = null;
			InputStream in = null;
			
			try {
				int status = 0;
				Iterator<?> iterator = params.entrySet().iterator();  
				if (iterator == null){
					return;
				}
				
				MultipartEntity entity = new MultipartEntity();  
				//Iterate through the parameter list.
				String key  = null;
				while(iterator.hasNext()) {
					@SuppressWarnings("unchecked")
					Map.Entry<String, Object> element = (Map.Entry<String, Object>) iterator.next();  
					if(element != null) {
						key = element.getKey();
						if(key != null && element.getValue() != null) {
							// Any key starting with "img" becomes a part named just "img" that
							// holds a file, so "img1" and "img2" are both sent as "img". Such
							// values must be java.io.File; otherwise the cast throws and onError
							// gets "".
							if(key.startsWith("img")) {
								entity.addPart("img",new FileBody((File)element.getValue()));
							}else {
								// Other values go as UTF-8 text from toString(). Entries with a
								// null key or a null value are skipped.
								entity.addPart(key, new StringBody(element.getValue().toString(),Charset.forName(HTTP.UTF_8)));    
							}
						}
					}
				}
				
				request = new HttpPost(this.url);
				request.setEntity(entity);
				client = new DefaultHttpClient();
				httpClient = client;
				client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
				response = client.execute(request);
				status = response.getStatusLine().getStatusCode();
				if (status == HttpStatus.SC_OK) {
					if(this.callback != null) {
						resEntity = response.getEntity();
						in = resEntity.getContent();
						this.callback.onStream(in, -1, this.tag, this.data);
						in.close();
					}
				}else {
					if(this.callback != null) {
						// A non-200 status reaches onError as its digits: 404 gives "404".
						this.callback.onError(""+status, this.tag, this.data);
					}
				}
			}catch (Exception e) {
				if(this.callback != null) {
					// Any exception, network or cast, reports an empty error string, which keeps
					// it apart from a status code. An exception thrown by onStream also lands
					// here, so one request can produce onStream followed by onError.
					this.callback.onError("", this.tag, this.data);
				}
				Logger.e("RC_POSTMulti run "+e.toString());
			}finally {
				// Shutting down the connection manager releases the connection on success and on
				// failure alike.
				if(httpClient != null && httpClient.getConnectionManager() != null) {
					try {                      
						httpClient.getConnectionManager().shutdown();                   
				    } catch (Exception e) {  }
				}
				if(resEntity != null) {
					try {
						resEntity.consumeContent();
					} catch (IOException e) {
					}
				}
			}
		}
	}
}
