// Stand-in for the ad service's SDK, which is not rebuilt here: a full-screen ad. A load fetches
// nothing; the ad is ready, and the listener told, later on the main thread. Showing it reports
// onPresentScreen.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private AdListener listener;
	private volatile boolean ready;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ready = true;
				if (listener != null) {
					listener.onReceiveAd(InterstitialAd.this);
				}
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		ready = false;
		if (listener != null) {
			listener.onPresentScreen(this);
		}
	}
}
