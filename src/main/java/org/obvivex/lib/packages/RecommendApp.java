package org.obvivex.lib.packages;

/** The maker's app promoted on the share screen, and the source tag its store link carries. */
public class RecommendApp {
    private static final String PACKAGE = "com.miribex.lidow";
    private static final String SOURCE = "instagrid_share";

    public static String getRecommendPackage() {
        return PACKAGE;
    }

    public static String getRecommendSource() {
        return SOURCE;
    }
}
