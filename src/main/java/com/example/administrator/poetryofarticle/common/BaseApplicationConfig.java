/*
 * Wraps one shared preference store, reached through PreferenceModel.instance, with static
 * getters, setters and removers for the last login's account id, user name, password and token,
 * for the pptFirstIn, ceyan, pigai and first-use flags, and for the privacy and protocol agreement
 * versions and acceptance. Most values come in two forms: a deprecated one that takes a Context
 * and one that uses PoetryApplication.getContext(). Both forms read and write the same
 * PreferenceConstants key, so either one sees what the other stored. Missing strings read back as
 * "", and the first-time flags read back as true until their setter has run.
 */
package com.example.administrator.poetryofarticle.common;

import android.content.Context;

import com.example.administrator.poetryofarticle.sharepreference.PreferenceModel;
import com.example.administrator.poetryofarticle.sharepreference.helper.Types;
import com.example.administrator.poetryofarticle.util.PoetryApplication;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 软件应用级别配置
 */
public abstract class BaseApplicationConfig {

    /**
     * Private in an abstract class, so the class can be neither instantiated nor subclassed from
     * outside, and all access goes through the static methods.
     */
    private BaseApplicationConfig() {
    }

    /***
     * 获取最近一次登录用户的账号
     *
     * @return 最近一次登录用户的账号
     */
    @Deprecated
    public static String getLastLoginUserId(Context context) {
        // Passes the given context to PreferenceModel.instance as it is, unlike the user-name,
        // password and token variants, which pass context.getApplicationContext().
        final PreferenceModel preferenceModel = PreferenceModel.instance(context);
        // Returns "" when no account id has been saved or it has been removed. The cast relies on
        // the store returning a String for Types.STRING.
        final String accountId = (String) preferenceModel.getSystemProperties(PreferenceConstants.LAST_LOGIN_USER_ID, "", Types.STRING);
        return accountId;
    }

    /***
     * 获取最近一次登录用户的账号
     *
     * @return 最近一次登录用户的账号
     */
    public static String getLastLoginUserId() {
        // Uses the same key as the Context variant, but takes the context from PoetryApplication,
        // so it can be called from code that holds no Context.
        final PreferenceModel preferenceModel = PreferenceModel.instance(PoetryApplication.getContext());
        final String accountId = (String) preferenceModel.getSystemProperties(PreferenceConstants.LAST_LOGIN_USER_ID, "", Types.STRING);
        return accountId;
    }

    /***
     * 设置最近一次登录用户的账号
     *
     * @param accountId 账号
     */
    @Deprecated
    public static void setLastLoginUserId(Context context, String accountId) {
        final PreferenceModel preferenceModel = PreferenceModel.instance(context);
        // Overwrites any earlier account id. The value goes to saveSystemProperties unchanged,
        // with no check for null or empty.
        preferenceModel.saveSystemProperties(PreferenceConstants.LAST_LOGIN_USER_ID, accountId, Types.STRING);
    }

    /***
     * 设置最近一次登录用户的账号
     *
     * @param accountId 账号
     */
    public static void setLastLoginUserId(String accountId) {
        final PreferenceModel preferenceModel = PreferenceModel.instance(PoetryApplication.getContext());
        preferenceModel.saveSystemProperties(PreferenceConstants.LAST_LOGIN_USER_ID, accountId, Types.STRING);
    }

    /***
     * 删除最近一次登录用户的账号
     */
    public static void deleteLastLoginUserId(Context context) {
        final PreferenceModel preferenceModel = PreferenceModel.instance(context);
        // After removal, both getLastLoginUserId variants fall back to their "" default.
        preferenceModel.removeSystemProperties(PreferenceConstants.LAST_LOGIN_USER_ID);
    }

    /***
     * 删除最近一次登录用户的账号
     *
     */
    public static void deleteLastLoginUserId() {
        final PreferenceModel preferenceModel = PreferenceModel.instance(PoetryApplication.getContext());
        preferenceModel.removeSystemProperties(PreferenceConstants.LAST_LOGIN_USER_ID);
    }

    /**
     * 获取最后登录用户名字
     */
    @Deprecated
    public static String getLastLoginUsername(Context context) {
        // Gives PreferenceModel.instance the application context rather than the caller's context.
        final PreferenceModel preferenceModel = PreferenceModel.instance(context.getApplicationContext());
        final String userName = (String) preferenceModel.getSystemProperties(PreferenceConstants.LAST_LOGIN_USER_USERNAME, "",
                Types.STRING);
        return userName;
    }

    /**
     * 获取最后登录用户名字
     */
    public static String getLastLoginUsername() {
        final PreferenceModel preferenceModel = PreferenceModel.instance(PoetryApplication.getContext());
        final String userName = (String) preferenceModel.getSystemProperties(PreferenceConstants.LAST_LOGIN_USER_USERNAME, "",
                Types.STRING);
        return userName;
    }

    /**
     * 设置最后登录用户名字
     */
    @Deprecated
    public static void setLastLoginUsername(Context context, String userName) {
        final PreferenceModel preferenceModel = PreferenceModel.instance(context.getApplicationContext());
        preferenceModel.saveSystemProperties(PreferenceConstants.LAST_LOGIN_USER_USERNAME, userName, Types.STRING);
    }

    /**
     * 设置最后登录用户名字
     */
    public static void setLastLoginUsername(String userName) {
        final PreferenceModel preferenceModel = PreferenceModel.instance(PoetryApplication.getContext());
        preferenceModel.saveSystemProperties(PreferenceConstants.LAST_LOGIN_USER_USERNAME, userName, Types.STRING);
    }

    /**
     * 删除最后登录用户名字
     */
    @Deprecated
    public static void deleteLastLoginUsername(Context context) {
        final PreferenceModel preferenceModel = PreferenceModel.instance(context.getApplicationContext());
        preferenceModel.removeSystemProperties(PreferenceConstants.LAST_LOGIN_USER_USERNAME);
    }

    /**
     * 删除最后登录用户名字
     *
     */
    public static void deleteLastLoginUsername() {
        final PreferenceModel preferenceModel = PreferenceModel.instance(PoetryApplication.getContext());
        preferenceModel.removeSystemProperties(PreferenceConstants.LAST_LOGIN_USER_USERNAME);
    }

    /***
     * 获取最后一次登录用户的密码
     */
    @Deprecated
    public static String getLastLoginPassword(Context context) {
        // Returns "" when no password has been saved.
        final PreferenceModel preferenceModel = PreferenceModel.instance(context.getApplicationContext());
        final String password = (String) preferenceModel.getSystemProperties(PreferenceConstants.LAST_LOGIN_USER_PASSWORD, "",
                Types.STRING);
        return password;
    }

    /***
     * 获取最后一次登录用户的密码
     */
    public static String getLastLoginPassword() {
        final PreferenceModel preferenceModel = PreferenceModel.instance(PoetryApplication.getContext());
        final String password = (String) preferenceModel.getSystemProperties(PreferenceConstants.LAST_LOGIN_USER_PASSWORD, "",
                Types.STRING);
        return password;
    }

    /***
     * 保存最后一次登录用户的密码
     *
     * @param password
     *            用户密码
     */
    @Deprecated
    public static void setLastLoginPassword(Context context, String password) {
        final PreferenceModel preferenceModel = PreferenceModel.instance(context.getApplicationContext());
        // The password has its own key, separate from the account id and the user name. Deleting
        // one of them leaves the others in place, so a caller that wants all of them cleared must
        // call each delete method.
        preferenceModel.saveSystemProperties(PreferenceConstants.LAST_LOGIN_USER_PASSWORD, password, Types.STRING);
    }

    /***
     * 保存最后一次登录用户的密码
     *
     * @param password
     *            用户密码
     */
    public static void setLastLoginPassword(String password) {
        final PreferenceModel preferenceModel = PreferenceModel.instance(PoetryApplication.getContext());
        preferenceModel.saveSystemProperties(PreferenceConstants.LAST_LOGIN_USER_PASSWORD, password, Types.STRING);
    }


    /***
     * 删除最后一次登录用户的密码
     */
    @Deprecated
    public static void deleteLastLoginPassword(Context context) {
        final PreferenceModel preferenceModel = PreferenceModel.instance(context.getApplicationContext());
        preferenceModel.removeSystemProperties(PreferenceConstants.LAST_LOGIN_USER_PASSWORD);
    }

    /***
     * 删除最后一次登录用户的密码
     *
     */
    public static void deleteLastLoginPassword() {
        final PreferenceModel preferenceModel = PreferenceModel.instance(PoetryApplication.getContext());
        preferenceModel.removeSystemProperties(PreferenceConstants.LAST_LOGIN_USER_PASSWORD);
    }
    
    /**
     * 保存用户登录token
     */
    @Deprecated
    public static void setLastToken(Context context, String token) {
        final PreferenceModel preferenceModel = PreferenceModel.instance(context.getApplicationContext());
        // The token is wrapped in a JSON object before it is stored, e.g. token abc is saved as
        // {"token":"abc"}, and getLastToken unwraps it.
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", token);
            // The save is inside the try after put. If put throws a JSONException, the exception
            // is only printed, nothing is saved and the previous token stays.
            preferenceModel.saveSystemProperties(PreferenceConstants.LAST_LOGIN_USER_TOKEN, obj.toString(), Types.STRING);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 保存用户登录token
     */
    public static void setLastToken(String token) {
        final PreferenceModel preferenceModel = PreferenceModel.instance(PoetryApplication.getContext());
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", token);
            preferenceModel.saveSystemProperties(PreferenceConstants.LAST_LOGIN_USER_TOKEN, obj.toString(), Types.STRING);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取用户登录token
     */
    @Deprecated
    public static String getLastToken(Context context) {
        final PreferenceModel preferenceModel = PreferenceModel.instance(context.getApplicationContext());
        final String temp = (String) preferenceModel.getSystemProperties(PreferenceConstants.LAST_LOGIN_USER_TOKEN, "",
                Types.STRING);
        String s = "";
        try {
            // When nothing is stored, the default "" is not valid JSON, so the constructor throws
            // and the method returns "". A stored object without a token key also gives "" through
            // optString.
            JSONObject object = new JSONObject(temp);
            s = object.optString("token");
        } catch (JSONException e) {

        }
        return s;
    }

    /**
     * 获取用户登录token
     */
    public static String getLastToken() {
        // Unwraps the same way as the Context variant: a stored {"token":"abc"} returns abc, and
        // nothing stored returns "".
        final PreferenceModel preferenceModel = PreferenceModel.instance(PoetryApplication.getContext());
        final String temp = (String) preferenceModel.getSystemProperties(PreferenceConstants.LAST_LOGIN_USER_TOKEN, "",
                Types.STRING);
        String s = "";
        try {
            JSONObject object = new JSONObject(temp);
            s = object.optString("token");
        } catch (JSONException e) {

        }
        return s;
    }

    /***
     * 删除最后一登录用户的token
     */

    public static void deleteLastToken(Context context) {
        final PreferenceModel preferenceModel = PreferenceModel.instance(context.getApplicationContext());
        // Removes the whole JSON wrapper, after which both getLastToken variants return "".
        preferenceModel.removeSystemProperties(PreferenceConstants.LAST_LOGIN_USER_TOKEN);
    }

    /***
     * 删除最后一登录用户的token
     *
     */

    public static void deleteLastToken() {
        final PreferenceModel preferenceModel = PreferenceModel.instance(PoetryApplication.getContext());
        preferenceModel.removeSystemProperties(PreferenceConstants.LAST_LOGIN_USER_TOKEN);
    }

    /**
     * 记录已进入过PPT互动
     */
    public static void pptFirstIn() {
        // Writes false with putBoolean. getPPTFirstIn reads the same key with a default of true,
        // so it returns true until this method has run and false after that.
        PreferenceModel.instance(PoetryApplication.getContext()).putBoolean(PreferenceConstants.FIRST_ENTER_CLASSROOM_PPT, false);
    }

    /**
     * 获取是否是第一次进入PPT互动的判断值
     */
    public static boolean getPPTFirstIn() {
        final PreferenceModel preferenceModel = PreferenceModel.instance(PoetryApplication.getContext());
        // The (boolean) cast unboxes the Object returned by getSystemProperties, and the default
        // true is what callers see before pptFirstIn is called.
        final boolean isFirstIn = (boolean) preferenceModel
                .getSystemProperties(PreferenceConstants.FIRST_ENTER_CLASSROOM_PPT, true, Types.BOOLEAN);
        return isFirstIn;
    }

    /**
     * 记录已进入过测验
     */
    public static void ceyanFirstIn() {
        // Follows the same pattern as pptFirstIn for the ceyan flag. It only ever writes false,
        // and nothing in this class sets the flag back to true.
        PreferenceModel.instance(PoetryApplication.getContext()).putBoolean(PreferenceConstants.FIRST_ENTER_CLASSROOM_CEYAN, false);
    }

    /**
     * 获取是否是第一次进入测验的判断值
     */
    public static boolean getCeyanFirstIn() {
        final PreferenceModel preferenceModel = PreferenceModel.instance(PoetryApplication.getContext());
        final boolean isFirstIn = (boolean) preferenceModel
                .getSystemProperties(PreferenceConstants.FIRST_ENTER_CLASSROOM_CEYAN, true, Types.BOOLEAN);
        return  isFirstIn;
    }

    /**
     * 记录已进入过批改
     */
    public static void pigaiFirstIn() {
        // Same one-way write for the pigai flag, read back by getPigaiFirstIn.
        PreferenceModel.instance(PoetryApplication.getContext()).putBoolean(PreferenceConstants.FIRST_ENTER_CLASSROOM_PIGAI, false);
    }

    /**
     * 获取是否是第一次进入批改的判断值
     */
    public static boolean getPigaiFirstIn() {
        final PreferenceModel preferenceModel = PreferenceModel.instance(PoetryApplication.getContext());
        final boolean isFirstIn = (boolean) preferenceModel.getSystemProperties(PreferenceConstants.FIRST_ENTER_CLASSROOM_PIGAI, true, Types.BOOLEAN);
        return isFirstIn;
    }

    /**
     * 判断是否是第一次使用应用
     *
     * @return 默认值为第一次使用应用，等调用 {@link #firstUseApp()} 方法后改为false
     */
    public static boolean getFirstUseApp() {
        final PreferenceModel preferenceModel = PreferenceModel.instance(PoetryApplication.getContext());
        // Returns true on every call until firstUseApp has stored false.
        final boolean isFirstUse = (boolean) preferenceModel.getSystemProperties(PreferenceConstants.FIRST_USE_APP, true, Types.BOOLEAN);
        return isFirstUse;
    }

    /**
     * 记录已使用过应用
     */
    public static void firstUseApp() {
        PreferenceModel.instance(PoetryApplication.getContext()).putBoolean(PreferenceConstants.FIRST_USE_APP,false);
    }

    /**
     * Stores the privacy agreement version string as given. getTheProvicyVersion returns it, or ""
     * before any call to this method.
     */
    public static void setTheProvicyVersion(String versionValue){
        PreferenceModel preferenceModel=PreferenceModel.instance(PoetryApplication.getContext());
        preferenceModel.putString(PreferenceConstants.PRIVACY_AGREEMENT,versionValue);
    }

    public static String getTheProvicyVersion(){
        PreferenceModel preferenceModel=PreferenceModel.instance(PoetryApplication.getContext());
        return  (String) preferenceModel.getSystemProperties(PreferenceConstants.PRIVACY_AGREEMENT,"",Types.STRING);
    }

    /**
     * Uses a different key from the privacy version, so the two versions are saved and overwritten
     * independently.
     */
    public static void setTheProtocolVersion(String versionValue){
        PreferenceModel preferenceModel=PreferenceModel.instance(PoetryApplication.getContext());
        preferenceModel.putString(PreferenceConstants.PROTOCOL_AGREEMENT,versionValue);
    }

    public static String getTheProtocolVersion(){
        PreferenceModel preferenceModel=PreferenceModel.instance(PoetryApplication.getContext());
        return  (String) preferenceModel.getSystemProperties(PreferenceConstants.PROTOCOL_AGREEMENT,"",Types.STRING);
    }

    /**
     * Records whether the user agreed. getAgreementProvicy reads false until this method has
     * stored true.
     */
    public static void setAgreementProvicy(boolean isAgreement){
        PreferenceModel preferenceModel=PreferenceModel.instance(PoetryApplication.getContext());
        preferenceModel.putBoolean(PreferenceConstants.AGREE_PROVICY,isAgreement);
    }


    public static boolean getAgreementProvicy(){
        PreferenceModel preferenceModel=PreferenceModel.instance(PoetryApplication.getContext());
        return  (boolean) preferenceModel.getSystemProperties(PreferenceConstants.AGREE_PROVICY,false,Types.BOOLEAN);
    }
}
