/*
 * Static helpers, run on the application-wide context, that check whether a package is installed,
 * start a given activity in another package, and open an app's store page. Activities they start
 * get FLAG_ACTIVITY_NEW_TASK, which is needed when starting from a non-activity context.
 */
package com.miribex.instagrid.application;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppLauncher {
	
	public static boolean isPackageInstalled(String applicationPackagename){
		Context context = InstaGridApplication.getAppContext();
		// A null or empty name gives false without a package manager lookup.
		if(applicationPackagename == null || "".equals(applicationPackagename))
			return false;
		boolean installed = false;
		try {
			// A missing package throws NameNotFoundException, giving false. The flag also matches
			// apps that were uninstalled but kept their data.
			context.getPackageManager().getApplicationInfo(applicationPackagename,
					PackageManager.GET_UNINSTALLED_PACKAGES  );
			installed = true;            
		} catch(PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
	
	public static void launchComponent(String packageName, String className) {
	    Context context = InstaGridApplication.getAppContext();
		Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setComponent(new ComponentName(packageName, className));
        i.setAction(Intent.ACTION_VIEW);
        context.startActivity(i);
	}

	
	public static void openMarketPage(String applicationPackagename) {
		Context context = InstaGridApplication.getAppContext();
		try {
			// The market: scheme needs an installed store app; without one, the catch below falls
			// back to the web page.
			String myUrl = "market://details?id=" + applicationPackagename;
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(myUrl));
			context.startActivity(intent);
			
		} catch (ActivityNotFoundException anfe) {

			context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ applicationPackagename)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Exception e) {
			// Other failures are only logged.
			e.printStackTrace();

		}

	}
}
