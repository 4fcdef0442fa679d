/*
 * Login screen. onCreate binds the views, then initView scales every widget from the screen size
 * and wires the input listeners, and initPreview restores and saves the agreement checkbox and
 * opens the agreement and privacy popups. Tapping login trims and checks both fields, confirms a
 * network, shows a loading dialog and hands the credentials to LoginUserModel. A response whose
 * code is "10000" stores the user name in a file on external storage and opens PoetryActivity.
 * Taps on the tang and shi views append letters to offLinePass, and checkOffLinePass flips
 * UrlConstants between its two environments once the last ten taps alternate.
 */
package com.example.administrator.poetryofarticle.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.poetryofarticle.R;
import com.example.administrator.poetryofarticle.common.BaseApplicationConfig;
import com.example.administrator.poetryofarticle.common.UrlConstants;
import com.example.administrator.poetryofarticle.http.listener.HttpListener;
import com.example.administrator.poetryofarticle.model.LoginUserModel;
import com.example.administrator.poetryofarticle.util.ContextUtils;
import com.example.administrator.poetryofarticle.util.DialogUtils;
import com.example.administrator.poetryofarticle.util.PoetryApplication;
import com.example.administrator.poetryofarticle.util.ToastUtils;
import com.example.administrator.poetryofarticle.util.Validators;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    @Bind(R.id.tangshi_logo)    ImageView mLoginLogoImg;//唐诗logo
    @Bind(R.id.login_user_layout)   LinearLayout mLoginUser;//用户登录区域
    @Bind(R.id.login_user_img)  ImageView mLoginUserImg;//用户图标
    @Bind(R.id.login_edit_user) EditText mEditUser;//用户名
    @Bind(R.id.login_btn_user_del)  ImageView mBtnUserDel;//删除用户名及内容等图标
    @Bind(R.id.login_pass_layout)    LinearLayout mLoginPass;//用户密码区域
    @Bind(R.id.login_pass_img)   ImageView mLoginPassImg;//用户密码图标
    @Bind(R.id.login_edit_pass)  EditText mEditPass;//密码输入区域
    @Bind(R.id.login_btn_pass_del)   ImageView mBtnPassDel;//删除密码区的图标
    @Bind(R.id.login_btn)   TextView mBtn;//登录按钮
    @Bind({R.id.text_shi}) View shi;
    @Bind({R.id.text_tang}) View tang;
    @Bind({R.id.iv_agree}) ImageView iv_agree;
    @Bind({R.id.tv_user}) TextView tv_user;
    @Bind({R.id.tv_provicy}) TextView tv_provicy;

    private ProvicyPreviewPop pop;
    private LoginUserModel mLoginUserModel;
    /**
     * Trimmed field values captured on each login tap and read later by the response callback.
     */
    String username, password;
    private Dialog dialog;
    /**
     * Starts as null, so the first tap makes it "nulla" or "nullb"; only its last ten characters
     * are ever checked.
     */
    private String offLinePass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initView();
        initPreview();
    }
    private void initView(){
        mLoginUserModel = LoginUserModel.instance(this);
        new UrlConstants().UrlConstants();
        RelativeLayout.LayoutParams params;
        LinearLayout.LayoutParams params1;

        //设置唐诗logo的大小
        params = (RelativeLayout.LayoutParams)mLoginLogoImg.getLayoutParams();
        // Sizes scale from a 1920×1200 reference. On a 1280-wide screen the logo is 1280*660/1920
        // = 440 px wide, and multiplying before dividing keeps integer precision.
        params.width = PoetryApplication.screenWidth*660/1920;
        params.height = PoetryApplication.screenHeight*210/1200;
        mLoginLogoImg.setLayoutParams(params);

        //设置用户登录区域的的大小和距离上边的距离
        params = (RelativeLayout.LayoutParams)mLoginUser.getLayoutParams();
        params.width = PoetryApplication.screenWidth*600/1920;
        params.height = PoetryApplication.screenHeight*72/1200;
        params.topMargin = PoetryApplication.screenHeight*45/1200;
        mLoginUser.setLayoutParams(params);

        //设置用户登录区域图标的大小
        params1 = (LinearLayout.LayoutParams)mLoginUserImg.getLayoutParams();
        // The icon is a 42-unit square widened by 15 units, which the right padding fills, so the
        // image stays 42 square; at 1920 wide that means 57 px of width with 15 px of padding.
        params1.height=params1.width=PoetryApplication.screenWidth*42/1920;
        params1.width+=PoetryApplication.screenWidth*15/1920;
        mLoginUserImg.setLayoutParams(params1);
        mLoginUserImg.setPadding(0, 0, PoetryApplication.screenWidth*15/1920, 0);

        //设置用户编辑框的字体
        mEditUser.setTextSize(TypedValue.COMPLEX_UNIT_PX,PoetryApplication.screenWidth*30/1920);

        //设置用户编辑区域删除区域图标的大小
        params1 = (LinearLayout.LayoutParams)mBtnUserDel.getLayoutParams();
        // 57 = 42 + 15: the left padding of 15 leaves a 42-unit area for the delete icon.
        params1.width = PoetryApplication.screenWidth*57/1920;
        mBtnUserDel.setLayoutParams(params1);
        mBtnUserDel.setPadding(PoetryApplication.screenWidth*15/1920, 0,0,0);

        //设置密码登录区域的的大小和距离上边的距离
        params = (RelativeLayout.LayoutParams)mLoginPass.getLayoutParams();
        params.width = PoetryApplication.screenWidth*600/1920;
        params.height = PoetryApplication.screenHeight*72/1200;
        params.topMargin = PoetryApplication.screenHeight*33/1200;
        mLoginPass.setLayoutParams(params);

        //设置密码登录区域图标的大小
        params1 = (LinearLayout.LayoutParams)mLoginPassImg.getLayoutParams();
        params1.height=params1.width=PoetryApplication.screenWidth*42/1920;
        params1.width+=PoetryApplication.screenWidth*15/1920;
        mLoginPassImg.setLayoutParams(params1);
        mLoginPassImg.setPadding(0, 0, PoetryApplication.screenWidth*15/1920, 0);

        //设置密码编辑框的字体
        mEditPass.setTextSize(TypedValue.COMPLEX_UNIT_PX,PoetryApplication.screenWidth*30/1920);

        //设置密码编辑区域删除区域图标的大小
        params1 = (LinearLayout.LayoutParams)mBtnPassDel.getLayoutParams();
        params1.width = PoetryApplication.screenWidth*57/1920;
        mBtnPassDel.setLayoutParams(params1);
        mBtnPassDel.setPadding(PoetryApplication.screenWidth*15/1920, 0,0,0);

        //设置登录按钮的大小
        params = (RelativeLayout.LayoutParams)mBtn.getLayoutParams();
        params.width = PoetryApplication.screenWidth*570/1920;
        params.height = PoetryApplication.screenHeight*126/1200;
        params.topMargin = PoetryApplication.screenHeight*48/1200;
        mBtn.setLayoutParams(params);

        mBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,PoetryApplication.screenWidth*36/1920);

        mEditUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon shows only while the trimmed text is non-empty, so whitespace
                // alone hides it.
                if(Validators.isEmpty(s.toString().trim())){
                    mBtnUserDel.setVisibility(View.GONE);
                }else{
                    mBtnUserDel.setVisibility(View.VISIBLE);
                }
            }
        });

        // Returning "" drops the inserted text when it equals a single space; returning null keeps
        // it as typed.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                if(charSequence.equals(" ")){
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters already on the field, such as a length limit set in the
        // layout.
        mEditPass.setFilters(new InputFilter[]{filter});

        mEditPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(Validators.isEmpty(s.toString().trim())){
                    mBtnPassDel.setVisibility(View.GONE);
                }else{
                    mBtnPassDel.setVisibility(View.VISIBLE);
                }
            }
        });

        mEditPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's done action runs the same path as tapping login; returning false
                // leaves the action unconsumed.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    mBtn.performClick();
                }
                return false;
            }
        });

        tang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offLinePass += "a";
                // Each tap is checked, so the switch happens on the very tap that completes the
                // pattern.
                checkOffLinePass(offLinePass);
            }
        });

        shi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offLinePass += "b";
                checkOffLinePass(offLinePass);
            }
        });
    }

    //初始化用户协议与隐私政策
    private void initPreview() {
        // The checkbox starts from the saved choice, and each tap writes the new state back at
        // once.
        iv_agree.setSelected(BaseApplicationConfig.getAgreementProvicy());
        iv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_agree.setSelected(!iv_agree.isSelected());
                BaseApplicationConfig.setAgreementProvicy(iv_agree.isSelected());
            }
        });

        tv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on each tap; 0 is passed for tv_user and 1 for tv_provicy.
                pop = null;
                pop = new ProvicyPreviewPop(LoginActivity.this,0);
                pop.showAtLocation(getWindow().getDecorView().getRootView(),Gravity.CENTER,0,0);
            }
        });

        tv_provicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop = null;
                pop = new ProvicyPreviewPop(LoginActivity.this,1);
                pop.showAtLocation(getWindow().getDecorView().getRootView(),Gravity.CENTER,0,0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the base class has finished its own teardown.
        ButterKnife.unbind(this);
    }

    /**
     * Reached for these three ids through the click listeners that LoginActivity$$ViewBinder
     * attaches.
     */
    @OnClick({R.id.login_btn, R.id.login_btn_user_del, R.id.login_btn_pass_del})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn_user_del:
                mEditUser.setText("");
                break;
            case R.id.login_btn_pass_del:
                mEditPass.setText("");
                break;
            case R.id.login_btn:
                username = mEditUser.getText().toString().trim();
                password = mEditPass.getText().toString().trim();
                // Passed through to loadUser unchanged.
                int type = 1;
                // The checks run in order and only the first problem is reported: empty name, then
                // empty password, then no network.
                if (Validators.isEmpty(username)) {
                    ToastUtils.displayTextShort(this, "用户名不能为空");
                } else if (Validators.isEmpty(password)) {
                    ToastUtils.displayTextShort(this, "密码不能为空");
                } else if(this.checkNet()){
                    // Both reply paths below close this dialog, so it does not stay on screen
                    // after a response or an error.
                    dialog = DialogUtils.createLoadingDialog(this);
                    mLoginUserModel.loadUser(username,password,type,new HttpListener<String>() {
                        @Override
                        public void onResponseListener(String obj) {
                            try {
                                JSONObject object = new JSONObject(obj);
                                // optString returns "" for a missing key, so a reply without code
                                // goes to the else branch and shows its message, or empty text if
                                // that is missing too.
                                if("10000".equals(object.optString("code"))){
                                    saveUserName(username);
                                    Intent intent = new Intent(LoginActivity.this,PoetryActivity.class);
                                    intent.putExtra("userName",username);
                                    // LoginActivity is not finished, so it stays on the back stack
                                    // under PoetryActivity.
                                    startActivity(intent);
                                }else{
                                    ToastUtils.displayTextShort(LoginActivity.this,object.optString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            DialogUtils.closeDialog(dialog);
                        }

                        @Override
                        public void onErrorResponseListener() {
                            DialogUtils.closeDialog(dialog);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    //保存用户名
    private void saveUserName(String mUserName) {
        // The file lives at the external storage root, under loginMsyk/user.txt.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "loginMsyk" + File.separator;
        try {
            String _fileName = "user.txt";
            File path1 = new File(filePath);
            if (!path1.exists()) {
                // mkdir creates only the last directory; the mkdirs further down covers a missing
                // parent.
                path1.mkdir();
            }
            File logFile = new File(filePath + _fileName);
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Deleting and recreating empties the file, so the seek below lands at 0 and the
                // file holds only the latest name: after "alice" then "bob" it contains "bob".
                logFile.delete();
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                File file = new File(filePath + _fileName);
                if (!file.exists()) {
                    File dir = new File(file.getParent());
                    dir.mkdirs();
                    file.createNewFile();
                }
                // "rwd" writes content through to storage on every write.
                RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                long offset = file.length();
                raf.seek(offset);
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                raf.write(mUserName.getBytes());
                raf.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //检测网络
    private boolean checkNet() {
        // Returns false at once when offline. The dialog shows asynchronously, so the login tap
        // simply ends and must be repeated.
        boolean isNetConnect = true;
        if (!ContextUtils.hasNetwork(this)) {
            isNetConnect = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);
            builder.setTitle("警告")
                    .setMessage("网络未连接")
                    .setPositiveButton("已连接", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Only re-checks: if still offline the dialog reappears, but no login
                            // is retried.
                            checkNet();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            })
                    .setCancelable(false)
                    .create()
                    .show();
        }
        return isNetConnect;
    }

    //退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and handed to exitBy2Click; other keys return false without
        // calling super.onKeyDown.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            exitBy2Click();
            return true;
        }
        return false;
    }

    //点击序列以"ababababab"结尾时切换内外网环境
    private void checkOffLinePass(String password){
        // Example: taps a,b,a,b,a,b,a,b,a,b on the initial null give "nullababababab", whose last
        // ten characters match.
        if(password.length()>=10 &&
                password.substring(password.length()-10).equals("ababababab")){
            // true is announced as 外网 and false as 内网.
            UrlConstants.type = !UrlConstants.type;
            UrlConstants.changeEnvironment();
            ToastUtils.displayTextShort(this,"已切换环境到"+(UrlConstants.type?"外网":"内网"));
            // After this reset, the next switch needs ten fresh alternating taps.
            offLinePass = "";
        }
    }

}
