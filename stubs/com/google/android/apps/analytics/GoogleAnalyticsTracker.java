/*
 * Stand-in (stubs/): a small usage tracer written for this project in place of Google's
 * analytics library. It keeps the traced events and, on dispatch, sends each as an HTTP GET
 * through the connection w to the host of the system property "tracker.host" (host:port,
 * 127.0.0.1:8080 by default, this machine).
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.net.URLEncoder;
import java.util.LinkedList;

import org.apache.http.HttpHost;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class GoogleAnalyticsTracker
{
    private static final GoogleAnalyticsTracker s_oInstance = new GoogleAnalyticsTracker();

    private final LinkedList<String> m_lPending = new LinkedList<String>();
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
     * Sends the pending events, one request each, on one connection; an event leaves the list
     * when its answer comes. Returns false when nothing could be sent.
     */
    public synchronized boolean dispatch()
    {
        if (m_lPending.isEmpty())
            return false;
        HttpHost host = HttpHost.create(System.getProperty("tracker.host", "127.0.0.1:8080"));
        w connection = new w(host);
        connection.b = new x() {
            @Override
            void a() {}
            @Override
            void a(int status) { Log.w("GoogleAnalyticsTracker", "HTTP status " + status); }
            @Override
            void b() { m_lPending.removeFirst(); }
        };
        try
        {
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 5000);
            connection.a.bind(connection.f.connectSocket(connection.f.createSocket(), host.getHostName(),
                    host.getPort(), null, 0, params), params);
            for (String path : m_lPending)
            {
                BasicHttpRequest request = new BasicHttpRequest("GET", path);
                request.addHeader("Host", host.toHostString());
                connection.a.sendRequestHeader(request);
            }
            connection.a();
            return true;
        }
        catch (Exception e)
        {
            Log.w("GoogleAnalyticsTracker", "dispatch: " + e);
            return false;
        }
        finally
        {
            connection.b();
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
