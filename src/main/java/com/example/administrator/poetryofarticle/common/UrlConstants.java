/*
 * Holds the server base addresses and the endpoint URLs built from them, all as mutable static
 * strings. changeEnvironment picks either the outside or the inner set of bases according to type,
 * then rebuilds every endpoint through initurls. Until initurls has run, endpoint fields such as
 * poetryLOGIN stay null.
 */
package com.example.administrator.poetryofarticle.common;

public class UrlConstants {

    /**
     * true selects the outside addresses and false the inner ones. A change only takes effect when
     * changeEnvironment is called afterwards.
     */
    public static boolean    type=true;
    private static String    innerUrl="https://inner.app.example";
    private static String    outsideUrl="https://app.example";
    private static String    webInnerUrl="https://inner.app.example/wenyw/necessary/index?userName=";
    private static String    webOutsideUrl="https://app.example/wenyw/necessary/index?userName=";
    private static String    webInnerHeader="https://inner.www.app.example/";
    private static String    webOutHeader="https://www.app.example/";
    public  static String    SERVER_URL    = outsideUrl;
    public  static String SERVER_WEB_URL=webOutsideUrl;
    public  static String SERVER_WEB=webOutHeader;

    /**
     *poetry url地址
     */
    public static  String poetryLOGIN;

    public static void changeEnvironment(){
        SERVER_URL=type?outsideUrl:innerUrl;
        SERVER_WEB_URL=type?webOutsideUrl:webInnerUrl;
        SERVER_WEB=type?webOutHeader:webInnerHeader;
        initurls();

    }
    /**
     * Declared with a void return type, so it is an ordinary instance method rather than a
     * constructor, and new UrlConstants() does not run it.
     */
    public void UrlConstants(){
        initurls();
    }
    /**
     * Endpoints are concatenated from the current bases, so SERVER_URL and SERVER_WEB must be set
     * before this runs. For example, poetryLOGIN becomes SERVER_URL followed by /user/login.
     */
    private static void initurls(){
        poetryLOGIN=SERVER_URL+"/user/login";
        poetryGoOut=SERVER_URL+"/user/logout";
        appUpdate=SERVER_URL+"/user/upgrade";
        getProvicyVersion=SERVER_URL+"/user/checkProtocol";
        getPrivacyContentUrl=SERVER_WEB+"companion/webview/privacy";
        getProtocolContentUrl=SERVER_WEB+"companion/webview/protocol";
    }
    //PoetryUser
    public static  String poetryGoOut;//退出
    public static String appUpdate;//版本更新
    /**协议版本**/
    public static String getProvicyVersion;//获取隐私服务协议版本
    /**获取隐私协议内容**/
    public static String getPrivacyContentUrl;
    /**获取底层协议内容**/
    public static String getProtocolContentUrl;
}
