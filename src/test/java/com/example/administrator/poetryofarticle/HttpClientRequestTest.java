/*
 * Checks HttpClientRequest against the local PoetryServer. Requests sent through addRequest and
 * through the raw Volley queue must answer on the main thread. An error while building the POST
 * body must reach the error listener. cancelAllRequests must cancel only the requests that carry
 * the given tag. Every listener appends to heard, prefixed with the thread it ran on.
 */
package com.example.administrator.poetryofarticle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.example.administrator.poetryofarticle.activity.StartActivity;
import com.example.administrator.poetryofarticle.common.UrlConstants;
import com.example.administrator.poetryofarticle.http.StringRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpClientRequestTest extends StubbedApp {

    /**
     * A CopyOnWriteArrayList is used because listeners may append from other threads while the
     * test thread reads the size.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private HttpClientRequest client;

    @Before
    public void openApp() {
        client = HttpClientRequest.getInstance(Robolectric.buildActivity(StartActivity.class).setup().get());
    }

    private StringRequest request(int method, String url) {
        return new StringRequest(method, url,
                response -> heard.add(thread() + response), error -> heard.add("error"));
    }

    private static String thread() {
        return Looper.myLooper() == Looper.getMainLooper() ? "main " : "worker ";
    }

    @Test
    public void postsOnAWorkerAndAnswersOnTheMainThread() throws Exception {
        client.addRequest(request(Request.Method.POST, UrlConstants.getProvicyVersion), "test");
        waitUntil(() -> heard.size() == 1);
        assertTrue(heard.get(0), heard.get(0).startsWith("main {\"code\":\"10000\""));

        // getParams throws AuthFailureError, so building the POST body fails, and the test expects
        // the error listener to run on the main thread.
        client.addRequest(new StringRequest(Request.Method.POST, UrlConstants.poetryLOGIN, null, error -> heard.add(thread() + "error")) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                throw new AuthFailureError("no credentials");
            }
        }, "test");
        waitUntil(() -> heard.size() == 2);
        assertEquals("main error", heard.get(1));
    }

    @Test
    public void volleyQueueFetchesThroughOkHttpAndCancelsByTag() throws Exception {
        client.getRequestQueue().add(request(Request.Method.GET, UrlConstants.getPrivacyContentUrl));
        waitUntil(() -> heard.size() == 1);
        assertTrue(heard.get(0), heard.get(0).startsWith("main <!DOCTYPE html>"));

        Request<?> tagged = request(Request.Method.GET, UrlConstants.getProtocolContentUrl).setTag("tag");
        Request<?> other = request(Request.Method.GET, UrlConstants.getProtocolContentUrl).setTag("other");
        client.getRequestQueue().add(tagged);
        client.getRequestQueue().add(other);
        // The cancel is checked right after adding, without waiting, so only the cancel flag is
        // tested. "other" has the same URL but a different tag, so it must stay live.
        client.cancelAllRequests("tag");
        assertTrue(tagged.isCanceled());
        assertFalse(other.isCanceled());
    }
}
