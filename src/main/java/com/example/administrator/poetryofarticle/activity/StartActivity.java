/*
 * Runs the launch sequence: storage permission, first-use consent, a check of the agreement
 * versions, an app upgrade check and automatic login, each step started from the previous step's
 * callback. onResume starts the chain once. checkNet is the point that every permission and
 * consent path returns to, and every outcome of the version check goes on to getUpgrade. The chain
 * ends either in login, which opens LoginActivity or PoetryActivity, or in the upgrade screen. The
 * agreed agreement and privacy versions are kept in BaseApplicationConfig, and the field pop holds
 * whichever agreement preview was opened last. Refusing any consent finishes the activity.
 */
package com.example.administrator.poetryofarticle.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.administrator.poetryofarticle.R;
import com.example.administrator.poetryofarticle.common.BaseApplicationConfig;
import com.example.administrator.poetryofarticle.common.StorageDirectory;
import com.example.administrator.poetryofarticle.common.UrlConstants;
import com.example.administrator.poetryofarticle.common.VersionConfig;
import com.example.administrator.poetryofarticle.http.listener.HttpListener;
import com.example.administrator.poetryofarticle.model.LoginUserModel;
import com.example.administrator.poetryofarticle.update.ApkUpdateConfig;
import com.example.administrator.poetryofarticle.update.ApkUpdater;
import com.example.administrator.poetryofarticle.update.Upgrade;
import com.example.administrator.poetryofarticle.util.AppManager;
import com.example.administrator.poetryofarticle.util.ContextUtils;
import com.example.administrator.poetryofarticle.util.DisplayUtils;
import com.example.administrator.poetryofarticle.util.PoetryApplication;
import com.example.administrator.poetryofarticle.util.ToastUtils;
import com.example.administrator.poetryofarticle.util.Validators;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 启动页面</p>
 */
public class StartActivity extends BaseActivity {
    /**
     * Consent panel shown on first use or when the storage permission is missing; iv_agree acts as
     * its check box, and the two buttons refuse or accept.
     */
    @Bind(R.id.rl_first_use_layout)
    RelativeLayout rl_first_use_layout;
    @Bind(R.id.iv_agree)
    ImageView iv_agree;
    @Bind(R.id.btn_not_agree)
    TextView btn_not_agree;
    @Bind(R.id.btn_agree)
    TextView btn_agree;

    /**
     * Blocking prompt shown when the server reports a newer user agreement or privacy version than
     * the stored one.
     */
    @Bind(R.id.rl_privacy_upgrade_layout)
    RelativeLayout rl_privacy_upgrade_layout;
    @Bind(R.id.tv_privacy_upgrade_content)
    TextView tv_privacy_upgrade_content;
    @Bind(R.id.tv_not_agree_privacy_upgrade)
    TextView tv_not_agree_privacy_upgrade;
    @Bind(R.id.tv_agree_privacy_upgrade)
    TextView tv_agree_privacy_upgrade;

    /**
     * Links on the launch screen that open the agreement previews.
     */
    @Bind(R.id.tv_user)
    TextView tv_user;
    @Bind(R.id.tv_provicy)
    TextView tv_provicy;

    private LoginUserModel mLoginUserModel;
    /**
     * Preview window in mode 0 for the user agreement or mode 1 for the privacy policy; each click
     * replaces it with a new instance.
     */
    private ProvicyPreviewPop pop;
    /**
     * Passed as the first argument of Upgrade.upgrade; inside login a local int with the same name
     * hides this field.
     */
    private String type = "gw";
    /**
     * Set on the first onResume so the launch chain runs once per instance, even though onResume
     * fires again after the permission dialog or when returning from another activity.
     */
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stores the longer screen side as the width and the shorter as the height whatever the
        // current orientation; for example, a 1080x1920 display gives screenWidth 1920 and
        // screenHeight 1080.
        DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics();
        PoetryApplication.screenWidth = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        PoetryApplication.screenHeight = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);


        setContentView(R.layout.activity_start);
        // Must come after setContentView, because the generated binder looks every field up in
        // this layout.
        ButterKnife.bind(this);

        // Opens the user agreement preview (mode 0) centred over start_root; the tv_provicy
        // listener below does the same with mode 1 for the privacy policy.
        tv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop = null;
                }

                pop = new ProvicyPreviewPop(StartActivity.this, 0);
                pop.showAtLocation(findViewById(R.id.start_root), Gravity.CENTER, 0, 0);
            }
        });
        tv_provicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop = null;
                }
                pop = new ProvicyPreviewPop(StartActivity.this, 1);

                pop.showAtLocation(findViewById(R.id.start_root), Gravity.CENTER, 0, 0);
            }
        });
        // The model has to be ready here, since onResume can reach getProcyAndProtocolVersion or
        // loadUser, and both use it.
        mLoginUserModel = LoginUserModel.instance(this);
        new UrlConstants().UrlConstants();
    }

    /**
     * Shows the consent panel and wires its controls. isNeedRequestPermission picks the step after
     * consent: true when onResume found the storage permission missing, which leads to the
     * permission request; false from checkNet, which leads back to checkNet.
     */
    private void showFirstUsePop(final boolean isNeedRequestPermission){
        rl_first_use_layout.setVisibility(View.VISIBLE);

        // The panel always starts unchecked with the agree button disabled, so consent needs a
        // fresh tap each time it appears.
        iv_agree.setSelected(false);
        btn_agree.setEnabled(false);

        iv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the check mark and keeps the agree button enabled exactly while the box
                // is checked.
                iv_agree.setSelected(!iv_agree.isSelected());
                btn_agree.setEnabled(iv_agree.isSelected());

            }
        });
        btn_not_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is recorded only while checked; both flags are stored before the panel
                // hides and the next step begins.
                if(iv_agree.isSelected()){
                    BaseApplicationConfig.firstUseApp();    //已经不是第一次使用app
                    BaseApplicationConfig.setAgreementProvicy(true); //隐私协议和用户服务协议同意
                    rl_first_use_layout.setVisibility(View.GONE);
                    if(isNeedRequestPermission){
                        permissionRequest();
                    }else{
                        checkNet();
                    }


                }else{
                    ToastUtils.displayTextShort(StartActivity.this,"请先阅读并同意用户服务协议及隐私政策");
                }


            }
        });
    }

    /**
     * Requests READ_EXTERNAL_STORAGE with request code 4396, the same code
     * onRequestPermissionsResult matches. When the system reports that a rationale should be
     * shown, a dialog explains the need first and requests only from its positive button;
     * cancelling that dialog makes no request.
     */
    private void permissionRequest() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setCancelable(true);
            alertBuilder.setTitle("重要权限");
            alertBuilder.setMessage("使用唐诗必须开启存储权限");
            alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4396);
                }
            });
            AlertDialog alert = alertBuilder.create();
            alert.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4396);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (started) {
            return;
        }
        started = true;
        // Below API 23 the permission is granted at install, so on those versions the consent
        // panel is reached only through the first-use check in checkNet.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showFirstUsePop(true);
            } else {
                checkNet(); //检测隐私政策与用户协议
            }
        } else {  //赋予权限
            checkNet();     //检测隐私政策与用户协议
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 4396: {
                // An empty grantResults, as when the request is interrupted, counts as a denial
                // and finishes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkNet(); //检测隐私政策与用户协议
                } else {
                    ToastUtils.displayTextShort(this, "文件读写权限被拒绝");
                    finish();
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 检测网络并请求隐私与协议
     */
    private void checkNet() {
        // 首次使用app时弹出协议确认框
        if(BaseApplicationConfig.getFirstUseApp()){
            showFirstUsePop(false);
            return;
        }
        // Without a network the version check and the upgrade check are both skipped, and the
        // login screen opens directly.
        if (!ContextUtils.hasNetwork(this)) {

            ToastUtils.displayTextShort(this, "网络连接不可用！");
            gotoActivity(LoginActivity.class);
        } else {
            // 获取隐私政策和用户协议版本
            getProcyAndProtocolVersion();
        }
    }

    /**
     * Returns true when no privacy version is stored and false when newVersion is empty. Otherwise
     * it compares the two versions part by part from the left and decides at the first part that
     * differs. For example, new V1.2 against stored V1.1.5 becomes [1,2,0,0] against [1,1,5,0] and
     * returns true at index 1; equal versions fall through to false.
     */
    public boolean isCheckPrivacyUpdate(String newVersion) {
        String privacyVersions = BaseApplicationConfig.getTheProvicyVersion();
        boolean result = true;
        if (Validators.isEmpty(privacyVersions)) {  //原版本为空，需要用户确认
            result = true;
        } else  //原版本不为空，进行版本比较，判断是不是需要重新请求用户是否需要同意更新的版本
        {
            if (Validators.isEmpty(newVersion)) {
                result = false;
            } else {
                List<Integer> newVersions = transInfo(newVersion);
                List<Integer> oldVersions = transInfo(privacyVersions);
                for (int i = 0; i < newVersions.size(); i++) {
                    // Only a new version with more than four parts, and more parts than the stored
                    // one, reaches this; the extra part counts as newer whatever its value, so
                    // 1.0.0.0.0 against 1.0 returns true.
                    if (i >= oldVersions.size()) return true;
                    if (newVersions.get(i) > oldVersions.get(i)) {
                        return true;
                    }
                    if (newVersions.get(i) < oldVersions.get(i)) {
                        return false;
                    }
                }
                result = false;
            }
        }
        return result;
    }

    /**
     * Same comparison as isCheckPrivacyUpdate, made against the stored user agreement version.
     */
    public boolean isCheckUserUpdate(String newVersion) {
        String userVersions = BaseApplicationConfig.getTheProtocolVersion();
        boolean result = true;
        if (Validators.isEmpty(userVersions)) {
            result = true;
        } else {
            if (Validators.isEmpty(newVersion)) {
                result = false;
            } else {
                List<Integer> newVersions = transInfo(newVersion);
                List<Integer> oldVersions = transInfo(userVersions);
                for (int i = 0; i < newVersions.size(); i++) {
                    if (i >= oldVersions.size()) return true;
                    if (newVersions.get(i) > oldVersions.get(i)) {
                        return true;
                    }
                    if (newVersions.get(i) < oldVersions.get(i)) {
                        return false;
                    }
                }
                result = false;
            }
        }
        return result;
    }

    /**
     * Removes every V, splits on dots and parses each part, using 0 for any part that is not a
     * number. It then pads the list with zeros up to four entries, so short versions compare as if
     * the trailing zeros were written; V2.x gives [2,0,0,0].
     */
    private List<Integer> transInfo(String info) {
        String[] parts = info.replace("V", "").split("\\.");
        List<Integer> infomation = new ArrayList<>();
        for (int i = 0; i < parts.length; i++) {
            try {
                infomation.add(Integer.parseInt(parts[i]));
            } catch (Exception e) {
                e.printStackTrace();
                infomation.add(0);
            }
        }
        while (infomation.size() < 4) {
            infomation.add(0);
        }
        return infomation;
    }

    /**
     * Both the response and the error lead on to getUpgrade, directly or through
     * handleTHeVersionResult, so this check can hold up startup only by showing the agreement
     * prompt.
     */
    private void getProcyAndProtocolVersion() {
        mLoginUserModel.requestCurrentProvicyVersion(new HttpListener<List<String>>() {
            @Override
            public void onResponseListener(List<String> obj) {
                handleTHeVersionResult(obj);
            }

            @Override
            public void onErrorResponseListener() {
                // 网络请求失败不阻拦app正常使用，继续检查升级
                getUpgrade();
            }
        });

    }

    /**
     * obj carries the user agreement version at index 0 and the privacy version at index 1; it
     * must hold at least two items, or get throws.
     */
    private void handleTHeVersionResult(final List<String> obj) {
        // If either stored version is missing, both are overwritten from the server without asking
        // the user.
        if (Validators.isEmpty(BaseApplicationConfig.getTheProvicyVersion())||Validators.isEmpty(BaseApplicationConfig.getTheProtocolVersion())) {
            //原版本为空，直接保存当前版本
            BaseApplicationConfig.setTheProtocolVersion(obj.get(0));
            BaseApplicationConfig.setTheProvicyVersion(obj.get(1));
            getUpgrade();
            return;
        }

        // A newer version of either document brings up the blocking prompt, and both versions are
        // stored together only when the user agrees.
        if(isCheckPrivacyUpdate(obj.get(1))||isCheckUserUpdate(obj.get(0))){
            rl_privacy_upgrade_layout.setVisibility(View.VISIBLE);
            SpannableString description=new SpannableString("我们深知个人信息对用户的重要性，尊重并保护用户隐私。" +
                    "您的信任对我们非常重要，我们将按法律法规要求，采取相应的安全保护措施，尽力保护您的个人信息安全可控。" +
                    "在您使用书香学堂提供的服务前，请务必认真阅读并同意《用户服务协议》和《隐私政策》。若您仍不同意，很遗憾我们将无法向您提供服务。");
            // The span offsets are fixed character indices into the text above: 101 to 109 covers
            // 《用户服务协议》 and 110 to 116 covers 《隐私政策》. Any edit before or inside those titles must
            // recompute them. The preview modes match tv_user (0) and tv_provicy (1).
            description.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View widget) {
                    if (pop != null) {
                        pop = null;
                    }

                    pop = new ProvicyPreviewPop(StartActivity.this, 0);


                    pop.showAtLocation(findViewById(R.id.start_root), Gravity.CENTER, 0, 0);
                }
            }), 101, 109, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            description.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pop != null) {
                        pop = null;
                    }
                    pop = new ProvicyPreviewPop(StartActivity.this, 1);
                    pop.showAtLocation(findViewById(R.id.start_root), Gravity.CENTER, 0, 0);
                }
            }), 110, 116, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            description.setSpan(new StyleSpan(Typeface.BOLD), 101, 109, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//加粗
            description.setSpan(new StyleSpan(Typeface.BOLD), 110, 116, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//加粗

            tv_privacy_upgrade_content.setText(description);
            // LinkMovementMethod passes taps on to the clickable spans, and the transparent
            // highlight colour hides the tap highlight on them.
            tv_privacy_upgrade_content.setMovementMethod(LinkMovementMethod.getInstance());
            tv_privacy_upgrade_content.setHighlightColor(Color.TRANSPARENT);

            tv_not_agree_privacy_upgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {   //不同意退出app
                    finish();
                }
            });
            tv_agree_privacy_upgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new versions are saved only here, on explicit agreement; a refusal
                    // finishes without saving, so the stored versions stay old and the prompt is
                    // shown again on the next launch.
                    rl_privacy_upgrade_layout.setVisibility(View.GONE);
                    //进行协议和隐私政策版本更新存储
                    BaseApplicationConfig.setTheProtocolVersion(obj.get(0));
                    BaseApplicationConfig.setTheProvicyVersion(obj.get(1));
                    BaseApplicationConfig.setAgreementProvicy(true);
                    getUpgrade();
                }
            });
            //等待用户回复，点击同意则进行接下来的升级逻辑，如果不同意则退出程序
            return;
        }

        // Reached when neither version from the server is newer than the stored one, including
        // equal or older versions.
        getUpgrade();

    }

    //处理版本更新
    private void getUpgrade() {
        // Every outcome other than an available upgrade, including an error, goes on to login, so
        // a failed check does not stop startup.
        new Upgrade(this).upgrade(type, new Upgrade.UpgradeListener() {
            @Override
            public void upgradeApplication(VersionConfig versionConfig) {
                upgradeApp(versionConfig);
            }

            @Override
            public void unUpgrade(VersionConfig versionConfig) {
                login();
            }

            @Override
            public void onError() {
                login();
            }
        });

    }

    private void login() {

        // A user.txt file under loginMsyk in external storage triggers automatic login; reading it
        // relies on the storage permission requested at launch.
        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator + "loginMsyk", "user.txt");

        if (file.exists()) {
            int type = 0;
            // The whole file content is sent as the user name, with an empty password and type 0;
            // if reading failed the name is null.
            loadUser(getUserName(file), "", type);
        } else {
            gotoActivity(LoginActivity.class);
        }

    }

    /**
     * Reads the file in 1024-byte chunks and decodes it with the platform default charset, with no
     * trimming, so a trailing newline stays part of the name. Returns null if opening or reading
     * fails.
     */
    private String getUserName(File file) {
        String s = null;
        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] b = new byte[1024];
            int len = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((len = fis.read(b)) != -1) {
                baos.write(b, 0, len);
            }
            byte[] data = baos.toByteArray();
            baos.close();
            s = new String(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Logs in with the stored name. A response code of 10000 opens PoetryActivity with the name as
     * the userName extra; any other code, or a network error, opens LoginActivity.
     */
    private void loadUser(final String username, String psw, int type) {
        mLoginUserModel.loadUser(username, psw, type, new HttpListener<String>() {
            @Override
            public void onResponseListener(String obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String code = jsonObject.optString("code");
                    if ("10000".equals(code)) {   //登陆成功！！
                        Intent  intent=new Intent(StartActivity.this, PoetryActivity.class);
                        intent.putExtra("userName",username);
                        startActivity(intent);
                    } else {
                        gotoActivity(LoginActivity.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponseListener() {
                gotoActivity(LoginActivity.class);
            }
        });
    }

    /**
     * Assigned only when the user confirms the download, so it is null until then; the close
     * handler's empty catch covers that case.
     */
    ApkUpdater apkUpdater;

    private void upgradeApp(final VersionConfig versionConfig) {

        // The mask offers only two ways on, downloading or closing the app; login is never reached
        // from this path.
        findViewById(R.id.kt_result_mask).setVisibility(View.VISIBLE);
        findViewById(R.id.kt_result_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    apkUpdater.stopDownload();
                } catch (Exception e) {
                }
                AppManager.getInstance().AppExit();
            }
        });
        findViewById(R.id.kt_result_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.kt_result_sure)).setText("");
                findViewById(R.id.kt_result_sure_bg).setVisibility(View.GONE);
                findViewById(R.id.kt_result_pro).setVisibility(View.VISIBLE);
                AnimationDrawable frameAnim = (AnimationDrawable) ContextCompat.getDrawable(StartActivity.this, R.drawable.load_new_file);
                ((ImageView) findViewById(R.id.kt_result_animat)).setImageDrawable(frameAnim);
                frameAnim.start();

                ApkUpdateConfig config = new ApkUpdateConfig();
                // ApkUpdater is told not to show its own alert dialog, so the mask's animation is
                // the only feedback during the download.
                config.canShowAlertDialog = false;
                apkUpdater = ApkUpdater.update(StartActivity.this, versionConfig.getApkUrl(), StorageDirectory.UPDATE_APK_PATH + StorageDirectory.APK_NAME, null, config);
            }
        });
    }

    /**
     * Starts cls on top of this activity without finishing it.
     */
    private void gotoActivity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivity(intent);
    }

    /**
     * Back is always consumed: while the agreement prompt is visible it only shows a hint, and
     * otherwise exitBy2Click handles it. Every other key returns false, so it is not treated as
     * handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (rl_privacy_upgrade_layout.getVisibility() == View.VISIBLE) {
                    ToastUtils.displayTextShort(this, "请先确认是否同意");
                } else {
                    exitBy2Click();
                }
                break;
            default:
                result = false;
        }


        return result;
    }

    @Override
    protected void onDestroy() {
        // ButterKnife.unbind runs the generated binder's unbind, which nulls every bound view
        // field.
        super.onDestroy();
        ButterKnife.unbind(this);
    }

}
