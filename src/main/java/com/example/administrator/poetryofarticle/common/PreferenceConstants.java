/*
 * Holds the string keys under which BaseApplicationConfig saves and reads its preference values. A
 * getter and its setter must use the same constant, and changing a key's value leaves data saved
 * under the old value unreachable.
 */
package com.example.administrator.poetryofarticle.common;

/***
 * 用户偏好设置常量类
 *
 */
public abstract class PreferenceConstants {

    /***
     * 最近一次登录用户的账号
     */
    public static final String LAST_LOGIN_USER_ID = "last.login.user.id";
    /***
     * 最近一次登录用户的用户名
     */
    public static final String LAST_LOGIN_USER_USERNAME = "last.login.user.username";
    /***
     * 最近一次登录用户的密码
     */
    public static final String LAST_LOGIN_USER_PASSWORD = "last.login.user.password";
    /***
     * 最近一次登录用户的token
     */
    public static final String LAST_LOGIN_USER_TOKEN = "last.login.user.token";

    /**
     * 第一次进入PPT互动界面
     */
    public static final String FIRST_ENTER_CLASSROOM_PPT = "pptFirstIn";
    /**
     * 第一次进入测验
     */
    public static final String FIRST_ENTER_CLASSROOM_CEYAN = "ceyanFirstIn";
    /**
     * 第一次进入批改
     */
    public static final String FIRST_ENTER_CLASSROOM_PIGAI = "pigaiFirstIn";

    /**
     * Key for the first-use flag, read by getFirstUseApp and set to false by firstUseApp.
     */
    public static final String FIRST_USE_APP = "useAppFirst";
    /**隐私协议版本*/
    public static final String PRIVACY_AGREEMENT ="Privacy_agreement";
    /**底层协议版本**/
    public static final String PROTOCOL_AGREEMENT ="Protocol_agreement";

    /**
     * Key for whether the privacy agreement was accepted. Its value must stay exactly as it is,
     * since stored data is found by it.
     */
    public static final String AGREE_PROVICY="agree_procicy";
}
