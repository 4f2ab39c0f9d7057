/*
 * Switches one container between cached fragments, one instance per fragment class for each
 * activity. switchToFragment creates a fragment on its first request, reloads a
 * MainContentFragment's URL on later requests that carry arguments, hides every other cached
 * fragment and shows the chosen one. getInstance hands out one manager per activity.
 */
package cn.cytarel.androidwrapper.core;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import cn.cytarel.androidwrapper.fragments.MainContentFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one instance of each fragment class per activity and shows one of them at a time.
 */
public class RegionFragmentManager {
	/**
	 * Weak keys let a manager be collected once its activity is no longer referenced elsewhere.
	 */
	private static final Map<Activity, RegionFragmentManager> managers = new WeakHashMap<>();
	private final Activity activity;
	private final Map<Class<?>, Fragment> fragments = new HashMap<>();

	private RegionFragmentManager(Activity activity) {
		this.activity = activity;
	}

	public static synchronized RegionFragmentManager getInstance(Activity activity) {
		RegionFragmentManager manager = managers.get(activity);
		if (manager == null) {
			manager = new RegionFragmentManager(activity);
			managers.put(activity, manager);
		}
		return manager;
	}

	public Fragment switchToFragment(int containerId, Class<? extends Fragment> clazz, Bundle args) {
		FragmentManager fm = activity.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = fragments.get(clazz);
		if (fragment == null) {
			// args reach only a newly made fragment; on later calls the URL is passed through
			// loadUrl instead.
			fragment = Fragment.instantiate(activity, clazz.getName(), args);
			fragments.put(clazz, fragment);
			ft.add(containerId, fragment);
		} else if (args != null && fragment instanceof MainContentFragment) {
			((MainContentFragment) fragment).loadUrl(args.getString("url"));
		}
		for (Fragment other : fragments.values()) {
			if (other != fragment) {
				ft.hide(other);
			}
		}
		ft.show(fragment).commit();
		// Applies the committed transaction at once, so the fragment is added and shown before
		// this returns.
		fm.executePendingTransactions();
		return fragment;
	}
}
