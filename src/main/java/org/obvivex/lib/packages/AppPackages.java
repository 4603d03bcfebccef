package org.obvivex.lib.packages;

/** Package names of the apps the share screens send to. */
public class AppPackages {
    public static final String INSTAGRAM = "com.instagram.android";
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String TWITTER = "com.twitter.android";
    public static final String WHATSAPP = "com.whatsapp";
    public static final String LINE = "jp.naver.line.android";
    public static final String WECHAT = "com.tencent.mm";
    public static final String WEIBO = "com.sina.weibo";
    public static final String QQ = "com.tencent.mobileqq";
    public static final String QZONE = "com.qzone";

    /** The app that takes Instagram's place in the Chinese share panel. */
    public static String sharePackageName = WECHAT;
}
