package com.telrenia.TabBarIOS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.telrenia.nitoapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** webPush2, 4, 5 and 6 each check a link before following it. */
@RunWith(RobolectricTestRunner.class)
public class PathCheckTest {

	@Test
	public void aLinkThatATabsOwnCheckRefusesIsNotFollowed() {
		App app = PaginaTest.startSixTabs();
		for (int tab : new int[] {1, 3, 4, 5}) {
			WebView a = (WebView) app.pestanyes.get(tab).get().findViewById(R.id.webviewA);
			WebView b = (WebView) app.pestanyes.get(tab).get().findViewById(R.id.webviewB);
			String before = PaginaTest.last(b);
			// webPush4 follows event: links only from a local page; the others keep views inside vistas/.
			a.loadUrl(tab == 3 ? "http://www.example.com/" : App.VISTAS + "inicio.html");

			String link = tab == 3 ? "event:normal:noticias" : "event:normal:../../../../etc/hosts";
			PaginaTest.click(a, link);
			assertEquals(link + " in tab " + (tab + 1), before, PaginaTest.last(b));
		}
	}
}
