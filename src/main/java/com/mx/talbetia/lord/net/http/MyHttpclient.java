/*
 * Returns a new DefaultHttpClient on every call, configured with only a connect timeout and a
 * socket read timeout, both in milliseconds. Nothing is pooled or shared between calls.
 */
package com.mx.talbetia.lord.net.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Builds the client each task posts through; each task shuts its client down when done.
 */
public class MyHttpclient {
	public HttpClient getHttpClient(int connectTimeout, int soTimeout) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
		// The socket timeout bounds each wait for incoming data, not the whole request, so a reply
		// that keeps trickling in can run past it.
		HttpConnectionParams.setSoTimeout(params, soTimeout);
		return new DefaultHttpClient(params);
	}
}
