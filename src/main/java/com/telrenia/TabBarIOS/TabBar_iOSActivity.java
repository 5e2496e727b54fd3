/*
 * Builds the main tab screen from values cached in default shared preferences and manages an
 * optional banner ad around it. onCreate reads the stored tab names and count, then setTabs adds
 * tabs that each launch their own activity, and it loads a banner when the publicidad preference
 * is "0". The ad callbacks and onConfigurationChanged share the flags adFailed, primerAd,
 * showToast and admobVisible to decide when the banner is shown, reloaded or dropped. adRefresh
 * reaches this activity through the static tabBridge. Rotation is set to follow the sensor once
 * the first ad arrives or fails, or at once when no ad is requested.
 */
package com.telrenia.TabBarIOS;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.telrenia.nitoapp.R;

import java.io.File;

public class TabBar_iOSActivity extends TabActivity implements AdListener {
	
	/**
	 * Set to null by onPresentScreen; after that, only code guarded by showToast or a null check
	 * touches it.
	 */
	private AdView adMob;
	String nTabs = null;
	String tab1name = null;
	String tab2name = null;
	String tab3name = null;
	String tab4name = null;
	String tab5name = null;
	String tab6name = null;
	String view1 = null;
	String view2 = null;
	String view3 = null;
	String view4 = null;
	String view5 = null;
	String view6 = null;
	String publicidad = null;
	/**
	 * Keeps this default, because getPreferences reads no language key.
	 */
	String idioma = "es";
	String PACKAGE_NAME = null;
	/**
	 * adFailed records the result of the latest load, and primerAd limits onReceiveAd's setup work
	 * to the first ad received.
	 */
	boolean adFailed = false, primerAd = true;
	int increment=0;
	/**
	 * Points at the most recently constructed instance, so adRefresh can query showToast and call
	 * showToastBanner from its timer.
	 */
	public static TabBar_iOSActivity tabBridge;
	boolean admobVisible = false, showToast = true;
	
	public TabBar_iOSActivity(){
		tabBridge = this;
	}
	
	@Override
	public void onConfigurationChanged (Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// The banner is only handled while ads are enabled and no full-screen ad has been shown,
		// because onPresentScreen clears showToast and nulls adMob.
		if(publicidad.contentEquals("0") && showToast){
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
		    	// Landscape always hides the banner. Portrait retries a failed load and leaves
		    	// onReceiveAd to show the result; otherwise it shows the banner already loaded.
		    	adMob.setVisibility(View.GONE);
	        }else{
	        	if(adFailed){
	        		AdRequest adRequest = new AdRequest();
	        		adMob.loadAd(adRequest);
	        	}else{
	        		adMob.setVisibility(View.VISIBLE);
	        	}
	        }
		}
    }

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Must be set before setTabs, because addTab builds the icon file paths from the package
		// name.
		PACKAGE_NAME = getApplicationContext().getPackageName();
		
		getPreferences();
		setTabs(nTabs);
		
	}
	
	private void getPreferences(){
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
    	nTabs = settings.getString("nTabs", null);
    	tab1name = settings.getString("tab1name", null);
    	tab2name = settings.getString("tab2name", null);
    	tab3name = settings.getString("tab3name", null);
    	tab4name = settings.getString("tab4name", null);
    	tab5name = settings.getString("tab5name", null);
    	tab6name = settings.getString("tab6name", null);
    	view1 = settings.getString("view1", null);
    	view2 = settings.getString("view2", null);
    	view3 = settings.getString("view3", null);
    	view4 = settings.getString("view4", null);
    	view5 = settings.getString("view5", null);
    	view6 = settings.getString("view6", null);
    	publicidad = settings.getString("publicidad", null);
    	
    }
	
	private void setTabs(String numTabs){
		// The count decides how many tabs exist. Tab 1 is always added and each further tab needs
		// a larger count, so "3" adds tabs one to three and any value of 6 or more adds all six.
		int n = Integer.parseInt(numTabs);
		
		addTab(tab1name, "tab1", webPush.class);
		
		if(n>1) addTab(tab2name, "tab2", webPush2.class);
		if(n>2) addTab(tab3name, "tab3", webPush3.class);
		if(n>3) addTab(tab4name, "tab4", webPush4.class);
		if(n>4) addTab(tab5name, "tab5", webPush5.class);
    	if(n>5) addTab(tab6name, "tab6", webPush6.class);
    	
    	 // Selecting tabs 1 to 4 in turn makes TabHost start those tabs' activities now rather
    	 // than on the first tap. TabHost ignores indices past the last tab, and tab 0 is selected
    	 // last so the screen opens on the first tab.
    	 TabHost tabHost = getTabHost();
    	 tabHost.setCurrentTab(1);
	     tabHost.setCurrentTab(2);
	     tabHost.setCurrentTab(3);
	     tabHost.setCurrentTab(4);
    
        tabHost.setCurrentTab(0);
        
        adMob=(AdView)findViewById(R.id.adView);
        adMob.setVisibility(View.GONE);
	  // Escucha los eventos relevantes
        if(publicidad.contentEquals("0")){
        	adMob.setAdListener(this);
        	AdRequest adRequest = new AdRequest();
        	adMob.loadAd(adRequest);
        }else{
        	// With no ad requested, neither ad callback runs, so rotation is set to follow the
        	// sensor right away.
        	this.setRequestedOrientation(
    	            ActivityInfo.SCREEN_ORIENTATION_SENSOR); 
        }
        
        
	}
	
	public Boolean admobVisible(){
		return admobVisible;
	}
	
	public Boolean showToast(){
		return showToast;
	}
	
	/**
	 * labelId is both the visible title and part of the tab tag, and imageName picks the icon
	 * files. For example, imageName "tab2" on a high-density screen looks for tab2_no_current.png
	 * and tab2_gradient.png in biblioteca; low and medium density use the Lr files and extra-high
	 * density uses the Hr files.
	 */
	private void addTab(String labelId, String imageName, Class<?> c) {
		 
	     TabHost tabHost = getTabHost();
	     Intent intent = new Intent(this, c);
	     TabHost.TabSpec spec = tabHost.newTabSpec("tab" + labelId);
	     
	     View tabIndicator = LayoutInflater.from(TabBar_iOSActivity.this).inflate(R.layout.tab_indicator, getTabWidget(), false);
	     TextView title = (TextView) tabIndicator.findViewById(R.id.title);
	     title.setText(labelId);
	     ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
	     
	     File imgFile, imgFileSel;
	     DisplayMetrics dm = new DisplayMetrics();
	     getWindowManager().getDefaultDisplay().getMetrics(dm);
	     if(dm.densityDpi==DisplayMetrics.DENSITY_LOW || dm.densityDpi==DisplayMetrics.DENSITY_MEDIUM){
	    	imgFile = new  File("/data/data/"+PACKAGE_NAME+"/biblioteca/"+imageName+"noCurrentLr.png");
	    	imgFileSel = new  File("/data/data/"+PACKAGE_NAME+"/biblioteca/"+imageName+"gradientLr.png");
	     }
	     else if(dm.densityDpi==DisplayMetrics.DENSITY_XHIGH){
	    	 imgFile = new  File("/data/data/"+PACKAGE_NAME+"/biblioteca/"+imageName+"noCurrentHr.png");
		     imgFileSel = new  File("/data/data/"+PACKAGE_NAME+"/biblioteca/"+imageName+"gradientHr.png");
	     }
	     else{
	    	imgFile = new  File("/data/data/"+PACKAGE_NAME+"/biblioteca/"+imageName+"_no_current.png");
		    imgFileSel = new  File("/data/data/"+PACKAGE_NAME+"/biblioteca/"+imageName+"_gradient.png");
	     }
	     
		     // Only the unselected image's file is checked; when it is missing, the indicator
		     // keeps the layout's own icon.
		     if(imgFile.exists()){
		    	 Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			     Drawable d = new BitmapDrawable(myBitmap);
			     
			     Bitmap myBitmapSelected = BitmapFactory.decodeFile(imgFileSel.getAbsolutePath());
			     Drawable dSel = new BitmapDrawable(myBitmapSelected);
				 
			     StateListDrawable selector = new  StateListDrawable();
			     // The selected state is added first because a StateListDrawable uses the first
			     // entry whose states match; the negated state covers every unselected case.
			     selector.addState(new int[]{android.R.attr.state_selected},dSel);
			     selector.addState(new int[]{-android.R.attr.state_selected},d);
			     icon.setImageDrawable(selector);
		     }
	     
	     spec.setIndicator(tabIndicator);
	     spec.setContent(intent);
	     tabHost.addTab(spec);
	}
	
	@Override
	  public void onDestroy() {
	    // adMob may already be null after onPresentScreen.
	    if (adMob != null) {
	      adMob.destroy();
	    }
	    super.onDestroy();
	  }
	
	@Override
    // Esto se llama al cerrar un anuncio en pantalla completa
	  public void onDismissScreen(Ad ad) {
	    Log.d("AD onDismissScreen", "onDismissScreen");
	  }

	  @Override
	  // Esto se llama si AdMob no puede rellenar un anuncio
	  public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
	    String failMessage = "onFailedToReceiveAd (" + error + ")";
	    Log.d("AD failed", failMessage);
	    
	    // A failed load still unlocks rotation, and adFailed makes the next switch to portrait in
	    // onConfigurationChanged retry the request.
	    this.setRequestedOrientation(
            ActivityInfo.SCREEN_ORIENTATION_SENSOR); 
	    
	      adFailed = true;
	  }

	  @Override
	  // Esto se llama cuando se lanza un intent a una nueva aplicación
	  public void onLeaveApplication(Ad ad) {
	    Log.d("AD onLeaveApplication", "onLeaveApplication");
	  }

	  @Override
	  // Esto se llama cuando se muestra un anuncio en pantalla completa
	  public void onPresentScreen(Ad ad) {
	    Log.d("AD onPresentScreen", "onPresentScreen");
	    // After a full-screen ad the banner is dropped for good. showToast false stops adRefresh's
	    // reloads and onConfigurationChanged's handling, and the adMob reference is cleared.
	    showToast = false;
	    admobVisible = false;
	    adMob.setVisibility(View.GONE);
	    adMob = null;
	  }

	  @Override
	  // Esto se llama cuando se ha rellenado un anuncio
	  public void onReceiveAd(Ad ad) {
		  // Later ads, including those reloaded by adRefresh, only reach the log call below.
		  if(primerAd) {
			  if(showToast){
				  showToastBanner();	
			  }
			  adFailed = false;
		      int orientation = this.getResources().getConfiguration().orientation;
			  // The banner shows here only if the first ad arrives in portrait. In landscape it
			  // stays hidden until onConfigurationChanged shows it on the next rotation, since
			  // adFailed is now false.
			  if(publicidad.contentEquals("0") && orientation==Configuration.ORIENTATION_PORTRAIT){
				    adMob.setVisibility(View.VISIBLE);
				    admobVisible = true;
				    if(showToast){
				    	// Starts reloading the banner every 20 seconds through adRefresh.
				    	new  adRefresh(this,20,adMob);	
				    }
				    
				    String altura;
				    // The height handed to the page is 50 on phones and 90 on tablets, as decided
				    // by isTablet.
				    if(!isTablet())
				    	altura = "50";
				    else 
				    	altura = "90";
				    
				    // Runs a page script in the web view reached through webPush.webBridge,
				    // passing the height, for example javascript:...(50) on a phone.
				    webPush.webBridge.webviewA.loadUrl("javascript:fixAndroid("+altura+")");	    
			  }
			  
			  primerAd = false;
			  
			  this.setRequestedOrientation(
	            ActivityInfo.SCREEN_ORIENTATION_SENSOR); 
		  }
	    Log.d("AD onReceiveAd", "onReceiveAd");
	    
	  }

	  public void showToastBanner() {
		}

	private boolean isTablet() {
	    Display display = getWindowManager().getDefaultDisplay();  
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		
		int widthPx = displayMetrics.widthPixels;
		int heightPx = displayMetrics.heightPixels;
		// Pixels divided by dots per inch gives inches. For example, 1280x800 at 160 dpi gives 8
		// and 5, a diagonal of about 9.4, so it counts as a tablet. 800x480 at 240 dpi gives
		// about 3.3 and 2, about 3.9.
		double widthInches = (double) widthPx / displayMetrics.densityDpi;
		double heightInches = (double) heightPx / displayMetrics.densityDpi;

		double screenDiagonal = Math.sqrt((widthInches * widthInches) + (heightInches * heightInches));
		
		// A diagonal of exactly 7.0 inches counts as a tablet.
		if(screenDiagonal >= 7.0 )
				return true;
		else
				return false;
	}
}
