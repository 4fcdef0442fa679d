/*
 * Builds fixed directory paths under the app's external files and cache directories and creates
 * those directories when the class is first loaded. Static fields initialize in source order, so
 * SDCARD and CACHE are set before the paths built from them, and the static block runs last.
 * PoetryApplication.getContext() must already return a context when any field here is first used.
 */
package com.example.administrator.poetryofarticle.common;

import com.example.administrator.poetryofarticle.util.PoetryApplication;

import java.io.File;

/***
 * 本地存储列表
 */
public abstract class StorageDirectory {

    /** The Constant APK_NAME. */
    public final static String APK_NAME = "squirrel-android.apk";
    /** SDCARD 目录 */
    private final static String SDCARD = PoetryApplication.getContext()
            .getExternalFilesDir(null).getPath() + "/";
    /** APK 更新目录 */
    public final static String UPDATE_APK_PATH = SDCARD + "SquirrelAPK/";

    /**缓存目录**/
    private final static String CACHE=PoetryApplication.getContext().getExternalCacheDir().getPath()+"/";

    /**
     *作业批改时的评论保存的音频文件地址
     */
    public final static String TEMP_HOMEWORK_CORRECTING_AAC=CACHE+"CorrectingCommentAAC/";

    /**
     * 布置作业中发布作业时的题目保存图片地址
     */
    public final static String TEMP_HOMEWORK_QUESTION_IMAGE_PATH=CACHE+"HomeWorkQuestionImg/";


    static {
        createFileDir();
    }

    /**
     * mkdirs also creates any missing parent directories. Its result is ignored, so a failure only
     * shows up when a file is written.
     */
    private static void createFileDir() {
        File fileApk = new File(UPDATE_APK_PATH);
        if (!fileApk.exists()) {
            fileApk.mkdirs();
        }
        File fileCorrectingAAc = new File(TEMP_HOMEWORK_CORRECTING_AAC);
        if (!fileCorrectingAAc.exists()) {
            fileCorrectingAAc.mkdirs();
        }
        File fileHomeWorkQuestionImg = new File(TEMP_HOMEWORK_QUESTION_IMAGE_PATH);
        if (!fileHomeWorkQuestionImg.exists()) {
            fileHomeWorkQuestionImg.mkdirs();
        }
    }
}
