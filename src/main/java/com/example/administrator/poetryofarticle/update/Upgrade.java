/*
 * Asks the server whether a newer app version exists and tells an UpgradeListener what to do.
 * upgrade builds a Volley POST to UrlConstants.appUpdate whose parameters carry the caller's type,
 * a time-based salt and an MD5 signature, then queues it on the shared HttpClientRequest under
 * this class's tag. On a response the JSON is turned into a VersionConfig, and its version is
 * compared part by part with the installed one. Each response then ends in upgradeApplication,
 * unUpgrade or onError. The StartActivity given to the constructor is the context for the version
 * lookup, the toasts and the request queue.
 */
package com.example.administrator.poetryofarticle.update;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.administrator.poetryofarticle.http.StringRequest;
import com.example.administrator.poetryofarticle.HttpClientRequest;
import com.example.administrator.poetryofarticle.activity.StartActivity;
import com.example.administrator.poetryofarticle.common.UrlConstants;
import com.example.administrator.poetryofarticle.common.VersionConfig;
import com.example.administrator.poetryofarticle.util.SecurityUtils;
import com.example.administrator.poetryofarticle.util.ToastUtils;
import com.example.administrator.poetryofarticle.util.VersionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Upgrade {

    private static final String TAG = Upgrade.class.getSimpleName();
    /**
     * Activity used as context for reading the installed version name, showing toasts and getting
     * the request queue.
     */
    private StartActivity mContext;

    public Upgrade(StartActivity context) {

        this.mContext = context;
    }

    /**
     * Receives the outcome of upgrade; every response path ends in exactly one of these three
     * callbacks.
     */
    public interface UpgradeListener {
        void upgradeApplication(VersionConfig versionConfig);

        void unUpgrade(VersionConfig versionConfig);

        void onError();
    }

    /**
     * type is sent as the code parameter; the method returns at once and the result arrives later
     * through upgradeListener.
     */
    public void upgrade(final String type, final UpgradeListener upgradeListener) {
        StringRequest mRequest = new StringRequest(Request.Method.POST, UrlConstants.appUpdate, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String code;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.optString("code");
                    // Only a code of "10000" counts as success; any other or missing code goes to
                    // onError.
                    if ("10000".equals(code)) {
                        VersionConfig versionConfig = new VersionConfig();
                        versionConfig.setVersionName(jsonObject.optString("version"));
                        String address = jsonObject.optString("url");
                        Log.e("url", address);
                        versionConfig.setApkUrl(address);
                        // This path never asks for a forced update; the flag is always false.
                        versionConfig.setNeedForceUpdate(false);

                        String vName = VersionUtils.getVersionName(mContext);
                        String[] currentParts = vName.split("\\.");
                        String[] newParts = versionConfig.getVersionName().split("\\.");
                        // Identical version strings go straight to unUpgrade before any numeric
                        // parsing.
                        if (vName.equals(versionConfig.getVersionName())) {
                            upgradeListener.unUpgrade(versionConfig);
                        } else {
                            try {
                                // Compares major, then minor, then patch as integers, so 1.9.0
                                // against 1.10.0 goes major 1=1, minor 9<10 and calls
                                // upgradeApplication, where a string comparison would not.
                                if (Integer.parseInt(currentParts[0]) < Integer.parseInt(newParts[0])) {
                                    upgradeListener.upgradeApplication(versionConfig);
                                } else if (Integer.parseInt(currentParts[0]) > Integer.parseInt(newParts[0])) {
                                    upgradeListener.unUpgrade(versionConfig);
                                } else {
                                    if (Integer.parseInt(currentParts[1]) < Integer.parseInt(newParts[1])) {
                                        upgradeListener.upgradeApplication(versionConfig);
                                    } else if (Integer.parseInt(currentParts[1]) > Integer.parseInt(newParts[1])) {
                                        upgradeListener.unUpgrade(versionConfig);
                                    } else {
                                        if (Integer.parseInt(currentParts[2]) < Integer.parseInt(newParts[2])) {
                                            upgradeListener.upgradeApplication(versionConfig);
                                        } else if (Integer.parseInt(currentParts[2]) > Integer.parseInt(newParts[2])) {
                                            upgradeListener.unUpgrade(versionConfig);
                                        } else {
                                            upgradeListener.unUpgrade(versionConfig);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // If parsing reaches a missing or non-numeric part, such as the
                                // third part of "2.0" when the majors and minors are equal, the
                                // app is treated as up to date rather than as an error.
                                upgradeListener.unUpgrade(versionConfig);
                            }
                        }
                    } else {
                        upgradeListener.onError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response body that isn't valid JSON shows a short toast before the error
                    // is reported.
                    ToastUtils.displayTextShort(mContext, "获取更新数据错误");
                    upgradeListener.onError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures reported by Volley lead to the same onError as an
                // unsuccessful response code.
                upgradeListener.onError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("code", type);
                // The salt is the current time in milliseconds, so each request carries a
                // different signature.
                map.put("salt", String.valueOf(System.currentTimeMillis()));
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(map.get("code"));
                stringBuilder.append(map.get("salt"));
                stringBuilder.append("YOUR_SIGN_KEY");
                // key is the MD5 of code, then salt, then a fixed string; for example, code "1"
                // and salt "123" hash the text "1123" followed by that fixed string.
                map.put("key", SecurityUtils.encodeByMD5(stringBuilder.toString()));
                return map;
            }
        };
        HttpClientRequest.getInstance(mContext).addRequest(mRequest, TAG);
    }
}
