package com.miribex.libsquare;

import android.view.KeyEvent;

/** An open bar that may take a key (Back) before the editor does; true when it used the key. */
public interface KeyDownAction {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
