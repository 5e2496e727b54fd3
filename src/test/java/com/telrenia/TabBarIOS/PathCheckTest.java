/*
 * Checks that tab pages refuse some event: links, and that document and feed links cannot set a
 * page outside the views folder as the page volver goes back to. Both tests start six tabs and run
 * the same steps across several tabs. They compare the last address of each view before and after.
 */
package com.telrenia.TabBarIOS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.telrenia.nitoapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tabs check a link before following it, and before taking its page as the way back. */
@RunWith(RobolectricTestRunner.class)
public class PathCheckTest {

	@Test
	public void aLinkThatATabsOwnCheckRefusesIsNotFollowed() {
		App app = PaginaTest.startSixTabs();
		// These are indexes 1, 3, 4 and 5, meaning tabs two, four, five and six.
		for (int tab : new int[] {1, 3, 4, 5}) {
			WebView a = (WebView) app.pestanyes.get(tab).get().findViewById(R.id.webviewA);
			WebView b = (WebView) app.pestanyes.get(tab).get().findViewById(R.id.webviewB);
			// B's address is taken before the click, so a refused link leaves it unchanged.
			String before = PaginaTest.last(b);
			// webPush4 follows event: links only from a local page; the others keep views inside vistas/.
			a.loadUrl(tab == 3 ? "http://www.example.com/" : App.VISTAS + "inicio.html");

			// Tab index 3 gets a harmless link from a web page, while the others get a local page
			// and a view name that climbs out of vistas/.
			String link = tab == 3 ? "event:normal:noticias" : "event:normal:../../../../etc/hosts";
			PaginaTest.click(a, link);
			assertEquals(link + " in tab " + (tab + 1), before, PaginaTest.last(b));
		}
	}

	@Test
	public void aDocumentOrFeedNeverReturnsToAPageOutsideTheViews() {
		App app = PaginaTest.startSixTabs();
		// This file is under the app folder but outside appfiles/vistas/.
		String fuera = "/data/data/com.telrenia.nitoapp/biblioteca/pagina.html";
		for (int tab = 0; tab < 6; tab++) {
			// The pdf and rss links both name fuera as the return page, across all six tabs.
			for (String link : new String[] {"event:doc:pdf:" + fuera + ":guia.pdf:Guia", "event:doc:rss:x:" + fuera + ":example.com/feed.xml"}) {
				WebView a = (WebView) app.pestanyes.get(tab).get().findViewById(R.id.webviewA);
				WebView b = (WebView) app.pestanyes.get(tab).get().findViewById(R.id.webviewB);
				a.loadUrl(tab == 3 ? "http://www.example.com/" : App.VISTAS + "inicio.html");
				PaginaTest.click(a, link);
				// volver is pressed right after the click, without waiting for any load to finish,
				// so neither view is left showing fuera.
				app.pestanyes.get(tab).get().findViewById(R.id.volver).performClick();
				assertNotEquals(link + " in tab " + (tab + 1), "file:" + fuera, PaginaTest.last(b));
				assertNotEquals(link + " in tab " + (tab + 1), "file:" + fuera, PaginaTest.last(a));
			}
		}
	}
}
