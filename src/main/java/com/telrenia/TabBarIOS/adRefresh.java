/*
 * Reloads a banner ad on a fixed timer while its activity is alive. The constructor schedules the
 * task itself, run moves the work onto the UI thread, and each pass checks the activity's
 * showToast flag to reload or stop.
 */
package com.telrenia.TabBarIOS;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

class adRefresh extends TimerTask {
    Activity context;
    AdView av;
    Timer timer;
    boolean showToast  = true;
    int adCounter = 0;

    public adRefresh (Activity context, int seconds, AdView adView) {
        this.context = context;
        av= adView;
        timer=new Timer ();
        // The first delay and the period are both in milliseconds, so 20 seconds gives a reload
        // every 20000 ms.
        timer.schedule (this, seconds*1000,seconds*1000 );
    }

    @Override
    public void run () {
        // Once the activity is finishing or absent, the timer is cancelled instead.
        if (context != null && !context.isFinishing ()) {
            context.runOnUiThread (new Runnable (){
                public void run () {
                	showToast = TabBar_iOSActivity.tabBridge.showToast();
        		    if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
        		    	if(showToast){
		                	av.setVisibility(View.GONE);
		        		    AdRequest adRequest = new AdRequest();
		                    av.loadAd(adRequest);
		                    av.setVisibility(View.VISIBLE);
		                    adCounter++;
		                    // With the activity's 20-second period, every eighth reload, about
		                    // every 160 seconds, calls showToastBanner.
		                    if(adCounter==8){
		                    	TabBar_iOSActivity.tabBridge.showToastBanner();
		                    	adCounter=0;
		                    }
        		    	}else{
        		    		timer.cancel();
        		    		timer = null;
        		    	}
        		    }
                }
            });
        } else {
            timer.cancel ();
        }
    }
}
