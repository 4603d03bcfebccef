/*
 * DialogFragment that shows a ProgressDialog with a message. getInstance stores the text in the
 * fragment arguments under "text", and onCreateDialog reads it back when the dialog is built.
 */
package com.miribex.instagrid.activity.part;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentProcessDialog extends DialogFragment {

	public static FragmentProcessDialog getInstance(String text) {
		FragmentProcessDialog instance = new FragmentProcessDialog();
		Bundle args = new Bundle();
		args.putString("text", text);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// Only getInstance sets arguments, so an instance made with the bare constructor has none
		// and getArguments() here returns null.
		String text = this.getArguments().getString("text");
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(text);
		return progressDialog;
	}
	
	/**
	 * Both show overloads only delegate to DialogFragment.
	 */
	@Override
	public int show(FragmentTransaction transaction, String tag) {
		return super.show(transaction, tag);

	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}
}
