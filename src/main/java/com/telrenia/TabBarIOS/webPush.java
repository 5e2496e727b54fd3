/*
 * Shows app pages in two WebViews that take turns in front, and lets those pages steer the screen
 * through custom "event:" links that each view's shouldOverrideUrlLoading splits on ':'. Most
 * links load their target into the other view, and that view's onPageFinished swaps the layouts,
 * shows or hides the social bar and hides the loading overlay. A social link first loads a blank
 * page into the other view, whose onPageFinished then loads urlDesti, so the steps are link, blank
 * page, target. Shared fields (isA, isSocial, isPrimer, isDoc, isVolver, aView, tipusVista,
 * urlOrigen, urlDesti) carry state between these callbacks and the toolbar buttons, which act on
 * whichever view isA marks. When ads are enabled, an interstitial is loaded in onCreate and shown
 * by a timer once onReceiveAd fires.
 */
package com.telrenia.TabBarIOS;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.telrenia.nitoapp.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements AdListener so the interstitial created in onCreate reports its load result back to
 * this activity.
 */
public class webPush extends Activity implements AdListener{

	/**
	 * Only one of the two layouts holding these views is shown at a time; isA says which view the
	 * toolbar buttons act on.
	 */
	WebView webviewA;
	WebView webviewB;
	Button btnReload;
	Button btngoBack;
	Button btnVolver;

	View barraSocial;


	TextView nombarra;

	/**
	 * Page that Volver reloads, always a file URL under appfiles/vistas.
	 */
	String urlOrigen=null;
	/**
	 * Page that Reload reloads and that a finished blank page loads next.
	 */
	String urlDesti=null;
	String nomBarra=null;

	String socialUrl=null;
	public String idusuari=null;
	String idaplicacio=null;
	String idvista=null;

	Boolean isSocial=false;
	Boolean isPrimer=false;
	Boolean isDoc=false;

	/**
	 * Set to true by A's link handler and to false by B's, and flipped by Volver.
	 */
	Boolean isA=true;

	/**
	 * Makes the next finished page hide the social bar, then is cleared there.
	 */
	Boolean isVolver=false;

	 /**
	  * Stays true until a primer link in A sets it to false; while false, A's onPageFinished
	  * leaves the layouts alone and B's shows the bar from its own branch.
	  */
	 Boolean aView=true;
	 String tipusVista=null;
	 
	 String idioma="es";
	 
	 String PACKAGE_NAME=null;
	 
	 private InterstitialAd interstitial;
	 Timer timer;
	 
	 public static webPush webBridge;
	 
	 /**
	  * Each new instance replaces webBridge, so it refers to the most recently built activity.
	  */
	 public webPush() {
			webBridge=this;
		}
	 

	 @Override
	 public void onConfigurationChanged(Configuration newConfig) {
	 	// The ad state is read before super so the bottom gap matches the ad banner. Portrait with
	 	// the ad shown gives 50 on a phone and 90 on a tablet, and anything else gives 0. A
	 	// portrait tablet with the ad therefore runs fixAndroid(90) in both pages.
	 	Boolean admobVisible = TabBar_iOSActivity.tabBridge.admobVisible();
	 	
	 	super.onConfigurationChanged(newConfig);
	 	
	 	String altura = "0";
	 	if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && admobVisible){
	 		if(!isTablet()){
	 			altura = "50";
	 		}else{
	 			altura = "90";
	 		}
	 	}
	 	
	 	webviewA.loadUrl("javascript:fixAndroid("+altura+")");
	 	webviewB.loadUrl("javascript:fixAndroid("+altura+")");
	 }
	 
	 @SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);

	  setContentView(R.layout.vistaaib);

	  SharedPreferences prefs =PreferenceManager.getDefaultSharedPreferences(this);
	  String publi=prefs.getString("publicidad", null);
	  
	  // The interstitial is requested only when the "publicidad" preference is "0"; onReceiveAd
	  // later decides when it is shown.
	  if(publi.contentEquals("0"))
	  {
		    // FullScreen
		  	String adMobFullScreenId= getResources().getString(R.string.adFullScreenId);
	
		    interstitial = new InterstitialAd(this, adMobFullScreenId);
		    interstitial.setAdListener(this);
		    AdRequest adRequest = new AdRequest();
		    interstitial.loadAd(adRequest);

	  }


	  final RelativeLayout LayoutA = (RelativeLayout) findViewById(R.id.aLayout);
	  final RelativeLayout LayoutB = (RelativeLayout) findViewById(R.id.bLayout);
	  final RelativeLayout LayoutCargando = (RelativeLayout) findViewById(R.id.Cargando);

	
	    // The package name builds every local page path as
	    // /data/data/<package>/appfiles/vistas/<name>.html.
	    PACKAGE_NAME = getApplicationContext().getPackageName();

	    

        // Crea el los dos WebView
        webviewA = (WebView) findViewById(R.id.webviewA);
        webviewB = (WebView) findViewById(R.id.webviewB);

        nombarra = (TextView) findViewById(R.id.nomBarra);

        btngoBack=(Button) findViewById(R.id.goBack);
        btnReload=(Button) findViewById(R.id.reload);
        btnVolver=(Button) findViewById(R.id.volver);
        
        // Runs after setContentView, because it looks up the loading text view.
        setIdioma();

        // Volver reloads urlOrigen into the view that is not in front and flips isA to that view.
        // isSocial is cleared so the blank-page rule does not fire, and isVolver makes the
        // receiving onPageFinished hide the social bar.
        btnVolver.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {

				if(isA){
					isA=false;
					webviewB.loadUrl(urlOrigen);
				}else{
					isA=true;
					webviewA.loadUrl(urlOrigen);
				}


				isVolver=true;
				isSocial=false;

				LayoutCargando.setVisibility(View.VISIBLE);

			}



        });

        // Goes back only when an earlier history entry exists and is not the blank page or the
        // document host. In A, isPrimer must also be set and the "CridaFalsa" entry is skipped.
        btngoBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {

				if(isA){
					WebBackForwardList mWebBackForwardList = webviewA.copyBackForwardList();

					if(mWebBackForwardList.getCurrentIndex()>0){

						String url =mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex()-1).getUrl();

						if(!url.contentEquals("CridaFalsa"))
						{
							if(isPrimer && !url.contains("docs-host.example")){
								webviewA.goBack();
								LayoutCargando.setVisibility(View.VISIBLE);
							}

						}
					}


				}else{
					WebBackForwardList mWebBackForwardList = webviewB.copyBackForwardList();

					if(mWebBackForwardList.getCurrentIndex()>0){
						String url =mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex()-1).getUrl();


						if(!url.contains("blanc.html")){

							if(!url.contains("docs-host.example")){
								webviewB.goBack();
								LayoutCargando.setVisibility(View.VISIBLE);
							}

						}

					}

				}


			}



        });

        // Reloads urlDesti into the front view and does not show the loading overlay.
        btnReload.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {

				if(isA){
					webviewA.loadUrl(urlDesti);
				}else{
					webviewB.loadUrl(urlDesti);
				}


			}

        });

        barraSocial = findViewById(R.id.barraSocial);


        // A starts in front, and the toolbar stays hidden until a social, document or feed link
        // shows it.
        LayoutA.setVisibility(View.VISIBLE);
    	LayoutB.setVisibility(View.GONE);

    	//-Datos del usuario y la App-//
		SharedPreferences Datos = getSharedPreferences("preferences", MODE_PRIVATE);
		idusuari=Datos.getString("idusuari", null);
		idaplicacio=Datos.getString("idaplicacio", null);
		idvista=Datos.getString("idvista1", null);

		barraSocial.setVisibility(View.GONE);
		btnVolver.setVisibility(View.GONE);
		btnReload.setVisibility(View.GONE);
		btngoBack.setVisibility(View.GONE);

		nombarra.setVisibility(View.GONE);


	    webviewA.getSettings().setJavaScriptEnabled(true);
	    webviewA.getSettings().setUseWideViewPort(true);
	    webviewA.getSettings().setLoadWithOverviewMode(true);
	    webviewA.getSettings().setDomStorageEnabled(true);
	    webviewA.getSettings().setAllowFileAccess(true);
	    webviewA.getSettings().setGeolocationEnabled(true);
	    webviewA.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    webviewA.getSettings().setBuiltInZoomControls(true);
	    webviewA.getSettings().setSupportZoom(true);
	    // Both views send the same fixed mobile user agent string.
	    webviewA.getSettings()
	    .setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");

	    webviewA.getSettings().setPluginState(WebSettings.PluginState.ON);

	    webviewA.setVerticalScrollBarEnabled(false);
	    webviewA.setHorizontalScrollBarEnabled(false);

        // Downloads are not stored; the URL is handed to an ACTION_VIEW intent for another app to
        // open.
        webviewA.setDownloadListener(new DownloadListener() {
    		public void onDownloadStart(String url, String userAgent,
    							String contentDisposition, String mimetype,
    							long contentLength) {
    			Intent i = new Intent(Intent.ACTION_VIEW);
    			i.setData(Uri.parse(url));
    			startActivity(i);
    		}
        });

        webviewB.setDownloadListener(new DownloadListener() {
    		public void onDownloadStart(String url, String userAgent,
    							String contentDisposition, String mimetype,
    							long contentLength) {
    			Intent i = new Intent(Intent.ACTION_VIEW);
    			i.setData(Uri.parse(url));
    			startActivity(i);
    		}
    	});

        // Geolocation prompts from either view go to handleGeolocation with this activity as the
        // dialog owner.
        webviewA.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				handleGeolocation(webPush.this, origin, callback);
			}
        });

	    webviewB.getSettings().setJavaScriptEnabled(true);
	    webviewB.getSettings().setUseWideViewPort(true);
	    webviewB.getSettings().setLoadWithOverviewMode(true);
	    webviewB.getSettings().setDomStorageEnabled(true);
	    webviewB.getSettings().setAllowFileAccess(true);
	    webviewB.getSettings().setGeolocationEnabled(true);
	    webviewB.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    webviewB.getSettings().setBuiltInZoomControls(true);
	    webviewB.getSettings().setSupportZoom(true);

	    webviewB.getSettings().setPluginState(WebSettings.PluginState.ON);
	    webviewB.getSettings()
	    .setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");

	    webviewB.setVerticalScrollBarEnabled(false);
	    webviewB.setHorizontalScrollBarEnabled(false);

	    // Overrides the ON set above: plugins are off below API 11 and on from it.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) { //Honeycomb = 11
	    	webviewA.getSettings().setPluginState(WebSettings.PluginState.OFF);
	    	webviewB.getSettings().setPluginState(WebSettings.PluginState.OFF);
	    }else{

	    	webviewA.getSettings().setPluginState(WebSettings.PluginState.ON);
	    	webviewB.getSettings().setPluginState(WebSettings.PluginState.ON);
	    }

        webviewB.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				handleGeolocation(webPush.this, origin, callback);
			}
        });


        //Carregar la vista principal

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String view=settings.getString("view1", null);
        // These replace the ids read earlier from the "preferences" file; they are the values that
        // setVars and the document path use.
        idusuari=settings.getString("IDUser", null);
        idaplicacio=settings.getString("IDApp", null);


        webviewA.loadUrl("file:///data/data/"+PACKAGE_NAME+"/appfiles/vistas/"+view+".html");
        
        webviewA.requestFocus(View.FOCUS_DOWN);
        
        // ACTION_UP falls through to ACTION_DOWN, so either event gives the view focus. Returning
        // false lets the WebView still handle the touch.
        webviewA.setOnTouchListener(new View.OnTouchListener() {

			@Override

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_UP:
		
				case MotionEvent.ACTION_DOWN:
		
				if (!v.hasFocus()) {
					v.requestFocus();
				}

				break;

				}

				return false;
			}

        });

        webviewA.setWebViewClient(new WebViewClient() {

	    // Any load error replaces A's content with the bundled internet.html.
	    public void onReceivedError(WebView view,int errorCode, String description, String failingUrl) {

	    						webviewA.loadUrl("file:///android_asset/internet.html");
    	}

	    	@Override
	    	public void onPageFinished(WebView view, String url) {

	    		// A blank page finishing in A is the middle step of a social link sent from B: A
	    		// comes to the front and loads the real target.
	    		if((url.contains("blanc.html")) && (isSocial || isPrimer))
	    		{
	    			isA=true;
	    			webviewA.loadUrl(urlDesti);

	    		}
	    		else
	    		{

		    		if(aView){
		    			LayoutB.setVisibility(View.GONE);
		    			LayoutA.setVisibility(View.VISIBLE);


		    		}

		    		if(isSocial){

		    			barraSocial.setVisibility(View.VISIBLE);


		    			if(tipusVista.equals("primer"))
		    			{
		    				btnVolver.setVisibility(View.GONE);
		    			}
		    			else
		    			{

		    				btnVolver.setVisibility(View.VISIBLE);
		    			}

		    			nombarra.setVisibility(View.VISIBLE);
		    			btnReload.setVisibility(View.VISIBLE);
		    			btngoBack.setVisibility(View.VISIBLE);

		    			if(isPrimer)
		    			{

			    					btnVolver.setVisibility(View.GONE);

		    			}

		    			// INVISIBLE rather than GONE keeps the bar's layout while hiding reload
		    			// and back for documents.
		    			if(isDoc)
		    			{

		    				btnReload.setVisibility(View.INVISIBLE);
		        			btngoBack.setVisibility(View.INVISIBLE);

		        			isDoc=false;

		    			}

		    			isDoc=false;

		    		}

		    		if(isVolver)
		    		{

		    			isVolver=false;




		    			barraSocial.setVisibility(View.GONE);


		    		}

		    		// Every page other than the blank step ends with the loading overlay hidden.
		    		LayoutCargando.setVisibility(View.GONE);

	    		}


	    	}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("REQUEST", url);
				boolean retorn = false;
	    		isA=true;
	    		String[] dadesHtml=url.split(":");

	    		// Any URL containing "tel:" anywhere opens the dialer.
	    		if (url.contains("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
					retorn = true;
				}
	    		else
				{
					// The return value is fixed here, before the handlers below run; a doc link
					// whose return page fails the check returns true early instead.
					retorn = dadesHtml[0].equals("event") || dadesHtml[0].startsWith("vnd.youtube");
					if (url.startsWith("vnd.youtube")) {
		   				webviewA.stopLoading();
		   				String[] DadesVideo = url.split("[?]");
		   				// substring(12) drops the 12-character "vnd.youtube:" prefix. For example,
		   				// "vnd.youtube:abc123?x=1" becomes "abc123" after the query is cut, giving
		   				// a watch URL for an outside app.
		   				url = "http://www.youtube.com/watch?v=" + DadesVideo[0].substring(12);
		   				startActivity(new Intent(Intent.ACTION_VIEW , Uri.parse(url)));
		   			}

		   			if(url.startsWith("event:playlist")) {
		   				// Passes the user and app ids into the page's setVars function as quoted
		   				// strings.
		   				webviewA.loadUrl("javascript:setVars(\"" + idusuari + "\",\"" + idaplicacio + "\")");

		   			}


		    		if(url.startsWith("event:inici:")) {


		    			LayoutCargando.setVisibility(View.VISIBLE);

		    			tipusVista="social";
		    			isSocial=true;


		    			// A primer link hides both layouts and sets aView to false, so nothing
		    			// shows until the target has loaded.
		    			if(url.startsWith("event:inici:primer:"))
			    		{
		    				tipusVista="primer";
			    			isPrimer=true;
			    			aView=false;

			    			btnVolver.setVisibility(View.GONE);

			    			LayoutB.setVisibility(View.INVISIBLE);
			    			LayoutA.setVisibility(View.INVISIBLE);
			    		}


		    			urlOrigen="file:///data/data/"+PACKAGE_NAME+"/appfiles/vistas/"+dadesHtml[2];
		    			urlDesti=dadesHtml[3];

		    			if(!urlDesti.contains("http://")){
		    				urlDesti = "http://" + urlDesti;
		    			}

		    			if(!urlDesti.contains("www.") && !urlDesti.startsWith("http://m.")){
		    				urlDesti = urlDesti.replace("://", "://www.");
		    			}

		    			nomBarra = dadesHtml[4];

		    			Log.d("urlDesti", urlDesti);
		    			
		    			try {
		    				// The title arrives URL-encoded, so "Mis%20Noticias" shows as "Mis
		    				// Noticias"; if decoding fails, the raw text stays.
		    				nomBarra = URLDecoder.decode(nomBarra, "UTF-8");
		    			} catch (UnsupportedEncodingException e) {
		    				e.printStackTrace();
		    			}

		    			nombarra.setText(nomBarra);

		    			webviewB.loadUrl("file:///android_asset/blanc.html");


		    		}

		    		// The return page is checked before any state changes; when it lies outside
		    		// vistas, the link is consumed and nothing else happens.
		    		if (url.startsWith("event:doc:")) {
		    			if(!origenDinsVistes(PACKAGE_NAME, url)){
		    				return true;
		    			}
		    			LayoutCargando.setVisibility(View.VISIBLE);

		    			isSocial=true;


		    			// A link without "rss" is a document: field 3 is the return page, field 4
		    			// the file name and field 5 the title. The file is opened in the online
		    			// viewer from a path built from the user and app ids.
		    			if(!url.contains("rss"))
		    			{
		    				isDoc=true;

		    				tipusVista="doc";
		        			urlOrigen="file:"+dadesHtml[3];


			    			urlDesti=dadesHtml[4];
			    			nomBarra = dadesHtml[5];

			    			String urlDocs="http://www.docs-host.example/Editor/usuarios/"+idusuari+"/aplicaciones/"+idaplicacio+"/biblioteca/box/"+urlDesti;

			    			nombarra.setText(nomBarra);

			    			webviewB.loadUrl("http://docs.google.com/gview?embedded=true&url="+urlDocs);

		    			}
		    			else
		    			{
		    				 tipusVista="rss";

		    				urlOrigen="file:"+dadesHtml[4];
		    				// Anything after ".html" in the return page is cut off, so
		    				// "…/vistas/feed.html#top" becomes "…/vistas/feed.html".
		    				urlOrigen = urlOrigen.substring(0, urlOrigen.indexOf(".html")) + ".html";

			    			// For feeds, field 5 is the feed address without a scheme, and it is
			    			// loaded directly into B.
			    			urlDesti="http://"+dadesHtml[5];

			    			nombarra.setText("RSS");

			    			webviewB.loadUrl(urlDesti);


		    			}

		    		}


		    		// A normal link loads vistas/<field 2>.html into B and hides the social bar
		    		// without starting a social flow.
		    		if(url.startsWith("event:normal:"))
		    		{
		    			LayoutCargando.setVisibility(View.VISIBLE);
		    			tipusVista="normal";

		    			barraSocial.setVisibility(View.GONE);

		    			String vista=dadesHtml[2];



		    			String UrlVista="file:///data/data/"+PACKAGE_NAME+"/appfiles/vistas/"+vista+".html";


		    			webviewB.loadUrl(UrlVista);
		    		}
		    		
				}
	    		return retorn;
			}
	    });

        webviewB.requestFocus(View.FOCUS_DOWN);

        webviewB.setOnTouchListener(new View.OnTouchListener() {
        	        	            	
        	@Override 
        			   
        	public boolean onTouch(View v, MotionEvent event) { 
        		 
        		switch (event.getAction()) { 
        			
        			case MotionEvent.ACTION_UP: 
        				
        			case MotionEvent.ACTION_DOWN: 
        			 
        			if (!v.hasFocus()) { 
        				
        				v.requestFocus(); 
        			} 
        			
        			break; 
        			
        		} 
        		
        		return false; 
        	} 
        	      
        }); 


        webviewB.setWebViewClient(new WebViewClient() {

    	    // Any load error replaces B's content with the bundled internet.html.
    	    public void onReceivedError(WebView view,int errorCode, String description, String failingUrl) {

		    	webviewB.loadUrl("file:///android_asset/internet.html");
	    	}

    	    public void onPageFinished(WebView view, String url) {

    	    	// This is the middle step of a social link sent from A: B comes to the front,
    	    	// isPrimer is cleared and the real target loads.
    	    	if((url.contains("blanc.html")) && (isSocial || isPrimer))
	    		{
	    			isA=false;
	    			isPrimer=false;

	    			webviewB.loadUrl(urlDesti);
	    			Log.d("urlDesti", urlDesti);
	    		}
	    		else
	    		{

	    			// B comes to the front unless a primer link is still pending or the page is
	    			// the blank step.
	    			if(!isPrimer && !url.contains("blanc.html")){
	    				LayoutA.setVisibility(View.GONE);
		    			LayoutB.setVisibility(View.VISIBLE);

	    			}


		    		// Unlike A, B clears isSocial once the bar is shown, so later pages in B do
		    		// not show it again.
		    		if(isSocial && aView){

		    			isSocial=false;

		    			barraSocial.setVisibility(View.VISIBLE);

		    			btnVolver.setVisibility(View.VISIBLE);


		    			nombarra.setVisibility(View.VISIBLE);
		    			btnReload.setVisibility(View.VISIBLE);
		    			btngoBack.setVisibility(View.VISIBLE);

		    			if(isDoc)
		    			{

		    				btnReload.setVisibility(View.INVISIBLE);
		        			btngoBack.setVisibility(View.INVISIBLE);

		        			isDoc=false;

		    			}

		    			isDoc=false;
		    		}

		    		if(isVolver)
		    		{

		    			isVolver=false;






		    			barraSocial.setVisibility(View.GONE);


		    		}

		    		 LayoutCargando.setVisibility(View.GONE);
	    		}


    	    	// Runs on every page finished in B, including the blank step, so Volver stays
    	    	// hidden for primer views.
    	    	if(tipusVista.equals("primer"))
				{
					btnVolver.setVisibility(View.GONE);
				}


	    		// While aView is false, isSocial is not cleared above, so every page finished in B
	    		// shows the bar again.
	    		if(isSocial && !aView){


		    			barraSocial.setVisibility(View.VISIBLE);

		    			nombarra.setVisibility(View.VISIBLE);
		    			btnReload.setVisibility(View.VISIBLE);
		    			btngoBack.setVisibility(View.VISIBLE);


		    		}


    	    }

    	    @Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			Log.d("REQUEST", url);
    			boolean retorn = false;
    			// Mirrors A's handler, with the roles of the two views swapped.
    			isA=false;


    			String[] dadesHtml=url.split(":");

    			if(url.contains("tel:")) {
    				Intent intent = new Intent(Intent.ACTION_DIAL , Uri.parse(url));
    				startActivity(intent);
    				retorn = true;
    			}
    			else
    			{
    				retorn = dadesHtml[0].equals("event") || dadesHtml[0].startsWith("vnd.youtube");
    				if (url.startsWith("vnd.youtube")) {
    	   				webviewB.stopLoading();
    	   				String[] DadesVideo = url.split("[?]");
    	   				url = "http://www.youtube.com/watch?v=" + DadesVideo[0].substring(12);
    	   				startActivity(new Intent(Intent.ACTION_VIEW , Uri.parse(url)));
    	   			}

    	   			if(url.startsWith("event:playlist")) {
    	   				webviewB.loadUrl("javascript:setVars(\"" + idusuari + "\",\"" + idaplicacio + "\")");
    	   			}

    	    		if(url.startsWith("event:inici:")) {

    	    			LayoutCargando.setVisibility(View.VISIBLE);
    	    			tipusVista="social";

    	    			isSocial=true;

    	    			// Unlike in A, a primer link here only changes the view type and hides
    	    			// Volver; it does not set isPrimer or aView.
    	    			if(url.startsWith("event:inici:primer:"))
    	    			{
    	    				tipusVista="primer";

    	    				btnVolver.setVisibility(View.GONE);



    	    			}

    	    			urlOrigen="file:///data/data/"+PACKAGE_NAME+"/appfiles/vistas/"+dadesHtml[2];
    	    			urlDesti=dadesHtml[3];

    	    			if(!urlDesti.contains("http://")){
    	    				urlDesti = "http://" + urlDesti;
    	    			}

    	    			if(!urlDesti.contains("www.") && !urlDesti.startsWith("http://m.")){
    	    				urlDesti = urlDesti.replace("://", "://www.");
    	    			}

    	    			nomBarra = dadesHtml[4];

    	    			Log.d("urlDesti", urlDesti);
    	    			
    	    			try {
    		    				nomBarra = URLDecoder.decode(nomBarra, "UTF-8");
    		    			} catch (UnsupportedEncodingException e) {
    		    				e.printStackTrace();
    		    			}

    		    			nombarra.setText(nomBarra);

    	    			webviewA.loadUrl("file:///android_asset/blanc.html");

    	    		}

    	    		if (url.startsWith("event:doc:")) {
    	    			if(!origenDinsVistes(PACKAGE_NAME, url)){
    	    				return true;
    	    			}
    	    			LayoutCargando.setVisibility(View.VISIBLE);

    	    			isSocial=true;


    	    			if(!url.contains("rss"))
    	    			{
    	    				isDoc=true;

    	    				tipusVista="doc";
    	        			urlOrigen="file:"+dadesHtml[3];



    		    			urlDesti=dadesHtml[4];
    		    			nomBarra = dadesHtml[5];

    		    			String urlDocs="http://www.docs-host.example/Editor/usuarios/"+idusuari+"/aplicaciones/"+idaplicacio+"/biblioteca/box/"+urlDesti;

    		    			nombarra.setText(nomBarra);

    		    			webviewA.loadUrl("http://docs.google.com/gview?embedded=true&url="+urlDocs);

    	    			}
    	    			else
    	    			{
    	    				tipusVista="rss";

    	    				urlOrigen="file:"+dadesHtml[4];
    	    				urlOrigen = urlOrigen.substring(0, urlOrigen.indexOf(".html")) + ".html";

    		    			urlDesti="http://"+dadesHtml[5];

    		    			nombarra.setText("RSS");

    		    			webviewA.loadUrl(urlDesti);


    	    			}

    	    		}


    	    		if(url.startsWith("event:normal:"))
    	    		{
    	    			LayoutCargando.setVisibility(View.VISIBLE);
    	    			tipusVista="normal";

    	    			barraSocial.setVisibility(View.GONE);


    	    			String vista=dadesHtml[2];



    	    			String UrlVista="file:///data/data/"+PACKAGE_NAME+"/appfiles/vistas/"+vista+".html";



    	    			webviewA.loadUrl(UrlVista);
    	    		}
    	    		
    			}
    		return retorn;
    		}

        });
	 }

	 // Local pages get the location at once; any other origin is asked for it. The other tabs ask here too.
	 static void handleGeolocation(Activity activity, final String origin, final GeolocationPermissions.Callback callback) {
		 // The third argument of invoke is false, so no choice is kept and every request is
		 // decided again.
		 if (origin != null && origin.startsWith("file:")) {
			 callback.invoke(origin, true, false);
			 return;
		 }
		 // The dialog shows the origin as its message; dismissing it with back counts as a
		 // refusal.
		 new AlertDialog.Builder(activity)
			 .setMessage(origin)
			 .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					 callback.invoke(origin, true, false);
				 }
			 })
			 .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					 callback.invoke(origin, false, false);
				 }
			 })
			 .setOnCancelListener(new DialogInterface.OnCancelListener() {
				 public void onCancel(DialogInterface dialog) {
					 callback.invoke(origin, false, false);
				 }
			 })
			 .show();
	 }

	 // The page that a document or feed link names to return to lies inside appfiles/vistas: Volver
	 // loads it with file access and scripts on. The tabs check their links here.
	 static boolean origenDinsVistes(String PACKAGE_NAME, String url) {
		 // Picks the same field as the link handlers: for feed links, field 4 cut after ".html";
		 // for other links, field 3. The canonical path resolves ".." and links, so
		 // "…/vistas/../x.html" becomes "…/appfiles/x.html" and fails. The trailing separator
		 // rejects the vistas folder itself and siblings such as "vistas2". An IOException returns
		 // false.
		 String[] dadesHtml = url.split(":");
		 String origen = url.contains("rss") ? dadesHtml[4].substring(0, dadesHtml[4].indexOf(".html")) + ".html" : dadesHtml[3];
		 String path = Uri.parse("file:" + origen).getPath();
		 try {
			 return path != null && new File(path).getCanonicalPath().startsWith(new File("/data/data/" + PACKAGE_NAME + "/appfiles/vistas").getCanonicalPath() + File.separator);
		 } catch (IOException e) {
			 return false;
		 }
	 }

	 /**
	  * Starts from the stored language, falling back to "es". An unknown code leaves the layout's
	  * own text, and any exception, such as a missing view, is printed and ignored.
	  */
	 void setIdioma(){
	    	try{
	    		TextView cargandoTxt = (TextView) findViewById(R.id.Cargandotxt);
	    		SharedPreferences prefs =PreferenceManager.getDefaultSharedPreferences(this);
	    		idioma=prefs.getString("idioma", idioma);
	    		
	    		if(idioma.equals("es")){
	    			cargandoTxt.setText("Cargando...");
	    		}else if(idioma.equals("en")){
	    			cargandoTxt.setText("Loading...");
	    		}else if(idioma.equals("ca")){
	    			cargandoTxt.setText("Carregant...");
	    		}else if(idioma.equals("de")){
	    			cargandoTxt.setText("Lade...");
	    		}else if(idioma.equals("pt")){
	    			cargandoTxt.setText("carregamento...");
	    		}else if(idioma.equals("it")){
	    			cargandoTxt.setText("caricamento...");
	    		}else if(idioma.equals("eu")){
	    			cargandoTxt.setText("Kargatzeko...");
	    		}else if(idioma.equals("el")){
	    			cargandoTxt.setText("φόρτωση...");
	    		}else if(idioma.equals("fr")){
	    			cargandoTxt.setText("chargement...");
	    		}else if(idioma.equals("nl")){
	    			cargandoTxt.setText("het laden");
	    		}else if(idioma.equals("ja")){
	    			cargandoTxt.setText("Loading...");
	    		}else if(idioma.equals("pl")){
	    			cargandoTxt.setText("załadunek");
	    		}else if(idioma.equals("ru")){
	    			cargandoTxt.setText("загрузка...");
	    		}else if(idioma.equals("zh")){
	    			cargandoTxt.setText("Loading...");
	    		}else if(idioma.equals("ar")){
	    			cargandoTxt.setText("تحميل...");
	    		}else if(idioma.equals("sv")){
	    			cargandoTxt.setText("lastning...");
	    		}else if(idioma.equals("no")){
	    			cargandoTxt.setText("lasting...");
	    		}else if(idioma.equals("ko")){
	    			cargandoTxt.setText("로드");
	    		}else if(idioma.equals("fi")){
	    			cargandoTxt.setText("lastaus...");
	    		}else if(idioma.equals("da")){
	    			cargandoTxt.setText("lastning...");
	    		}else if(idioma.equals("ro")){
	    			cargandoTxt.setText("încărcare...");
	    		}else if(idioma.equals("sk")){
	    			cargandoTxt.setText("nakladanie...");
	    		}else if(idioma.equals("sl")){
	    			cargandoTxt.setText("nakladanje...");
	    		}
	    		
	    	}catch(Exception ex){
	    		ex.printStackTrace();
	    	}
	    }
	 
	 /**
	  * Cancelling the timer stops further ad attempts from running after both views are destroyed.
	  */
	 @Override
		public void onDestroy() {
			super.onDestroy();
			if(timer != null){
				timer.cancel();
			}

			webviewA.destroy();
			webviewB.destroy();

		}

	 /**
	  * Calls the page's fixAndroidMapas function in both views on every resume.
	  */
	 @Override
	public void onResume() {
		super.onResume();
		
		webviewA.loadUrl("javascript:fixAndroidMapas()");
	 	webviewB.loadUrl("javascript:fixAndroidMapas()");
		
	}

	 @Override
	public void onStop() {
		super.onStop();

	}
	 
	 
 //ADMOB
	 private boolean isTablet() {
		    Display display = getWindowManager().getDefaultDisplay();
		    DisplayMetrics dm = new DisplayMetrics();
		    display.getMetrics(dm);
		    double x = Math.pow((double) dm.widthPixels/dm.densityDpi, 2);
		    double y = Math.pow((double) dm.heightPixels/dm.densityDpi, 2);
		    double screenInches = Math.sqrt(x+y);

		    if (screenInches >= 7.0) {
		        return true;
		    } else {
		        return false;
		    }
		}

  /**
   * Empty callbacks that AdListener requires; they change no state.
   */
  @Override
  public void onDismissScreen(Ad arg0) {
  }

  @Override
  public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
  }

  @Override
  public void onLeaveApplication(Ad arg0) {
  }

  @Override
  public void onPresentScreen(Ad arg0) {
  }

  /**
   * The timer runs on its own thread, so each attempt posts to the UI thread; it retries until the
   * interstitial is ready, then shows it once and stops.
   */
  @Override
  public void onReceiveAd(Ad ad) {
  	timer = new Timer();
      
      TimerTask showFullBanner = new TimerTask() {
      	@Override
      	public void run() {
      		// The ad is shown, and the timer let go, on the UI thread
      		runOnUiThread(new Runnable() {
      			public void run() {
		      		if(interstitial.isReady()){
		      			interstitial.show();
		      			
		      			timer.cancel();
		     			timer = null;
		      		}
      			}
      		});
      	}
      };        
      
      // The first attempt comes after 4000 ms, then one every 2000 ms.
      timer.schedule(showFullBanner, 4000, 2000);
  }

}
