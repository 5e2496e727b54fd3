// Stand-in for the ad service's SDK, which is not rebuilt here: a banner view. A load fetches
// nothing; later on the main thread, as a real load answers after the network, the listener is
// handed an ad, or told that the load failed where the device has no network.
package com.google.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFFFC107);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				NetworkInfo red = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				if (red != null && red.isConnected()) {
					listener.onReceiveAd(AdView.this);
				} else {
					listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NETWORK_ERROR);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
