package com.telrenia.TabBarIOS;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TabHost;

import com.telrenia.nitoapp.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does: the launcher from its icon, the tab bar from the launcher's
 * intent, then each tab's activity from its tab's intent (the host's part, which Robolectric's
 * TabHost leaves undone), and lets the main looper run.
 */
class App {
	static final String VISTAS = "file:///data/data/com.telrenia.nitoapp/appfiles/vistas/";

	ActivityController<? extends TabBar_iOSActivity> barra;
	final List<ActivityController<? extends Activity>> pestanyes = new ArrayList<ActivityController<? extends Activity>>();
	/** The address each tab's page loaded when it was created. */
	final List<String> adreces = new ArrayList<String>();

	static App start(String... keyValues) {
		return start(TabBar_iOSActivity.class, keyValues);
	}

	/** keyValues: preferences to change after the launcher has stored the shipped ones. */
	static App start(Class<? extends TabBar_iOSActivity> tabBar, String... keyValues) {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(launcher).edit();
		for (int i = 0; i < keyValues.length; i += 2) {
			editor.putString(keyValues[i], keyValues[i + 1]);
		}
		editor.commit();

		App app = new App();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		app.barra = Robolectric.buildActivity(tabBar, next.setClass(launcher, tabBar)).create();
		for (TabHost.TabSpec spec : app.specs()) {
			Intent intent = shadowOf(spec).getContentAsIntent();
			try {
				Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				ActivityController<? extends Activity> tab = Robolectric.buildActivity(c, intent).create();
				app.adreces.add(shadowOf((WebView) tab.get().findViewById(R.id.webviewA)).getLastLoadedUrl());
				app.pestanyes.add(tab.start().postCreate(null).resume().visible());
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
		app.barra.start().resume().visible();
		idle();
		return app;
	}

	/** The tab specs in order, found by the tag that addTab gives each: "tab" + its name. */
	List<TabHost.TabSpec> specs() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(barra.get());
		List<TabHost.TabSpec> specs = new ArrayList<TabHost.TabSpec>();
		for (int n = 1; n <= 6; n++) {
			TabHost.TabSpec spec = shadowOf(barra.get().getTabHost()).getSpecByTag("tab" + settings.getString("tab" + n + "name", null));
			if (spec == null) {
				break;
			}
			specs.add(spec);
		}
		return specs;
	}

	/** A rotation, as the host hands it to an activity that handles orientation changes itself. */
	static void rotate(ActivityController<? extends Activity> controller, int orientation) {
		Configuration config = new Configuration(controller.get().getResources().getConfiguration());
		config.orientation = orientation;
		controller.configurationChange(config);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
