/*
 * Keeps the package names from a selection that the PackageManager reports as installed, and holds
 * a fixed list of known app package names. The result follows the iteration order of the given
 * set.
 */
package app.engine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;

public abstract class PackageFilter {

	public static final List<String> knownAppPackages = CollectionsKt.listOf(new String[]{"com.twitter.android",
			"com.twitter.android.lite", "com.x.android", "com.google.android.youtube",
			"com.google.android.apps.youtube.mango", "com.android.chrome", "com.chrome.beta",
			"com.chrome.dev", "com.chrome.canary", "org.telegram.messenger",
			"org.telegram.plus", "com.github.android", "com.discord", "com.instagram.android",
			"com.reddit.frontpage", "com.openai.chatgpt"});

	public static ArrayList<String> filterInstalledPackages(Context context,
			Set<String> selectedPkgs) {
		m1.h_2.e(context, "context");
		m1.h_2.e(selectedPkgs, "selectedPkgs");
		PackageManager packageManager = context.getPackageManager();
		ArrayList arrayList = new ArrayList();
		// Each name is probed with getPackageInfo. A NameNotFoundException means the package is
		// not installed, so the name is left out.
		for (Object next : selectedPkgs) {
			try {
				packageManager.getPackageInfo((String) next, 0);
				arrayList.add(next);
			} catch (PackageManager.NameNotFoundException e) {
				// not installed, skip it
			}
		}
		// An empty result is only logged as a warning; callers still get an empty list rather than
		// null.
		if (arrayList.isEmpty()) {
			Log.w("AppsPackages", "no selected apps currently installed");
		}
		return arrayList;
	}
}
