/*
 * Runs the same checks against each of the six tab pages, using a start in which tabs four to six
 * reuse the three shipped views. Each run starts the whole app, takes one tab's activity and its
 * two web views, A and B, and then drives them by hand. The test calls the WebViewClient and
 * WebChromeClient callbacks that a real WebView would call, and it finishes loads itself through
 * finish. Assertions then read the last loaded address and the visibility of the loading panel,
 * the social bar and its buttons.
 */
package com.telrenia.TabBarIOS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.TextView;

import com.telrenia.nitoapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** The pages of the six tabs, each run as the tab bar starts it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PaginaTest {

	/**
	 * The display name is the tab's activity name, taken from the second column.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
	public static Collection<Object[]> pages() {
		// Columns: the tab's index in pestanyes, its activity name, and the host that its document
		// links put into the viewer address. The first tab and the sixth use different hosts from
		// the four in between.
		return Arrays.asList(new Object[][] {
				{0, "webPush", "docs-host.example"},
				{1, "webPush2", "appeditor.example"},
				{2, "webPush3", "appeditor.example"},
				{3, "webPush4", "appeditor.example"},
				{4, "webPush5", "appeditor.example"},
				{5, "webPush6", "apphost.example"}});
	}

	/**
	 * Index into app.pestanyes, so 0 is the first tab.
	 */
	private final int tab;
	/**
	 * Expected host in the document viewer address, such as appeditor.example for tabs two to
	 * five.
	 */
	private final String editorHost;

	private App app;
	private ActivityController<? extends Activity> controller;
	private Activity page;
	private WebView a, b;

	/**
	 * The name parameter is not stored and serves only as the run's label.
	 */
	public PaginaTest(int tab, String name, String editorHost) {
		this.tab = tab;
		this.editorHost = editorHost;
	}

	/**
	 * Raises nTabs to 6 and names tabs four to six, pointing them at the three shipped views
	 * again. Tab i therefore shows views[i % 3]: tab index 4 shows noticias.
	 */
	static App startSixTabs() {
		return App.start("nTabs", "6", "tab4name", "Cuatro", "tab5name", "Cinco", "tab6name", "Seis",
				"view4", "inicio", "view5", "noticias", "view6", "contacto");
	}

	@Before
	public void startTheApp() {
		// Every test starts a fresh app, so no history, dialogs or started intents carry over
		// between tests.
		app = startSixTabs();
		controller = app.pestanyes.get(tab);
		page = controller.get();
		a = (WebView) page.findViewById(R.id.webviewA);
		b = (WebView) page.findViewById(R.id.webviewB);
		// Robolectric's WebView takes the javascript: calls since the first load for the page in
		// view, which in a real one stays the local page (webPush4 checks it).
		a.loadUrl(App.VISTAS + "inicio.html");
	}

	/**
	 * Returns what the page's WebViewClient answers. True means the page handled the link itself,
	 * and false leaves the load to the WebView.
	 */
	static boolean click(WebView view, String url) {
		return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	/** The page last asked for has loaded. */
	static void finish(WebView view) {
		// Takes the address last passed to loadUrl as the page that has just ended.
		String url = shadowOf(view).getLastLoadedUrl();
		// The entry goes into the history before onPageFinished, as in a real load, so the
		// client's back checks see it.
		shadowOf(view).pushEntryToHistory(url);
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
	}

	static String last(WebView view) {
		return shadowOf(view).getLastLoadedUrl();
	}

	/**
	 * Returns VISIBLE, INVISIBLE or GONE for the view with this id in the page.
	 */
	private int visibility(int id) {
		return page.findViewById(id).getVisibility();
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * The social bar is shown and the loading panel is hidden, while each of the three buttons has
	 * the visibility given.
	 */
	private void assertBar(int volver, int goBack, int reload) {
		assertEquals(View.VISIBLE, visibility(R.id.barraSocial));
		assertEquals(volver, visibility(R.id.volver));
		assertEquals(goBack, visibility(R.id.goBack));
		assertEquals(reload, visibility(R.id.reload));
		assertEquals(View.GONE, visibility(R.id.Cargando));
	}

	@Test
	public void loadsItsViewWithTheLoadingTextInItsLanguageUntilThePageEnds() {
		String[] views = {"inicio", "noticias", "contacto"};
		assertEquals(App.VISTAS + views[tab % 3] + ".html", app.adreces.get(tab));
		assertEquals("Cargando...", text(R.id.Cargandotxt));
		assertEquals(View.VISIBLE, visibility(R.id.Cargando));
		assertEquals(View.GONE, visibility(R.id.barraSocial));

		// Only the end of A's load hides the loading panel and shows A's layout.
		finish(a);
		assertEquals(View.GONE, visibility(R.id.Cargando));
		assertEquals(View.VISIBLE, visibility(R.id.aLayout));
	}

	@Test
	public void aSocialLinkOpensTheAddressInTheOtherViewUnderTheBar() {
		// The link's parts, separated by colons, are the kind, the page to return to, an address
		// without its scheme and a percent-encoded title. B first loads the blank asset page, and
		// the title is shown decoded.
		assertTrue(click(a, "event:inici:inicio.html:example.com/nitoapp:Nito%20en%20la%20red"));
		assertEquals("file:///android_asset/blanc.html", last(b));
		assertEquals("Nito en la red", text(R.id.nomBarra));

		finish(b);
		assertEquals("http://www.example.com/nitoapp", last(b));
		finish(b);
		assertEquals(View.VISIBLE, visibility(R.id.bLayout));
		assertEquals(View.GONE, visibility(R.id.aLayout));
		assertBar(View.VISIBLE, View.VISIBLE, View.VISIBLE);
	}

	@Test
	public void aSocialLinkInTheSecondViewOpensInTheFirst() {
		// B is made the view in front, so the link opens in A and the roles of the two views swap.
		b.loadUrl(App.VISTAS + "noticias.html");
		click(b, "event:inici:noticias.html:example.com/nitoapp:Nito");
		assertEquals("file:///android_asset/blanc.html", last(a));

		finish(a);
		assertEquals("http://www.example.com/nitoapp", last(a));
		finish(a);
		assertEquals(View.VISIBLE, visibility(R.id.aLayout));
		assertEquals(View.GONE, visibility(R.id.bLayout));
		assertBar(View.VISIBLE, View.VISIBLE, View.VISIBLE);

		a.loadUrl("http://www.example.com/otra");
		finish(a);
		// Back is pressed on the page in front, now A, and the loading panel stays hidden
		// afterwards.
		page.findViewById(R.id.goBack).performClick();
		assertEquals(View.GONE, visibility(R.id.Cargando));
	}

	@Test
	public void aFirstSocialLinkKeepsItsMobileAddressAndHasNoWayBack() {
		// With primer as the return page, volver stays hidden. A is made invisible as soon as the
		// link is clicked, before either load ends.
		click(a, "event:inici:primer:m.example.com/nitoapp:Nito%20m%C3%B3vil");
		assertEquals(View.INVISIBLE, visibility(R.id.aLayout));
		finish(b);
		assertEquals("http://m.example.com/nitoapp", last(b));
		finish(b);
		assertEquals("Nito móvil", text(R.id.nomBarra));
		assertEquals(View.VISIBLE, visibility(R.id.bLayout));
		assertBar(View.GONE, View.VISIBLE, View.VISIBLE);
	}

	@Test
	public void aDocumentLinkShowsTheFileInTheViewerWithoutBackOrReload() {
		// The viewer address is built from the editor host, the IDUser 1024 and IDApp 77 stored by
		// the launcher, and the file name guia.pdf. The local path in the link is the page to
		// return to.
		assertTrue(click(a, "event:doc:pdf:/data/data/com.telrenia.nitoapp/appfiles/vistas/inicio.html:guia.pdf:Guia"));
		assertEquals("http://docs.google.com/gview?embedded=true&url=http://www." + editorHost
				+ "/Editor/usuarios/1024/aplicaciones/77/biblioteca/box/guia.pdf", last(b));

		finish(b);
		assertEquals("Guia", text(R.id.nomBarra));
		// A document offers only volver, since goBack and reload are invisible.
		assertBar(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
	}

	@Test
	public void anRssLinkOpensTheFeedUnderTheRssBar() {
		assertTrue(click(a, "event:doc:rss:noticias:/data/data/com.telrenia.nitoapp/appfiles/vistas/noticias.html:example.com/feed.xml"));
		assertEquals("http://example.com/feed.xml", last(b));

		finish(b);
		assertEquals("RSS", text(R.id.nomBarra));
		assertBar(View.VISIBLE, View.VISIBLE, View.VISIBLE);
	}

	@Test
	public void aNormalLinkOpensTheLocalViewWithoutTheBar() {
		// A normal link names a view, which is opened as VISTAS + name + .html in B with no bar.
		assertTrue(click(a, "event:normal:noticias"));
		assertEquals(App.VISTAS + "noticias.html", last(b));

		finish(b);
		assertEquals(View.VISIBLE, visibility(R.id.bLayout));
		assertEquals(View.GONE, visibility(R.id.aLayout));
		assertEquals(View.GONE, visibility(R.id.barraSocial));
		assertEquals(View.GONE, visibility(R.id.Cargando));
	}

	private void openSocialLink() {
		// Two finishes are needed: one for the blank page and one for the social address.
		click(a, "event:inici:inicio.html:example.com/nitoapp:Nito");
		finish(b);
		finish(b);
	}

	@Test
	public void theBarButtonsReloadGoBackAndReturnToTheOrigin() {
		openSocialLink();
		// An ordinary web link is not taken over, so the WebView loads it; the test then does that
		// load by hand.
		assertFalse(click(b, "http://www.example.com/otra"));
		b.loadUrl("http://www.example.com/otra");
		finish(b);

		// reload loads the social link's address again, not the page currently shown.
		page.findViewById(R.id.reload).performClick();
		assertEquals("http://www.example.com/nitoapp", last(b));
		page.findViewById(R.id.goBack).performClick();
		assertEquals(1, shadowOf(b).getGoBackInvocations());

		// volver sends A back to the page named in the link, and once that page ends the bar is
		// hidden.
		page.findViewById(R.id.volver).performClick();
		assertEquals(App.VISTAS + "inicio.html", last(a));
		finish(a);
		assertEquals(View.VISIBLE, visibility(R.id.aLayout));
		assertEquals(View.GONE, visibility(R.id.barraSocial));
	}

	@Test
	public void backStopsAtTheBlankPageAndTheEditorsHost() {
		openSocialLink();
		// Right after opening, the entry behind the address is the blank page, so back makes no
		// goBack call.
		page.findViewById(R.id.goBack).performClick();
		assertEquals(0, shadowOf(b).getGoBackInvocations());

		// A page on the tab's editor host acts as a floor as well. Back from the next page does
		// not return to it and leaves the loading panel hidden.
		b.loadUrl("http://www." + editorHost + "/Editor/");
		finish(b);
		b.loadUrl("http://www.example.com/otra");
		finish(b);
		page.findViewById(R.id.goBack).performClick();
		assertEquals(0, shadowOf(b).getGoBackInvocations());
		assertEquals(View.GONE, visibility(R.id.Cargando));
	}

	@Test
	public void backStopsAtTheFirstPageOfAView() {
		click(a, "event:normal:noticias");
		finish(b);
		click(b, "http://www.example.com/otra");
		b.loadUrl("http://www.example.com/otra");
		finish(b);

		// The history holds noticias and then otra, and only the first press calls goBack. The
		// second press is refused at the view's first page.
		page.findViewById(R.id.goBack).performClick();
		page.findViewById(R.id.goBack).performClick();
		assertEquals(1, shadowOf(b).getGoBackInvocations());
	}

	@Test
	public void phoneVideoDownloadAndPlaylistLinks() {
		// A tel: link opens the dialer with the same number rather than loading it in the page.
		assertTrue(click(a, "tel:+34900000000"));
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+34900000000", dial.getDataString());

		// The video link is turned into a watch address carrying the same id, without its query.
		assertTrue(click(a, "vnd.youtube:M7lc1UVf-VE?autoplay=1"));
		Intent video = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://www.youtube.com/watch?v=M7lc1UVf-VE", video.getDataString());

		// A download in either view is handed off as an ACTION_VIEW intent for the same address.
		shadowOf(b).getDownloadListener().onDownloadStart("http://www.example.com/guia.pdf", "", "", "application/pdf", 10);
		Intent download = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.example.com/guia.pdf", download.getDataString());

		assertTrue(click(a, "event:playlist"));
		// The playlist link calls a page function with the stored user and app ids as strings.
		assertEquals("javascript:setVars(\"1024\",\"77\")", last(a));
	}

	@Test
	public void aPageThatFailsToLoadIsReplacedByTheNoConnectionPage() {
		for (WebView view : new WebView[] {a, b}) {
			// Error code -2 with a failing address replaces the page in both A and B with the
			// no-connection asset.
			shadowOf(view).getWebViewClient().onReceivedError(view, -2, "host lookup", "http://www.example.com/");
			assertEquals("file:///android_asset/internet.html", last(view));
		}
	}

	@Test
	public void locationIsGrantedToLocalPagesAndAskedForElsewhere() {
		final List<String> answers = new ArrayList<String>();
		GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
			public void invoke(String origin, boolean allow, boolean retain) {
				answers.add(origin + " " + allow);
			}
		};
		shadowOf(a).getWebChromeClient().onGeolocationPermissionsShowPrompt("file://", callback);
		assertEquals(Arrays.asList("file:// true"), answers);

		answers.clear();
		for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
			// Any other origin shows a dialog, where the positive button grants and the negative
			// button refuses.
			shadowOf(b).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://www.example.com", callback);
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.getButton(button).performClick();
			// Dialog button clicks are delivered through the main looper, so the answer is only
			// recorded once it has idled.
			App.idle();
		}
		assertEquals(Arrays.asList("http://www.example.com true", "http://www.example.com false"), answers);
	}

	@Test
	public void rotationSizesBothViewsForTheBannerAndResumeFixesTheMaps() {
		// Landscape gives both views the javascript call with 0 and portrait gives 50, the banner
		// height in this default screen.
		App.rotate(controller, Configuration.ORIENTATION_LANDSCAPE);
		assertEquals("javascript:fixAndroid(0)", last(a));
		assertEquals("javascript:fixAndroid(0)", last(b));
		App.rotate(controller, Configuration.ORIENTATION_PORTRAIT);
		assertEquals("javascript:fixAndroid(50)", last(a));
		assertEquals("javascript:fixAndroid(50)", last(b));

		// A pause and resume sends the map call to both views.
		controller.pause().resume();
		assertEquals("javascript:fixAndroidMapas()", last(a));
		assertEquals("javascript:fixAndroidMapas()", last(b));
	}
}
