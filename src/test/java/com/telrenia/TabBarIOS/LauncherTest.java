/*
 * Runs the launcher once under Robolectric with the shipped assets. It then checks three things:
 * the stored preferences, that two listed files were written to the app folder, and that the tab
 * bar intent was sent while the launcher finished.
 */
package com.telrenia.TabBarIOS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void storesTheShippedPropertiesPlacesTheFilesAndOpensTheTabBar() {
		// Deleting both files first means their lengths can only be non-zero if this launch copied
		// them. File.length gives 0 for a file that does not exist.
		File vista = new File("/data/data/com.telrenia.nitoapp/appfiles/vistas/noticias.html");
		File icono = new File("/data/data/com.telrenia.nitoapp/biblioteca/tab3gradientHr.png");
		vista.delete();
		icono.delete();

		// setup drives the activity through create, start and resume, so all of onCreate has run.
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(launcher);
		assertEquals("3", settings.getString("nTabs", null));
		assertEquals("Inicio", settings.getString("tab1name", null));
		assertEquals("Contacto", settings.getString("tab3name", null));
		assertEquals("noticias", settings.getString("view2", null));
		// The shipped XML has no fourth view, and storing null removes the key, so the default
		// null comes back.
		assertEquals(null, settings.getString("view4", null));
		assertEquals("0", settings.getString("publicidad", null));
		assertEquals("es", settings.getString("idioma", null));
		// These two values come from the string resources, not from the properties XML.
		assertEquals("1024", settings.getString("IDUser", null));
		assertEquals("77", settings.getString("IDApp", null));
		assertTrue(vista.length() > 0);
		assertTrue(icono.length() > 0);

		// Robolectric records the intent passed to startActivity instead of launching it.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(TabBar_iOSActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}
}
