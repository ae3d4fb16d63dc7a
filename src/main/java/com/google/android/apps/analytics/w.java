/*
 * Reads the pending HTTP responses on one Apache DefaultHttpClientConnection, one response for
 * each request already sent on it. For each response it stores the status code in c and reports to
 * b. It clears d when the server speaks below HTTP/1.1 or sends Connection: close. A non-200
 * status or a cleared d closes the connection and stops reading, and b() closes it directly.
 */
package com.google.android.apps.analytics;

import android.util.Log;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpConnectionMetrics;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.DefaultHttpClientConnection;

final class w
{
    HttpHost e;
    DefaultHttpClientConnection a;
    int c;
    boolean d;
    x b;

    public w (HttpHost host) {
		this(host, new PlainSocketFactory());
	}

	private w (HttpHost host,  SocketFactory socketfactory) {
    	a = new DefaultHttpClientConnection();
    	// d starts true and a() only ever clears it, so once it is false the connection is closed
    	// after the current response.
    	d = true;
		e = host;
		f = socketfactory;
    }
    /**
     * Closes only a connection that exists and is open, and an IOException from close is ignored.
     */
    private void c() {
        if (a != null) {
            if (a.isOpen()) {
                try
                {
                    a.close();
                } catch (IOException _IOException) {
                }
            }
        }
    }
    
    SocketFactory f;

    public final void a() throws IOException, HttpException {
        a.flush();

        // read one response for every request sent on this connection
        HttpConnectionMetrics metrics = a.getMetrics();

        // For example, 3 requests sent and 1 response read means up to two more responses are read
        // here.
        while (metrics.getResponseCount() < metrics.getRequestCount()) {
            HttpResponse response = a.receiveResponseHeader();
            // check for HTTP/1.1 not received
            if (!response.getStatusLine().getProtocolVersion()
                    .greaterEquals(HttpVersion.HTTP_1_1)) {
                b.a();
                d = false;
            }

            // check any "Connection: close" headers
            Header[] connectionHeaders = response.getHeaders("Connection");
            if (null != connectionHeaders) {
                for (Header header : connectionHeaders) {
                    if ("close".equalsIgnoreCase(header.getValue())) {
                        b.a();
                        d = false;
                    }
                }
            }
            c = response.getStatusLine().getStatusCode();
            // Any status other than exactly 200, including other 2xx codes, stops the loop and
            // leaves the remaining responses unread.
            if (c != 200) {
                b.a(c);
                c();
                return;
            }
            // The body is read and consumed before the next response header is read from the same
            // stream.
            a.receiveResponseEntity(response);
            HttpEntity entity = response.getEntity();
            entity.consumeContent();

            b.b();
            if (GoogleAnalyticsTracker.getInstance().getDebug()) {
                Log.v("GoogleAnalyticsTracker",
                        "HTTP Response Code: "
                                + response.getStatusLine()
                                        .getStatusCode());
            }
            // This is checked after the body is consumed, so the closing response is fully read
            // first.
            if (!d) {
                c();
                return;
            }
        }
    }

    public final void b() {
        c();
    }
}
