/*
 * Runs an activity that shows locally stored app pages in two web views that take turns in front,
 * and turns colon-separated "event:" links into navigation inside the app. A link tapped in one
 * view clears the other view and loads the target there. Each view's page-finished callback then
 * decides which layout is visible and which bar buttons show, guided by flags the link handlers
 * set. The flags isA, isSocial, isPrimer, isDoc, isVolver and aView, plus urlOrigen and urlDesti,
 * are shared by the button listeners and both web view clients, so the link handlers must set them
 * before the matching load finishes.
 */
package com.telrenia.TabBarIOS;

import android.app.Activity;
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

import com.telrenia.nitoapp.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class webPush4 extends Activity {
	 WebView webviewA;
	 WebView webviewB;
	 TextView nombarra;
	 Button btnVolver;
	 Button btnReload;
	 Button btngoBack;
	 View barraSocial;
	 Boolean carregainicial=true;

	 String urlOrigen=null;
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
	  * True while web view A is the active one. The back, reload and return buttons act on A when
	  * true and on B when false; each link handler and page-finished callback resets it.
	  */
	 Boolean isA=true;
	 Boolean isVolver=false;
	 /**
	  * Starts true. An "event:inici:primer:" link tapped in A sets it false, which stops A's
	  * page-finished callback from re-showing layout A and makes B's callback show the social bar
	  * without clearing isSocial.
	  */
	 Boolean aView=true;
	 
	 String tipusVista=null;
	 String idioma="es";
	 /**
	  * Lets A's page-finished callback call fixAndroid('0') on the first finished page only.
	  */
	 boolean primeraCarrega = true;
	 
	 String PACKAGE_NAME= null;
	 
	 /**
	  * Passes a bar height to the fixAndroid function of both loaded pages. The height is 50 on a
	  * phone and 90 on a tablet, and only in portrait while the ad bridge reports an ad as
	  * visible; in any other case it is 0.
	  */
	 @Override
		public void onConfigurationChanged(Configuration newConfig) {
		 Boolean admobVisible = TabBar_iOSActivity.tabBridge.admobVisible();
		 
			super.onConfigurationChanged(newConfig);
			
			String altura ="0";
		     // The value is read into admobVisible before super runs, so a landscape change, or a
		     // hidden ad, gives "0" whatever the device size.
		     if((newConfig.orientation==Configuration.ORIENTATION_PORTRAIT) && admobVisible)
		     {
		    	 	
		    	 	if(isTablet() == false)
		    	 	{altura ="50";}
		    	 	else{altura ="90";}
		     }
		     webviewA.loadUrl("javascript:fixAndroid("+altura+")");
		     webviewB.loadUrl("javascript:fixAndroid("+altura+")");	
		     	    
		}
    
		 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vistaaib);
                final RelativeLayout LayoutA=(RelativeLayout)findViewById(R.id.aLayout);
        final RelativeLayout LayoutB=(RelativeLayout)findViewById(R.id.bLayout);
        final RelativeLayout LayoutCargando=(RelativeLayout)findViewById(R.id.Cargando);
        

        PACKAGE_NAME = getApplicationContext().getPackageName();
        
        webviewA=(WebView)findViewById(R.id.webviewA);
		webviewB=(WebView)findViewById(R.id.webviewB);  	
		nombarra=(TextView)findViewById(R.id.nomBarra);
		btngoBack=(Button)findViewById(R.id.goBack);
		btnReload=(Button)findViewById(R.id.reload);
		btnVolver=(Button)findViewById(R.id.volver);
		
		// Sets the loading text before any page loads, so the overlay shown during the first load
		// is already translated.
		this.setIdioma();
        
			// Returns to urlOrigen, the local page that opened the current external or document
			// view. It loads that page into the other web view and flips isA to match. isVolver
			// makes the next page-finished callback hide the social bar.
			btnVolver.setOnClickListener(new View.OnClickListener(){
				
				public void onClick(View arg0) {				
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
			
			btngoBack.setOnClickListener(new View.OnClickListener(){
				
				public void onClick(View arg0) {
					
					// Goes back only if the previous history entry passes the filters. In A that
					// also needs isPrimer to be true. In B it needs the entry not to be the blank
					// buffer page. In both views the entry must not be on the editor host.
					if(isA){
						WebBackForwardList mWebBackForwardList = webviewA.copyBackForwardList();
						if(mWebBackForwardList.getCurrentIndex() > 0) {
							String historyUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();
							// An entry equal to "CridaFalsa" is never a target for going back.
							if(historyUrl.contentEquals("CridaFalsa")){
								
							}else{			
								if(!isPrimer || historyUrl.contains("appeditor.example")){									
								}else{
									webviewA.goBack();
									LayoutCargando.setVisibility(View.VISIBLE);
								}
							}
						}
					}else{	
						WebBackForwardList mWebBackForwardList = webviewB.copyBackForwardList();					
						if(mWebBackForwardList.getCurrentIndex() > 0) {							
							String historyUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();							
							if(historyUrl.contains("blanc.html")){								
							}else{								
								if(historyUrl.contains("appeditor.example")){
								}else{
									webviewB.goBack();
									LayoutCargando.setVisibility(View.VISIBLE);
								}
								
							}
						}
					}
					
				}
			});
			
			// Reloads urlDesti, the last external or document address set by a link handler, into
			// whichever view isA marks as active.
			btnReload.setOnClickListener(new View.OnClickListener(){
				
				public void onClick(View arg0) {
					if(isA){
						webviewA.loadUrl(urlDesti);						
					}else{
						webviewB.loadUrl(urlDesti);
					}
				
				}
				
			});
	
		
			barraSocial = findViewById(R.id.barraSocial);
	
			LayoutA.setVisibility(View.VISIBLE);	
			LayoutB.setVisibility(View.GONE);
			
			//obtenim idusuari i idaplicacio de les preferences
						SharedPreferences preferences = getSharedPreferences("preferences", MODE_PRIVATE);
						// These ids come from the private "preferences" file, but the
						// default-preferences reads of "IDUser" and "IDApp" below overwrite them,
						// so the later keys win and give null when missing.
						idusuari=preferences.getString("idusuari", null);
						idaplicacio=preferences.getString("idaplicacio", null);
						idvista=preferences.getString("idvista2", null);
			
			barraSocial.setVisibility(View.GONE);
					btnVolver.setVisibility(View.GONE);
					btnReload.setVisibility(View.GONE);
					btngoBack.setVisibility(View.GONE);
					nombarra.setVisibility(View.GONE);
					
					
			
			
			// A and B get the same settings so that either can show any page. The plugin state set
			// here is replaced by the SDK check further down.
			webviewA.getSettings().setJavaScriptEnabled(true);
			webviewA.getSettings().setUseWideViewPort(true);
			webviewA.getSettings().setLoadWithOverviewMode(true);
			webviewA.getSettings().setDomStorageEnabled(true);
			webviewA.getSettings().setAllowFileAccess(true);
			webviewA.getSettings().setGeolocationEnabled(true);
			webviewA.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webviewA.getSettings().setBuiltInZoomControls(true);
			webviewA.getSettings().setSupportZoom(true);
			webviewA.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
			webviewA.getSettings().setPluginState(WebSettings.PluginState.ON);
			webviewA.setVerticalScrollBarEnabled(false);
			webviewA.setHorizontalScrollBarEnabled(false);

			// A download is not saved; its URL goes to an ACTION_VIEW intent so another app can
			// open it. B gets the same listener.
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

			// Geolocation prompts from either view go to webPush.handleGeolocation with this
			// activity and the page origin.
			webviewA.setWebChromeClient(new WebChromeClient() {

		        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				webPush.handleGeolocation(webPush4.this, origin, callback);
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
			webviewB.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
			webviewB.setVerticalScrollBarEnabled(false);
			webviewB.setHorizontalScrollBarEnabled(false);

			// Below Honeycomb plugins end up off in both views, otherwise on, whatever was set
			// earlier.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				webviewA.getSettings().setPluginState(WebSettings.PluginState.OFF); 
				webviewB.getSettings().setPluginState(WebSettings.PluginState.OFF);
			}
			else {
				webviewA.getSettings().setPluginState(WebSettings.PluginState.ON);               
				webviewB.getSettings().setPluginState(WebSettings.PluginState.ON);
			}

			
			webviewB.setWebChromeClient(new WebChromeClient() {

		        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				webPush.handleGeolocation(webPush4.this, origin, callback);
				}

				});
			
			SharedPreferences settings;

			settings = PreferenceManager.getDefaultSharedPreferences(webPush4.this);
			String view4 = settings.getString("view4", null);
			
			idusuari=settings.getString("IDUser", null);
			idaplicacio=settings.getString("IDApp", null);
			
			
			// The first page is the local view file named by the "view4" preference. If the key is
			// missing, Java string concatenation makes the path end in "null.html".
			webviewA.loadUrl("file:///data/data/"+PACKAGE_NAME+"/appfiles/vistas/"+view4+".html");   
			
			
			webviewA.requestFocus(View.FOCUS_DOWN);
			
			// Gives the view focus on touch down or up so that page inputs can take keyboard
			// input. Returning false leaves the touch to the WebView's own handling.
			webviewA.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
			});

			webviewA.setWebViewClient(new WebViewClient(){

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error replaces the failing page with the bundled internet.html asset in
				// the same view.
				view.loadUrl("file:///android_asset/internet.html");
			   
			}
			@Override
             public void onPageFinished(WebView view, String url) {
				if(primeraCarrega){
					primeraCarrega=false;
					webviewA.loadUrl("javascript:fixAndroid('0')");	
				}
					// A only finishes blanc.html as an intermediate step. If a social or
					// first-page flow is pending, A turns straight to urlDesti instead of updating
					// the bar.
					if(url.contains("blanc.html")){
						if(isSocial||isPrimer){
							isA=true;
							webviewA.loadUrl(urlDesti);
						}else{
							// aView is false during a first-page flow, so layout A is not forced
							// back into view then.
							if(aView==true){
							LayoutB.setVisibility(View.GONE);
							LayoutA.setVisibility(View.VISIBLE);
							}
							// tipusVista is always set in the handlers that set isSocial, so
							// equals() here has a value to compare.
							if(isSocial){
								barraSocial.setVisibility(View.VISIBLE);
								if(tipusVista.equals("primer")){
									btnVolver.setVisibility(View.GONE);
								}else{
									btnVolver.setVisibility(View.VISIBLE);
								}
								nombarra.setVisibility(View.VISIBLE);
								btnReload.setVisibility(View.VISIBLE);
								btngoBack.setVisibility(View.VISIBLE);
								
								if(isPrimer){
									btnVolver.setVisibility(View.GONE);
								}
								// Document views hide reload and back (INVISIBLE keeps their
								// space), and isDoc is cleared so the next page shows them again.
								if(isDoc){
									btnReload.setVisibility(View.INVISIBLE);
									btngoBack.setVisibility(View.INVISIBLE);	
									isDoc=false;
								}
								isDoc=false;
							}
							// After the return button the bar is hidden once, then isVolver
							// resets.
							if(isVolver){
								isVolver = false;
								barraSocial.setVisibility(View.GONE);
							}
							LayoutCargando.setVisibility(View.GONE);
						}
					}else{
						if(aView==true){
						LayoutB.setVisibility(View.GONE);
						LayoutA.setVisibility(View.VISIBLE);
						}
						if(isSocial){
							barraSocial.setVisibility(View.VISIBLE);
							if(tipusVista.equals("primer")){
								btnVolver.setVisibility(View.GONE);
							}else{
								btnVolver.setVisibility(View.VISIBLE);
							}
							nombarra.setVisibility(View.VISIBLE);
							btnReload.setVisibility(View.VISIBLE);
							btngoBack.setVisibility(View.VISIBLE);
							
							if(isPrimer){
								btnVolver.setVisibility(View.GONE);
							}
							if(isDoc){
								btnReload.setVisibility(View.INVISIBLE);
								btngoBack.setVisibility(View.INVISIBLE);	
								isDoc=false;
							}
							isDoc=false;
						}
						if(isVolver){
							isVolver = false;
							barraSocial.setVisibility(View.GONE);
						}
						LayoutCargando.setVisibility(View.GONE);
					}
			}

			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
				Log.d("REQUEST", url);
				// Colon commands are obeyed only while this view shows a local file page; from any
				// other page they are swallowed by returning true.
				if(url.startsWith("event:") && !isLocalPage(view)){
					return true;
				}
				// Clears B before anything else so the next page loaded into it starts with empty
				// history. That is why B's back button finds no earlier entry from a previous
				// link.
				webviewB.clearCache(true); 
				webviewB.clearHistory();		
				webviewB.clearView();
				
				
				isA=true;
				
				// The event parts are read by fixed position. For example
				// "event:inici:home.html:foo:My%20Bar" splits into event, inici, home.html, foo,
				// My%20Bar, so one colon more or less shifts every index.
				String[] dadesHtml = url.split(":");
				
				// Matches "tel:" anywhere in the URL and hands it to the dialer without loading
				// it.
				if(url.contains("tel:")){
					
					 Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					 startActivity(intent);
					 return true;
				}
				
				// For "vnd.youtube:ID?x", splitting on "?" leaves "vnd.youtube:ID", and
				// substring(12) drops the 12-character scheme prefix, so the web watch URL ends in
				// "ID".
				if(url.startsWith("vnd.youtube")){
					
					webviewA.stopLoading();
					String[] linkVideo = url.split("[?]");
					url = "http://www.youtube.com/watch?v=" + linkVideo[0].substring(12);
					Intent intent = new Intent(
					Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);

				}
				
				// Pushes the user and app ids into the current page's setVars function; the page
				// itself is not replaced.
				if(url.startsWith("event:playlist")){
					webviewA.loadUrl("javascript:setVars(\""+idusuari+"\",\""+idaplicacio+"\")");
				}
				
				//Social
				
				if(url.startsWith("event:inici:")){

					LayoutCargando.setVisibility(View.VISIBLE);
					tipusVista="social";
					isSocial=true;
					// The first-page variant hides both layouts and the return button, and sets
					// isPrimer and aView so the page-finished callbacks show B with the bar and no
					// return button.
					if(url.startsWith("event:inici:primer:")){
						tipusVista = "primer";
						isPrimer = true;
						aView = false;
						btnVolver.setVisibility(View.GONE);
						LayoutB.setVisibility(View.INVISIBLE);
						LayoutA.setVisibility(View.INVISIBLE);
					}
					
					// urlOrigen keeps the local page that the return button reloads later.
					urlOrigen="file:///data/data/"+PACKAGE_NAME+"/appfiles/vistas/"+dadesHtml[2];

				
					urlDesti=dadesHtml[3];
					
					if(!urlDesti.contains("http://")){
						urlDesti="http://"+urlDesti;
					}
					if(!urlDesti.contains("www.")&& (urlDesti.startsWith("http://m.")) == false){
						urlDesti=urlDesti.replace("://","://www.");
					}
					nomBarra=dadesHtml[4];
					
					Log.d("urlDesti",urlDesti);
					
					try{	
					// The bar title arrives URL-encoded, so "My%20Bar" is shown as "My Bar"; on
					// failure the encoded text is kept.
					nomBarra = URLDecoder.decode(nomBarra, "UTF-8");
					}catch(UnsupportedEncodingException e){
						
						e.printStackTrace();
					}
					nombarra.setText(nomBarra);
					// B loads the blank asset first; B's page-finished callback sees blanc.html
					// with isSocial set and only then loads urlDesti.
					webviewB.loadUrl("file:///android_asset/blanc.html");
				}
				
					

				
				//Documentacio
				if(url.startsWith("event:doc:")){
					
					LayoutCargando.setVisibility(View.VISIBLE);
					isSocial=true;
					if(url.contains("rss")){
						tipusVista="rss";
						urlOrigen="file:"+dadesHtml[4];
						urlOrigen=urlOrigen.substring(0,urlOrigen.indexOf(".html")) +".html";
						urlDesti="http://"+dadesHtml[5];
						nombarra.setText("RSS");		
						webviewB.loadUrl(urlDesti);
					}else{
						// Other document links build a library URL from the user id, app id and
						// file name in part 4, and show it through an embedded document viewer.
						isDoc=true;
						tipusVista="doc";
						urlOrigen="file:"+dadesHtml[3];					
						urlDesti=dadesHtml[4];
						nomBarra=dadesHtml[5];
						String urlDocs="http://www.appeditor.example/Editor/usuarios/"+idusuari+"/aplicaciones/"+idaplicacio+"/biblioteca/box/"+urlDesti;
						nombarra.setText(nomBarra);
						webviewB.loadUrl("http://docs.google.com/gview?embedded=true&url="+urlDocs);
					}
				}
				// A plain view change loads the named local view file into B and hides the social
				// bar; B's page-finished callback then brings layout B forward.
				if(url.startsWith("event:normal:")){
					
					LayoutCargando.setVisibility(View.VISIBLE);
					tipusVista="normal";
					barraSocial.setVisibility(View.GONE);
				
					String vista = dadesHtml[2];
					String UrlVista= "file:///data/data/"+PACKAGE_NAME+"/appfiles/vistas/"+vista+".html";
					
					webviewB.loadUrl(UrlVista);
				}
				// Returns true for every event link and for video links so the clicked view does
				// not navigate itself. Any other URL, such as an http link, returns false and
				// loads in place.
				return dadesHtml[0].equals("event") || dadesHtml[0].startsWith("vnd.youtube");
			}
			
			});
			
			webviewB.requestFocus(View.FOCUS_DOWN);
			webviewB.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
			});

			webviewB.setWebViewClient(new WebViewClient(){

			

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				view.loadUrl("file:///android_asset/internet.html");
				
			}
			@Override
               public void onPageFinished(WebView view, String url) {
					
					// In B the blank page only starts a pending social flow. It loads urlDesti and
					// clears isPrimer, so the next callback moves layout A out of view.
					if(url.contains("blanc.html")){
						if(isSocial||isPrimer){
							isA=false;
							isPrimer=false;
							webviewB.loadUrl(urlDesti);
							Log.d("urlDesti",urlDesti);
						}else{
							// This branch is reached only with url containing blanc.html, so the
							// layout switch below is skipped here.
							if(isPrimer||url.contains("blanc.html")){
								
							}else{
								LayoutA.setVisibility(View.GONE);
								LayoutB.setVisibility(View.VISIBLE);
							}
						// The bar is shown and isSocial cleared only when aView is true. In a
						// first-page flow isSocial stays set for the check at the end.
						if(isSocial){
							if(aView){
							isSocial=false;
							barraSocial.setVisibility(View.VISIBLE);
							btnVolver.setVisibility(View.VISIBLE);
							nombarra.setVisibility(View.VISIBLE);
							btnReload.setVisibility(View.VISIBLE);
							btngoBack.setVisibility(View.VISIBLE);
							if(isDoc){
								btnReload.setVisibility(View.INVISIBLE);
								btngoBack.setVisibility(View.INVISIBLE);	
								isDoc=false;
							}
							isDoc=false;
							}
						}
						if(isVolver){
							isVolver = false;
							barraSocial.setVisibility(View.GONE);
						}
						LayoutCargando.setVisibility(View.GONE);
						}
					}else{
						
						// After a real page load, B becomes the visible layout unless a first-page
						// flow is still pending.
						if(!isPrimer){
							LayoutA.setVisibility(View.GONE);
							LayoutB.setVisibility(View.VISIBLE);
						}
						if(isSocial){
							if(aView){
								isSocial=false;
								barraSocial.setVisibility(View.VISIBLE);
								btnVolver.setVisibility(View.VISIBLE);
								nombarra.setVisibility(View.VISIBLE);
								btnReload.setVisibility(View.VISIBLE);
								btngoBack.setVisibility(View.VISIBLE);
								if(isDoc){
									btnReload.setVisibility(View.INVISIBLE);
									btngoBack.setVisibility(View.INVISIBLE);	
									isDoc=false;
								}
								isDoc=false;
							}
							}
							if(isVolver){
								isVolver = false;
								barraSocial.setVisibility(View.GONE);
							}
							LayoutCargando.setVisibility(View.GONE);
						
					}
					
					// Applies after either branch, so a first-page flow never shows the return
					// button.
					if(tipusVista.equals("primer")){
						btnVolver.setVisibility(View.GONE);
					}
					
					// Completes the first-page flow, where the aView block above was skipped. It
					// shows the bar with title, reload and back, but not the return button.
					if(isSocial && aView==false){
						barraSocial.setVisibility(View.VISIBLE);							
						nombarra.setVisibility(View.VISIBLE);
						btnReload.setVisibility(View.VISIBLE);
						btngoBack.setVisibility(View.VISIBLE);					
					}
					
			}
			
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
				Log.d("REQUEST", url);
				// Mirrors A's handler with the roles swapped. It obeys only local-page commands,
				// clears A's cache and history, and marks B as active.
				if(url.startsWith("event:") && !isLocalPage(view)){
					return true;
				}
				webviewA.clearCache(true); 
				webviewA.clearHistory();		
				webviewA.clearView();
				isA=false;
				String[] dadesHtml = url.split(":");
				
				if(url.contains("tel:")){
					
					 Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					 startActivity(intent);
					 return true;
				}
				
				if(url.startsWith("vnd.youtube")){
					
					webviewB.stopLoading();
					String[] linkVideo = url.split("[?]");
					url = "http://www.youtube.com/watch?v=" + linkVideo[0].substring(12);
					Intent intent = new Intent(
					Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);

				}
				
				if(url.startsWith("event:playlist")){
					webviewB.loadUrl("javascript:setVars(\""+idusuari+"\",\""+idaplicacio+"\")");
				}
				
				//Social
				if(url.startsWith("event:inici:")){

					LayoutCargando.setVisibility(View.VISIBLE);
					tipusVista="social";
					isSocial=true;
					// From B the first-page variant only changes tipusVista and hides the return
					// button; isPrimer and aView stay unchanged.
					if(url.startsWith("event:inici:primer:")){
						tipusVista = "primer";
						btnVolver.setVisibility(View.GONE);
					}
					urlOrigen="file:///data/data/"+PACKAGE_NAME+"/appfiles/vistas/"+dadesHtml[2];
				
					urlDesti=dadesHtml[3];
					
					if(!urlDesti.contains("http://")){
						urlDesti="http://"+urlDesti;
					}
					if(!urlDesti.contains("www.") && (urlDesti.startsWith("http://m.")) == false){
						urlDesti=urlDesti.replace("://","://www.");
					}
					nomBarra=dadesHtml[4];
					
					Log.d("urlDesti",urlDesti);
					
					try{	
					nomBarra = URLDecoder.decode(nomBarra, "UTF-8");
					}catch(UnsupportedEncodingException e){
						
						e.printStackTrace();
					}
					nombarra.setText(nomBarra);
					// A loads the blank asset and A's page-finished callback then loads urlDesti,
					// setting isA back to true.
					webviewA.loadUrl("file:///android_asset/blanc.html");
				}
				
					

				
				//Documentacio
				if(url.startsWith("event:doc:")){
					
					LayoutCargando.setVisibility(View.VISIBLE);
					isSocial=true;
					
					if(url.contains("rss")){
						tipusVista="rss";
						urlOrigen="file:"+dadesHtml[4];
						urlOrigen=urlOrigen.substring(0,urlOrigen.indexOf(".html")) +".html";	
						urlDesti="http://"+dadesHtml[5];
						nombarra.setText("RSS");		
						webviewA.loadUrl(urlDesti);
					}else{
						isDoc=true;
						tipusVista="doc";
						urlOrigen="file:"+dadesHtml[3];					
						urlDesti=dadesHtml[4];
						nomBarra=dadesHtml[5];
						String urlDocs="http://www.appeditor.example/Editor/usuarios/"+idusuari+"/aplicaciones/"+idaplicacio+"/biblioteca/box/"+urlDesti;
						nombarra.setText(nomBarra);
						webviewA.loadUrl("http://docs.google.com/gview?embedded=true&url="+urlDocs);
					}
					
				}
				if(url.startsWith("event:normal:")){
					
					LayoutCargando.setVisibility(View.VISIBLE);
					tipusVista="normal";
					barraSocial.setVisibility(View.GONE);
					String vista = dadesHtml[2];
					String UrlVista= "file:///data/data/"+PACKAGE_NAME+"/appfiles/vistas/"+vista+".html";
					webviewA.loadUrl(UrlVista);
				}
				// Same return rule as A: event and video links are handled here, any other URL
				// loads in B itself.
				return dadesHtml[0].equals("event") || dadesHtml[0].startsWith("vnd.youtube");
			}
	});
    }
 
    
    /**
     * Sets the loading overlay text from the "idioma" preference, keeping the field value "es"
     * when the key is missing. A code not listed here leaves the layout's own text, and any
     * exception is printed rather than thrown.
     */
    void setIdioma()
	{
		try{
			TextView textView=(TextView)findViewById(R.id.Cargandotxt);   
			SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
		    idioma=prefs.getString("idioma", idioma);
		    if(idioma.equals("es")){
		    	textView.setText("Cargando...");
		    }else if(idioma.equals("en")){
		    	textView.setText("Loading...");
		    }else if(idioma.equals("ca")){
		    	textView.setText("Carregant...");
		    }else if(idioma.equals("de")){
		    	textView.setText("Lade...");
		    }else if(idioma.equals("pt")){
		    	textView.setText("carregamento...");
		    }else if(idioma.equals("it")){
		    	textView.setText("caricamento...");
		    }else if(idioma.equals("eu")){
		    	textView.setText("Kargatzeko...");
		    }else if(idioma.equals("el")){
		    	textView.setText("φόρτωση...");
		    }else if(idioma.equals("fr")){
		    	textView.setText("chargement...");
		    }else if(idioma.equals("nl")){
		    	textView.setText("het laden");
		    }else if(idioma.equals("ja")){
		    	textView.setText("Loading...");
		    }else if(idioma.equals("pl")){
		    	textView.setText("załadunek");
		    }else if(idioma.equals("ru")){
		    	textView.setText("загрузка...");
		    }else if(idioma.equals("zh")){
		    	textView.setText("Loading...");
		    }else if(idioma.equals("ar")){
		    	textView.setText("تحميل...");
		    }else if(idioma.equals("sv")){
		    	textView.setText("lastning...");
		    }else if(idioma.equals("no")){
		    	textView.setText("lasting...");
		    }else if(idioma.equals("ko")){
		    	textView.setText("로드");
		    }else if(idioma.equals("fi")){
		    	textView.setText("lastaus...");
		    }else if(idioma.equals("da")){
		    	textView.setText("lastning...");
		    }else if(idioma.equals("ro")){
		    	textView.setText("încărcare...");
		    }else if(idioma.equals("sk")){
		    	textView.setText("nakladanie...");
		    }else if(idioma.equals("sl")){
		    	textView.setText("nakladanje...");
		    
		    	
		}
		
		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
   



    @Override
     public void onDestroy() {
         super.onDestroy();
     // Both views are destroyed after super.onDestroy(), so neither can be used once the activity
     // ends.
     webviewA.destroy();
     webviewB.destroy();
    }
    
     @Override
	 public void onResume() {
	    	super.onResume();
	    	
        	// Each return to the foreground calls fixAndroidMapas in both loaded pages, including
        	// the one out of view.
        	webviewA.loadUrl("javascript:fixAndroidMapas()");
            webviewB.loadUrl("javascript:fixAndroidMapas()");
    
	     
	    }
	 @Override
		public void onStop() {
			super.onStop();
					
		}
     /**
      * Returns true only when the view's current URL is not null and starts with "file:". This is
      * the check that decides whether event commands are obeyed.
      */
     private boolean isLocalPage(WebView view) {
	        String current = view.getUrl();
	        return current != null && current.startsWith("file:");
	    }

     /**
      * Treats screens of 7 inches diagonal or more as tablets. For example 1280x800 pixels at 213
      * dpi gives about 6.01 by 3.76 inches, a diagonal of about 7.09, so that screen counts as a
      * tablet. A 480x800 screen at 240 dpi gives about 3.89 and counts as a phone.
      */
     private boolean isTablet() {
	        // Screen diagonal in inches, from the pixel size and density
	        Display display = getWindowManager().getDefaultDisplay();
	        DisplayMetrics metrics = new DisplayMetrics();      

	        display.getMetrics(metrics);
	        // Dividing by densityDpi rather than xdpi or ydpi assumes equal horizontal and
	        // vertical density; the cast to double keeps the fractional inches.
	        double widthInches = (double) metrics.widthPixels / metrics.densityDpi;
	        double heightInches = (double) metrics.heightPixels / metrics.densityDpi;
	        double screenDiagonal = Math.sqrt(widthInches*widthInches+heightInches*heightInches);

	        return (screenDiagonal >= 7.0);
	    }
       
}
