/*
 * Keeps one shared Volley request queue, backed by OkHttpStack, plus a second POST path that runs
 * outside the queue on its own thread. getInstance(BaseActivity) stores the activity and its
 * application context in static fields. The queue is built from the application context. The
 * thread path uses the activity for the connectivity check, for toasts and for posting results
 * back to the UI thread. Queued requests get a fixed retry policy and can be cancelled by tag, but
 * StringRequest calls sent through the thread path never enter the queue, so cancelAllRequests
 * does not reach them.
 */
package com.example.administrator.poetryofarticle;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.example.administrator.poetryofarticle.http.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.administrator.poetryofarticle.activity.BaseActivity;
import com.example.administrator.poetryofarticle.http.okhttp.voghttp.OkHttpStack;
import com.example.administrator.poetryofarticle.util.HttpUtils;
import com.example.administrator.poetryofarticle.util.ToastUtils;
import com.example.administrator.poetryofarticle.util.Validators;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求工具
 * 
 */
public class HttpClientRequest {
    /**
     * Replaced on every getInstance(BaseActivity) call, so the thread path always reports to
     * whichever activity called that overload last.
     */
    public static Activity mCtx;
    public static Context mAppContext;
	public RequestQueue mRequestQueue;

	/**
	 * Lazy holder: CLIENT_REQUEST is created the first time ClientHolder is touched, and class
	 * initialization makes that happen once even across threads.
	 */
	private static class ClientHolder{
		private static final HttpClientRequest CLIENT_REQUEST = new HttpClientRequest();
	}
	
	/**
	 * Runs when the holder loads and builds the queue from mAppContext, so the very first getInstance
	 * call must be the BaseActivity overload.
	 */
	private HttpClientRequest() {
		mRequestQueue = getRequestQueue (); // 初始化请求队列
	}

	public static HttpClientRequest getInstance(BaseActivity context) {
                mCtx = context;
                mAppContext = mCtx.getApplicationContext();
		return ClientHolder.CLIENT_REQUEST;
	}
	public static HttpClientRequest getInstance() {
		return ClientHolder.CLIENT_REQUEST;
	}

    /**
     * 取消请求
     * @param str
     */
	public void cancelAllRequests(String str) {
		if (getRequestQueue () != null) {
            getRequestQueue ().cancelAll (str);
        }
	}

	public RequestQueue getRequestQueue () {
		if (mRequestQueue == null){
            // Needs mAppContext to be set already; once created, the queue is reused for the life
            // of the process.
            mRequestQueue = Volley.newRequestQueue (mAppContext, new OkHttpStack()); // 使用OkHttpStack创建请求队列
        }
        return mRequestQueue;
    }

	private <T> void addRequest(Request<T> request) {
		// 10000 ms first timeout, one retry and a backoff multiplier of 1.0, so the retry waits
		// 10000 + 10000 × 1.0 = 20000 ms.
		request.setRetryPolicy (new DefaultRetryPolicy(10000, 1, 1.0f)); // 设置请求超时时间、次数及次数因子
		getRequestQueue().add(request); // 将请求入队
	}

    /**
     * 在子线程中以POST方式发送请求，结果回调到主线程
     * @param request
     * @param tag
     * @param <T>
     */
	public <T> void addRequest(final StringRequest request, final String tag) {
        // HttpUtils.requestURLPost is called synchronously, so the work runs on a new thread and
        // every listener call is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ConnectivityManager connMgr = (ConnectivityManager)
                        mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                // When offline, only a toast is shown and neither listener is called.
                if (networkInfo != null && networkInfo.isConnected()){
                    try {
                        Map<String, String> map = request.getPostParams();
                        if(Validators.isEmpty(map)) {
                            map = new HashMap<>();
                        }
                        for(Map.Entry<String, String> entry : map.entrySet()){
                            // Only overwrites values of keys already present, which HashMap allows
                            // during entrySet iteration; for example "a b" becomes "a+b".
                            map.put(entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8"));
                        }
                        final String datas = HttpUtils.requestURLPost(request.getUrl(), map, null);
                        mCtx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null or empty body reaches the listener as "".
                                request.mListener.onResponse(Validators.isEmpty(datas) ? "" : datas);
                            }
                        });
                    } catch (Exception error){
                        error.printStackTrace();
                        mCtx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                request.mErrorListener.onErrorResponse(new VolleyError());
                            }
                        });
                    }
                }else{
                    ToastUtils.displayTextShort(mCtx, "网络不可用，请连接网络后重试！");
                }
            }
        }).start();
    }

}
