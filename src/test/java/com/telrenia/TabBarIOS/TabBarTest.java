/*
 * Covers the tab bar built from the stored preferences: tab count, titles, icons and page
 * activities, and the banner. For the banner it checks visibility by orientation, screen size,
 * network and the ad option, its refresh timer and the first tab's full-screen ad timer. Every
 * test starts the app through App.start, with preferences overridden where needed, and then drives
 * rotations, callbacks and the main looper by hand. Timer tests sleep in real time and idle the
 * looper on each pass so that work posted to the UI thread runs.
 */
package com.telrenia.TabBarIOS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.ads.AdView;
import com.telrenia.nitoapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabBarTest {

	private static View indicator(TabHost.TabSpec spec) {
		return shadowOf(spec).getIndicatorAsView();
	}

	private static String lastUrl(WebView view) {
		return shadowOf(view).getLastLoadedUrl();
	}

	/**
	 * The first tab's view A receives the sizing call when the first banner arrives.
	 */
	private static WebView firstTabPage(App app) {
		return (WebView) app.pestanyes.get(0).get().findViewById(R.id.webviewA);
	}

	@Test
	public void showsTheShippedTabsWithTheirTitlesIconsAndPages() {
		List<TabHost.TabSpec> specs = App.start().specs();

		// The shipped properties hold three tabs, mapped in order onto webPush, webPush2 and
		// webPush3.
		assertEquals(3, specs.size());
		String[] titles = {"Inicio", "Noticias", "Contacto"};
		Class<?>[] pages = {webPush.class, webPush2.class, webPush3.class};
		for (int i = 0; i < 3; i++) {
			View indicator = indicator(specs.get(i));
			assertEquals(titles[i], ((TextView) indicator.findViewById(R.id.title)).getText().toString());
			// A StateListDrawable here means the icon was built from files in biblioteca/ rather
			// than taken from the layout.
			assertTrue(((ImageView) indicator.findViewById(R.id.icon)).getDrawable() instanceof StateListDrawable);
			assertEquals(pages[i].getName(), shadowOf(specs.get(i)).getContentAsIntent().getComponent().getClassName());
		}
	}

	@Test
	public void moreThanSixTabsGiveSixAndTabsWithoutIconFilesKeepTheLayoutIcon() {
		List<TabHost.TabSpec> specs = App.start("nTabs", "9", "tab4name", "Cuatro", "tab5name", "Cinco", "tab6name", "Seis",
				"view4", "inicio", "view5", "inicio", "view6", "inicio").specs();

		// An nTabs of 9 still gives six specs, and the sixth tab runs webPush6.
		assertEquals(6, specs.size());
		assertEquals(webPush6.class.getName(), shadowOf(specs.get(5)).getContentAsIntent().getComponent().getClassName());
		// Tab three has its icon file copied by the launcher, but tab four has none, so it keeps
		// the layout's drawable.
		assertTrue(((ImageView) indicator(specs.get(2)).findViewById(R.id.icon)).getDrawable() instanceof StateListDrawable);
		assertFalse(((ImageView) indicator(specs.get(3)).findViewById(R.id.icon)).getDrawable() instanceof StateListDrawable);
	}

	@Test
	public void theFirstBannerShowsInPortraitSizesTheFirstPageAndHidesInLandscapeUntilTheAdIsOpened() {
		App app = App.start();
		TabBar_iOSActivity barra = app.barra.get();
		View banner = barra.findViewById(R.id.adView);

		assertEquals(View.VISIBLE, banner.getVisibility());
		// In portrait, the first page is given the 50 height of the default screen's banner.
		assertEquals("javascript:fixAndroid(50)", lastUrl(firstTabPage(app)));
		// The requested orientation already follows the sensor, so rotation is not locked once the
		// first banner is in.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, barra.getRequestedOrientation());

		App.rotate(app.barra, Configuration.ORIENTATION_LANDSCAPE);
		assertEquals(View.GONE, banner.getVisibility());
		App.rotate(app.barra, Configuration.ORIENTATION_PORTRAIT);
		assertEquals(View.VISIBLE, banner.getVisibility());

		// Once the ad has been opened, a rotation back to portrait no longer shows the banner.
		barra.onPresentScreen((AdView) banner);
		App.rotate(app.barra, Configuration.ORIENTATION_PORTRAIT);
		assertEquals(View.GONE, banner.getVisibility());
		assertFalse(barra.admobVisible());
	}

	@Test
	@Config(qualifiers = "w600dp-h1024dp-port-mdpi")
	public void aSevenInchTabletGetsTheTallerBannerFromTheFirstAdAndEveryTab() {
		App app = PaginaTest.startSixTabs();
		assertEquals("javascript:fixAndroid(90)", lastUrl(firstTabPage(app)));

		for (ActivityController<? extends Activity> tab : app.pestanyes) {
			// Each tab's view B gets the same height when that tab rotates, not only the first
			// tab.
			App.rotate(tab, Configuration.ORIENTATION_PORTRAIT);
			assertEquals(tab.get().getClass().getName(), "javascript:fixAndroid(90)", lastUrl((WebView) tab.get().findViewById(R.id.webviewB)));
		}
	}

	@Test
	public void aFailedBannerUnlocksRotationAndIsLoadedAgainOnReturnToPortrait() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The original network is saved so it can be restored later in the test.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		App app = App.start();
		View banner = app.barra.get().findViewById(R.id.adView);

		// With no network the banner stays hidden, and rotation is still left free.
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, app.barra.get().getRequestedOrientation());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		App.rotate(app.barra, Configuration.ORIENTATION_LANDSCAPE);
		App.rotate(app.barra, Configuration.ORIENTATION_PORTRAIT);
		// Idling the looper runs the new banner load posted when the screen returns to portrait.
		App.idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void withoutAdsTheBannerStaysHiddenAndRotationIsFreeAtOnce() {
		// A publicidad value of 1 turns the ads off.
		App app = App.start("publicidad", "1");

		assertEquals(View.GONE, app.barra.get().findViewById(R.id.adView).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, app.barra.get().getRequestedOrientation());
		// No full-screen ad timer is created in the first tab.
		assertNull(((webPush) app.pestanyes.get(0).get()).timer);
	}

	/**
	 * Counts calls instead of showing the toast. App.start builds this class in place of the tab
	 * bar.
	 */
	public static class ToastCounter extends TabBar_iOSActivity {
		int toasts;

		@Override
		public void showToastBanner() {
			toasts++;
		}
	}

	@Test
	public void theRefreshReloadsTheBannerToastsEveryEighthTimeAndStopsOnceTheAdIsOpened() throws Exception {
		ToastCounter barra = (ToastCounter) App.start(ToastCounter.class).barra.get();
		AdView banner = (AdView) barra.findViewById(R.id.adView);
		// The first ad may already have shown a toast, so only later toasts are counted.
		int toastsAfterFirstAd = barra.toasts;

		long start = System.currentTimeMillis();
		// A period of 1 means one second per reload, so the loop waits up to 95 × 100 ms for one
		// more toast.
		adRefresh refresh = new adRefresh(barra, 1, banner);
		for (int i = 0; i < 95 && barra.toasts == toastsAfterFirstAd; i++) {
			Thread.sleep(100);
			App.idle();
		}
		assertEquals(toastsAfterFirstAd + 1, barra.toasts);
		// The eighth reload of a one-second period comes eight seconds on.
		assertTrue(System.currentTimeMillis() - start >= 7900);

		barra.onPresentScreen(banner);
		// After onPresentScreen the refresh clears its timer within about 1.5 s of polling.
		for (int i = 0; i < 15 && refresh.timer != null; i++) {
			Thread.sleep(100);
			App.idle();
		}
		assertNull(refresh.timer);
	}

	@Test
	public void theFullScreenAdOfTheFirstTabIsShownOnceReady() throws Exception {
		webPush page = (webPush) App.start().pestanyes.get(0).get();

		// The first tab creates the ad timer at start.
		assertNotNull(page.timer);
		// The first try comes 4 s after the ad; the timer hands the showing to the UI thread.
		Thread.sleep(5000);
		// The timer is still set after 5 s because showing the ad waits on the looper, which has
		// not idled yet.
		assertNotNull(page.timer);
		for (int i = 0; i < 30 && page.timer != null; i++) {
			App.idle();
			Thread.sleep(100);
		}
		assertNull(page.timer);
	}
}
