package org.obvivex.lib.util;

import java.util.Locale;

public class LocaleUtil {

    /** Whether the device language is Chinese. */
    public static boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
