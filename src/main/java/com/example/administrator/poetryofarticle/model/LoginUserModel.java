/*
 * Sends login, logout and policy-version POST requests through Volley and reports each outcome to
 * an HttpListener. A single shared instance holds the context set by instance(). Every request
 * uses that context both for toasts and, cast to BaseActivity, to queue itself under this class's
 * tag, so instance() must be called with a BaseActivity before any request. Login and logout sign
 * their form fields with an MD5 key built from the field values, a millisecond salt and a fixed
 * suffix.
 */
package com.example.administrator.poetryofarticle.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.example.administrator.poetryofarticle.http.StringRequest;
import com.example.administrator.poetryofarticle.HttpClientRequest;
import com.example.administrator.poetryofarticle.activity.BaseActivity;
import com.example.administrator.poetryofarticle.common.UrlConstants;
import com.example.administrator.poetryofarticle.http.listener.HttpListener;
import com.example.administrator.poetryofarticle.util.SecurityUtils;
import com.example.administrator.poetryofarticle.util.ToastUtils;
import com.example.administrator.poetryofarticle.util.VersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：LoginUserModel
 * 描述：登录请求
 */
public class LoginUserModel {

    /**
     * Queue tag that HttpClientRequest receives for every request made here.
     */
    private final String TAG = "LoginUserModel";
    /**
     * Created once and eagerly; instance() and instances() only overwrite its context fields, so
     * the last caller's context is used by every later request.
     */
    private static final LoginUserModel LOGIN_USER_MODEL = new LoginUserModel();
    private Context context;
    private Context contexts;

    private LoginUserModel() {
    }

    /**
     * 单例模式
     *
     * @param context 当前的Activity对象
     * @return 返回本类对象
     */
    public static LoginUserModel instance(Context context) {
        LOGIN_USER_MODEL.context = context;
        return LOGIN_USER_MODEL;
    }

    public static LoginUserModel instances(Context context) {
        // Stores the application context rather than the activity itself; the requests below read
        // context, not this field.
        LOGIN_USER_MODEL.contexts = context.getApplicationContext();
        return LOGIN_USER_MODEL;
    }


    /**
     * 用户登录
     */
    public void loadUser(final String username, final String password, final int type, @NonNull final HttpListener<String> httpListener) {

        StringRequest request = new StringRequest(Request.Method.POST, UrlConstants.poetryLOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The code only chooses which toast to show; 10000 and unknown codes show
                    // nothing. Every parsed reply, failed or not, still reaches
                    // onResponseListener, so the caller must check the code itself.
                    switch (object.optString("code")) {
                        case "10000":
                            break;
                        case "20101":
                            ToastUtils.displayTextShort(context, "用户不存在");
                            break;
                        case "20103":
                            ToastUtils.displayTextShort(context, "密码错误");
                            break;
                        case "20102":
                            ToastUtils.displayTextShort(context, "暂时只支持小初高学校的老师与学生用户登录");
                            break;
                        default:
                            break;
                    }

                    httpListener.onResponseListener(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.displayTextShort(context, "个人信息数据错误。");
                    httpListener.onErrorResponseListener();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures show a toast chosen by error class, then always end in
                // onErrorResponseListener.
                if (error instanceof TimeoutError) {
                    ToastUtils.displayTextShort(context, "请求超时");
                } else if (error instanceof NoConnectionError) {
                    ToastUtils.displayTextShort(context, "握手失败");
                } else {
                    ToastUtils.displayTextShort(context, "未知错误");
                }
                httpListener.onErrorResponseListener();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();
                map.put("userName", username);
                // auth is the MD5 of the username, the password and a fixed suffix, so the raw
                // password is not a form field.
                map.put("auth", SecurityUtils.encodeByMD5(username + password + "HHOO"));
                map.put("type", String.valueOf(type));
                map.put("pNumber", VersionUtils.getSerialNumber());
                // The salt is the current time in milliseconds, so each request gets a different
                // key.
                map.put("salt", String.valueOf(System.currentTimeMillis()));
                // Values are read back from the map in a fixed order. For example, userName "u",
                // type 2 and salt "123" give "u" + auth + "2" + pNumber + "123" + suffix; changing
                // the order or any field changes the key.
                String s1 = map.get("userName") + map.get("auth") + map.get("type") + map.get("pNumber") + map.get("salt") + "msyk";

                map.put("key", SecurityUtils.encodeByMD5(s1));

                return map;
            }
        };

        // Throws ClassCastException if the stored context is not a BaseActivity.
        HttpClientRequest.getInstance((BaseActivity) context).addRequest(request, TAG);
    }


    public void requestCurrentProvicyVersion(final HttpListener<List<String>> httpListener) {

        StringRequest request = new StringRequest(Request.Method.POST, UrlConstants.getProvicyVersion, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);
                    String code = obj.optString("code");
                    // Any code other than 10000 ends in onErrorResponseListener with no toast.
                    if (code.equals("10000")) {
                        JSONObject data = obj.optJSONObject("data");
                        // Index 0 holds userVersions and index 1 holds privacyVersions; a missing
                        // key yields an empty string through optString.
                        List<String> list = new ArrayList<>();
                        String userVersions = data.optString("userVersions");
                        list.add(userVersions);
                        String privacyVersions = data.optString("privacyVersions");
                        list.add(privacyVersions);
                        httpListener.onResponseListener(list);
                    } else {
                        httpListener.onErrorResponseListener();
                    }

                } catch (JSONException e) {
                    httpListener.onErrorResponseListener();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                httpListener.onErrorResponseListener();
            }
        }) {
            // This request sends no form fields and no key.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                return map;
            }
        };

        HttpClientRequest.getInstance((BaseActivity) context).addRequest(request, TAG);

    }

    public void loadOut(@NonNull final HttpListener<String> httpListener) {

        StringRequest request = new StringRequest(Request.Method.POST, UrlConstants.poetryGoOut, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Only 10000 is named, and it does nothing, so every parsed reply reaches
                    // onResponseListener.
                    switch (object.optString("code")) {
                        case "10000":
                            break;
                    }

                    httpListener.onResponseListener(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.displayTextShort(context, "个人信息数据错误。");
                    httpListener.onErrorResponseListener();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError) {
                    ToastUtils.displayTextShort(context, "请求超时");
                } else if (error instanceof NoConnectionError) {
                    ToastUtils.displayTextShort(context, "握手失败");
                } else {
                    ToastUtils.displayTextShort(context, "未知错误");
                }
                httpListener.onErrorResponseListener();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();
                map.put("salt", String.valueOf(System.currentTimeMillis()));
                // The key is the MD5 of the salt followed by a fixed suffix; salt "123" hashes
                // "123" + suffix.
                String s1 = map.get("salt") + "msyk";

                map.put("key", SecurityUtils.encodeByMD5(s1));

                return map;
            }
        };

        HttpClientRequest.getInstance((BaseActivity) context).addRequest(request, TAG);
    }
}
