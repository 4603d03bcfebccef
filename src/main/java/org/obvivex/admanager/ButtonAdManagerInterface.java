/*
 * Contract for a button ad source: loadAd prepares it, success is reported to a registered
 * listener or polled through getIsSuccess, and showAd then fills an image, a button and a title
 * view. Managers can be linked through the next-manager accessors and name themselves with a
 * class-name string, and dispose releases held resources.
 */
package org.obvivex.admanager;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public interface ButtonAdManagerInterface {

	public void loadAd();

	public void setButtonAdLoadSuccessListener(
			ButtonAdLoadSuccessListener listener);

	public boolean getIsSuccess();

	public void showAd(Activity activity, ImageView imageContainer,
			View buttonContainer, TextView txtTitle);

	public static enum IconStyle {
		ORIGIN, CIRCLE
	}

	public void setIconStyle(IconStyle style);

	public void dispose();

	public ButtonAdManagerInterface getNextButtonAdManager();

	public String getClassName();

	public void setNextButtonAdManager(ButtonAdManagerInterface nextManager);

	public void onClick(String className);

}
