/*
 * Stand-in for android.net.http.AndroidHttpClient, which SDK 35 no longer has: it hands each
 * request on to httpclient's DefaultHttpClient, over a pool of connections as Android's had, so
 * that a request may start while another's answer is still open.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

public final class AndroidHttpClient {

	private final DefaultHttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager());

	private AndroidHttpClient() {
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		AndroidHttpClient androidClient = new AndroidHttpClient();
		// No connection or socket timeouts are set here, unlike Android's client, which sets 60
		// seconds on both.
		androidClient.client.getParams().setParameter("http.useragent", userAgent);
		return androidClient;
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	public void close() {
		client.getConnectionManager().shutdown();
	}
}
