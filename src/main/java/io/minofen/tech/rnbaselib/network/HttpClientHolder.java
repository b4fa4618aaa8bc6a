/*
 * Lazily builds one shared OkHttp client that gets TLS sockets from TrustSocketFactory and
 * 30-second connect and read timeouts. getClient is synchronized, so concurrent first calls create
 * only one client.
 */
package io.minofen.tech.rnbaselib.network;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class HttpClientHolder {
    public static final HttpClientHolder instance = new HttpClientHolder();
    boolean enabled = true;
    private OkHttpClient client = null;
    private HttpClientHolder() {}
    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
            client.setSslSocketFactory(TrustSocketFactory.getInstance());
            client.setConnectTimeout(30000, TimeUnit.MILLISECONDS);
            client.setReadTimeout(30000, TimeUnit.MILLISECONDS);
        }
        return client;
    }
}
