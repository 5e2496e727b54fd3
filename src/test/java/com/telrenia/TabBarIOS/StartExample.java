package com.telrenia.TabBarIOS;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.telrenia.nitoapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Starts the app in Robolectric as a tap on its icon does and prints what the screen shows. Run by
 * the README's start command, outside the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		App app = App.start();
		List<TabHost.TabSpec> specs = app.specs();
		for (int i = 0; i < specs.size(); i++) {
			View indicator = shadowOf(specs.get(i)).getIndicatorAsView();
			boolean biblioteca = ((ImageView) indicator.findViewById(R.id.icon)).getDrawable() instanceof StateListDrawable;
			TextView loading = (TextView) app.pestanyes.get(i).get().findViewById(R.id.Cargandotxt);
			System.out.println("Tab " + (i + 1) + ": " + ((TextView) indicator.findViewById(R.id.title)).getText()
					+ ", icon " + (biblioteca ? "from biblioteca/" : "of the layout"));
			System.out.println("  page " + app.adreces.get(i) + ", loading text \"" + loading.getText() + "\"");
		}
		boolean banner = app.barra.get().findViewById(R.id.adView).getVisibility() == View.VISIBLE;
		System.out.println("Banner: " + (banner ? "shown" : "hidden"));
	}
}
