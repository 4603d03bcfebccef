/*
 * Callback pair through which a button ad manager reports its load outcome.
 */
package org.obvivex.admanager;

public interface ButtonAdLoadSuccessListener {
	public void onSuccess();

	public void onFail();
}
