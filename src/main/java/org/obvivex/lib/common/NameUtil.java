package org.obvivex.lib.common;

/** Names made safe to use as file names. */
public class NameUtil {

    /** Every character but letters, digits, '.', '-' and '_' becomes '_'. */
    public static String toFileName(String name) {
        return name == null ? "" : name.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
