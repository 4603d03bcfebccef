package com.miribex.instagrid.main.newfilter;

import org.obvivex.lib.resource.WBImageRes;

/**
 * A filter style tile with its lock state and whether its screen shows the strength slider.
 */
public class WBImageLockRes extends WBImageRes {

    public enum LockStyle {
        UNLOCK, WATCHAD
    }

    private LockStyle funcLockState = LockStyle.UNLOCK;
    private boolean isShowSeekBar;

    public LockStyle getFuncLockState() {
        return funcLockState;
    }

    public void setFuncLockState(LockStyle funcLockState) {
        this.funcLockState = funcLockState;
    }

    public boolean getIsShowSeekBar() {
        return isShowSeekBar;
    }

    public void setIsShowSeekBar(boolean isShowSeekBar) {
        this.isShowSeekBar = isShowSeekBar;
    }
}
