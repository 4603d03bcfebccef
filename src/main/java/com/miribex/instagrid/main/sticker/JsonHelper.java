/*
 * Reads a named JSON field and turns a missing value, a JSON null or a read failure into a fixed
 * fallback, so callers need no exception handling.
 */
package com.miribex.instagrid.main.sticker;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    public static String getJsonString(JSONObject obj, String name) {
        if (!obj.isNull(name)) {
            try {
                String temp = obj.getString(name);
                return temp;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Fallback for an absent, null or unreadable field, so an empty value and a missing one
        // look the same.
        return "";
    }

    public static int getJsonInt(JSONObject obj, String name) {
        if (!obj.isNull(name)) {
            try {
                int temp = obj.getInt(name);
                return temp;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A stored value of -1 cannot be told apart from a missing field.
        return -1;
    }
}
