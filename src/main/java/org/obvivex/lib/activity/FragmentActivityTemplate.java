package org.obvivex.lib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.miribex.instagrid.R;
import com.miribex.instagrid.widget.processDialog.ProcessDialogFragment;

/**
 * Base activity of the app's screens: a modal "processing" dialog for long work and a click
 * listener that closes the screen.
 */
public class FragmentActivityTemplate extends FragmentActivity {

    private ProcessDialogFragment processDialog;

    /** Shows the processing dialog; a dialog still shown is replaced. */
    public void showProcessDialog() {
        try {
            dismissProcessDialog();
            processDialog = new ProcessDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("text", getResources().getString(R.string.processing));
            processDialog.setArguments(bundle);
            processDialog.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {
        }
    }

    public void dismissProcessDialog() {
        try {
            if (processDialog != null) {
                processDialog.dismissAllowingStateLoss();
                processDialog = null;
            }
        } catch (Exception e) {
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
