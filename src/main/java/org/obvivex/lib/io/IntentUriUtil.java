package org.obvivex.lib.io;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** The image Uri a picker or camera result carries. */
public class IntentUriUtil {

    /** The result's data Uri, else its EXTRA_STREAM Uri, else null. */
    public static Uri getUri(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (intent.getData() != null) {
            return intent.getData();
        }
        Bundle extras = intent.getExtras();
        if (extras != null && extras.get(Intent.EXTRA_STREAM) instanceof Uri) {
            return (Uri) extras.get(Intent.EXTRA_STREAM);
        }
        return null;
    }
}
