/*
 * Provides a flag that always reports false.
 */
package com.miribex.instagrid.main.sticker.online;

public class StatusFlags {
    public static boolean isActive() {
        return false;
    }
}
