/*
 * Shows a ProgressDialog with a message inside a DialogFragment. getInstance stores the text in
 * the arguments bundle under "text", and onCreateDialog reads it back, so the fragment must be
 * created through getInstance or getArguments is null. Because the text lives in the arguments, it
 * survives the fragment being recreated.
 */
package com.miribex.instagrid.widget.processDialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ProcessDialogFragment extends DialogFragment {

    public static ProcessDialogFragment getInstance(String text) {
        ProcessDialogFragment frag = new ProcessDialogFragment();
        Bundle args = new Bundle();
        args.putString("text", text);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String text = getArguments().getString("text");

        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(text);

        return dialog;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
