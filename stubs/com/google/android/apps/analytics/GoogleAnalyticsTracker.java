/*
 * Stand-in (stubs/): a small usage tracer written for this project in place of Google's
 * analytics library. It keeps the traced events and, on dispatch, sends each as an HTTP GET from
 * a thread of its own through the connection w to the host of the system property "tracker.host"
 * (host:port, 127.0.0.1:8080 by default, this machine).
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class GoogleAnalyticsTracker
{
    private static final GoogleAnalyticsTracker s_oInstance = new GoogleAnalyticsTracker();

    private final LinkedList<String> m_lPending = new LinkedList<String>();
    private final Object m_oSendLock = new Object();
    private String m_sAccountId = "";
    private boolean m_bDebug = false;

    public static GoogleAnalyticsTracker getInstance()
    {
        return s_oInstance;
    }

    public boolean getDebug()
    {
        return m_bDebug;
    }

    public void start(String accountId, Context context)
    {
        m_sAccountId = accountId;
    }

    public synchronized void trackEvent(String category, String action, String label, int value)
    {
        m_lPending.add("/event?ac=" + encode(m_sAccountId) + "&c=" + encode(category) + "&a=" + encode(action)
                + "&l=" + encode(label) + "&v=" + value);
    }

    /**
     * Sends the pending events on a thread of its own, as the UI thread may not use the network.
     * Returns false when there is nothing to send.
     */
    public synchronized boolean dispatch()
    {
        if (m_lPending.isEmpty())
            return false;
        new Thread(this::send, "GoogleAnalyticsTracker").start();
        return true;
    }

    /**
     * Sends each pending event as one request on one connection; an event leaves the list when
     * its answer comes.
     */
    private void send()
    {
        synchronized (m_oSendLock)
        {
            List<String> hits;
            synchronized (this)
            {
                hits = new ArrayList<String>(m_lPending);
            }
            if (hits.isEmpty())
                return;
            HttpHost host = HttpHost.create(System.getProperty("tracker.host", "127.0.0.1:8080"));
            w connection = new w(host);
            connection.b = new x() {
                @Override
                void a() {}
                @Override
                void a(int status) { Log.w("GoogleAnalyticsTracker", "HTTP status " + status); }
                @Override
                void b() { synchronized (GoogleAnalyticsTracker.this) { m_lPending.removeFirst(); } }
            };
            try
            {
                BasicHttpParams params = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(params, 5000);
                HttpConnectionParams.setSoTimeout(params, 5000);
                connection.a.bind(connection.f.connectSocket(connection.f.createSocket(), host.getHostName(),
                        host.getPort(), null, 0, params), params);
                for (String path : hits)
                {
                    BasicHttpRequest request = new BasicHttpRequest("GET", path);
                    request.addHeader("Host", host.toHostString());
                    connection.a.sendRequestHeader(request);
                }
                connection.a();
            }
            catch (Exception e)
            {
                Log.w("GoogleAnalyticsTracker", "dispatch: " + e);
            }
            finally
            {
                connection.b();
            }
        }
    }

    private static String encode(String s)
    {
        try
        {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
