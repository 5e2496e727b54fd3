/*
 * Shows local HTML views in two alternating WebViews: a custom "event:" link tapped in one view
 * loads its target into the other, and a bar with title, back, reload and return buttons appears
 * over external pages. Each WebView's shouldOverrideUrlLoading splits the link on colons, stores
 * the origin, destination, title and view type in fields shared by both clients, clears the other
 * view and starts a load there. That view's onPageFinished then swaps the visible layout, shows or
 * hides the bar and hides the loading overlay. Social links load blanc.html first, and its finish
 * triggers the real load of urlDesti. isA records which view the buttons act on.
 */
package com.telrenia.TabBarIOS;

import android.app.Activity;
import android.content.Context;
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

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class webPush2 extends Activity {
	Boolean carregainicial = true;
		
	/**
	 * The two views take turns: a link handled in one is loaded into the other, and the handler
	 * clears the other view's cache, history and content before that.
	 */
	WebView webviewA, webviewB;
	View barraSocial;
	TextView nombarra;
	Button btngoBack, btnVolver, btnReload;

	/**
	 * urlOrigen is the local page the return button reloads; urlDesti is the destination loaded
	 * after blanc.html and the page the reload button reopens; nomBarra is the bar title.
	 */
	String urlOrigen = null, urlDesti = null, nomBarra = null, socialUrl = null;
	/**
	 * Read from the "preferences" file in onCreate; idusuari and idaplicacio are then overwritten
	 * from the default preferences, and both are injected into pages by playlist links and into
	 * the document URL by doc links.
	 */
	public String idusuari = null, idaplicacio = null, idvista = null;

	/**
	 * Flags shared by both WebView clients. isSocial is set by inici and doc links, isPrimer only
	 * by an inici:primer link tapped in A, isDoc by non-RSS doc links, and isVolver by the return
	 * button; each onPageFinished reads and clears some of them.
	 */
	Boolean isSocial = false, isPrimer = false,
			isDoc = false, isA = true, isVolver = false;
	/**
	 * One of "social", "primer", "rss", "doc" or "normal", set by the link handlers; null until
	 * the first such link.
	 */
	String tipusVista = null;
	/**
	 * Default language code, kept when the "idioma" preference is absent.
	 */
	String idioma = "es";

	/**
	 * Lets A's onPageFinished send fixAndroid('0') only after the first page it finishes.
	 */
	boolean primeraCarrega = true;
	
	/**
	 * Package name used to build the /data/data/<package>/appfiles/vistas paths for local views.
	 */
	String PACKAGE_NAME = null;
	
	/**
	 * Passes the bottom space to leave for the ad to both pages' fixAndroid function: 0 in
	 * landscape or when the ad is hidden, otherwise 50 on phones and 90 on tablets; for example
	 * portrait, ad visible, 9-inch tablet gives fixAndroid(90).
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
			
		Boolean admobVisible = TabBar_iOSActivity.tabBridge.admobVisible();
		
		super.onConfigurationChanged(newConfig);
			String altura = "0";
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (admobVisible == true) {
				if(isTablet() == false)
				{
					altura = "50";
				}
				else
				{
					altura = "90";
				}
			}
		}
		webviewA.loadUrl("javascript:fixAndroid(" + altura + ")");
		webviewB.loadUrl("javascript:fixAndroid(" + altura + ")");
	}	

	/**
	 * Cleared by an inici:primer link in A and set back to true nowhere in this class; while
	 * false, A's onPageFinished does not switch layouts and B's onPageFinished shows the bar
	 * through its last block instead of clearing isSocial.
	 */
	boolean aView = true;
	
	/**
	 * Wires the three bar buttons, configures both WebViews with the same settings, loads the
	 * initial view into A, and installs the clients that drive the alternation.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vistaaib);
				
		// Only one of LayoutA and LayoutB is shown after a load finishes; LayoutCargando is the
		// loading overlay, made visible when a load starts and hidden by onPageFinished, and is
		// final because the listeners use it.
		RelativeLayout LayoutA = (RelativeLayout) findViewById(R.id.aLayout);
		RelativeLayout LayoutB = (RelativeLayout) findViewById(R.id.bLayout);
		final RelativeLayout LayoutCargando = (RelativeLayout) findViewById(R.id.Cargando);
		
		PACKAGE_NAME = getApplicationContext().getPackageName();		
		webviewA = (WebView) findViewById(R.id.webviewA);
		webviewB = (WebView) findViewById(R.id.webviewB);
		nombarra = (TextView) findViewById(R.id.nomBarra);
		btngoBack = (Button) findViewById(R.id.goBack);
		btnReload = (Button) findViewById(R.id.reload);
		btnVolver = (Button) findViewById(R.id.volver);
		
		// Must follow setContentView, since setIdioma looks up the Cargandotxt view in the layout.
		setIdioma();
					
		// Return button: loads urlOrigen into the view that is not current and flips isA; isVolver
		// makes that view's next finish hide the bar, and clearing isSocial keeps the bar from
		// being shown again.
		btnVolver.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(isA){
					isA = false;
					webviewB.loadUrl(urlOrigen);
				}
				else
				{
					isA = true;
					webviewA.loadUrl(urlOrigen);	
				}				
				isVolver = true;
				isSocial = false;
				LayoutCargando.setVisibility(View.VISIBLE);
			}
		});

		// Back button: inspects the entry before the current one in the current view's history and
		// goes back only when it is neither the blanc.html step nor on the editor host; A also
		// requires isPrimer and that the entry is not the literal URL "CridaFalsa".
		btngoBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (isA){
					WebBackForwardList mWebBackForwardList = webviewA.copyBackForwardList();
					if (mWebBackForwardList.getCurrentIndex() > 0) {
						String historyUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();
						if (historyUrl.contentEquals("CridaFalsa") == false) {	
							if (isPrimer == true) {    				
								if(!historyUrl.contains("appeditor.example")){
									webviewA.goBack();								    		
									LayoutCargando.setVisibility(View.VISIBLE);
								}
							}
						}
					}				
				} else {
					
					// Example: B's history is [blanc.html, destination] at index 1, so the
					// previous entry is blanc.html and nothing happens, which keeps back from
					// re-running the redirect.
					WebBackForwardList mWebBackForwardList = webviewB.copyBackForwardList();
					if (mWebBackForwardList.getCurrentIndex() > 0) {
						String historyUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();
						if (historyUrl.contains("blanc.html") == false) {				    		
							if(!historyUrl.contains("appeditor.example")){
								webviewB.goBack();								    		
								LayoutCargando.setVisibility(View.VISIBLE);
					    	}
							
						}
					}
				
				}

			}
		});

		// Botón que realiza el reload
		btnReload.setOnClickListener(new View.OnClickListener() {
			// Loads urlDesti afresh instead of calling reload, so the view returns to the
			// destination's first page even after following links inside it.
			public void onClick(View arg0) {
				if (isA)
					webviewA.loadUrl(urlDesti);
				else
					webviewB.loadUrl(urlDesti);
			}
		});
		
		barraSocial = findViewById(R.id.barraSocial);		
		
		LayoutA.setVisibility(View.VISIBLE);
		LayoutB.setVisibility(View.GONE);
		
		// Only idvista from this file survives; idusuari and idaplicacio are replaced from the
		// default preferences further down.
		SharedPreferences preferences = getSharedPreferences("preferences",Context.MODE_PRIVATE);

		idusuari = preferences.getString("idusuari", null);
		idaplicacio = preferences.getString("idaplicacio", null);
		idvista = preferences.getString("idvista2", null);

		// The bar and its controls start hidden and are shown by onPageFinished after a social or
		// doc link.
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
		// Both views send this same fixed user-agent string.
		webviewA.getSettings()
				.setUserAgentString(
						"Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
		
		webviewA.getSettings().setPluginState(WebSettings.PluginState.ON);
				
		webviewA.setVerticalScrollBarEnabled(false);
		webviewA.setHorizontalScrollBarEnabled(false);

			// Any download in either view is handed to an ACTION_VIEW intent for its URL instead
			// of being saved by the WebView.
			webviewA.setDownloadListener(new DownloadListener() {
				public void onDownloadStart(String url,String userAgent,String contentDisposition,String mimetype,long contentLength) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				}
			});
			
			webviewB.setDownloadListener(new DownloadListener() {
				public void onDownloadStart(String url,String userAgent,String contentDisposition,String mimetype,long contentLength) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				}
			});
		
			// Geolocation prompts from either view are passed to webPush.handleGeolocation with
			// this activity.
			webviewA.setWebChromeClient(new WebChromeClient() {

				public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
					webPush.handleGeolocation(webPush2.this, origin, callback);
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
			webviewB.getSettings().setUserAgentString(
										"Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
		
		webviewB.setVerticalScrollBarEnabled(false);
		webviewB.setHorizontalScrollBarEnabled(false);
		
		// Overrides the plugin state set above: plugins are turned off below Honeycomb and on from
		// Honeycomb up.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			webviewA.getSettings().setPluginState(WebSettings.PluginState.OFF);
			webviewB.getSettings().setPluginState(WebSettings.PluginState.OFF);
		} else {
			webviewA.getSettings().setPluginState(WebSettings.PluginState.ON);
			webviewB.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		

		webviewB.setWebChromeClient(new WebChromeClient() {

			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				webPush.handleGeolocation(webPush2.this, origin, callback);
			}
		});
		
		// view2 names the initial local view, loaded into A as vistas/<view2>.html; B stays empty
		// until a link targets it.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		String view2 = settings.getString("view2", null);				
		idusuari = settings.getString("IDUser", null);
		idaplicacio = settings.getString("IDApp", null);
		
		webviewA.loadUrl("file:///data/data/" + PACKAGE_NAME + "/appfiles/vistas/" + view2 + ".html");

		// El WebView agafa el focus en tocar-lo
		webviewA.requestFocus(View.FOCUS_DOWN);
		// Requests focus on press and release so the page can take keyboard input; returning false
		// lets the WebView still handle the touch for scrolling and clicks.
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
		
		// A's client; its shouldOverrideUrlLoading loads link targets into B, and its
		// onPageFinished finishes loads started by B's handler.
		webviewA.setWebViewClient(new WebViewClient() {			
			
		    @Override
		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		        //Handle error
		    	webviewA.loadUrl("file:///android_asset/internet.html");
		    }
		    
		    @Override
		    public void onPageFinished(WebView view, String url) {		    	
		    	if(primeraCarrega){		    		
		    		primeraCarrega = false;
		    		webviewA.loadUrl("javascript:fixAndroid('0')");
		    	}
		    	// blanc.html finishing in A while a social link is pending is the first step of a
		    	// link from B: make A current and load urlDesti, leaving the bar and overlay for
		    	// the next finish.
		    	if (url.contains("blanc.html") && (isSocial == true || isPrimer == true)) {
		    		isA = true;
		    		webviewA.loadUrl(urlDesti);
				} else {			
					// After an inici:primer link both layouts were made INVISIBLE, and aView false
					// stops A from being brought back here.
					if (aView) {					
						LayoutB.setVisibility(View.GONE);
				    	LayoutA.setVisibility(View.VISIBLE);
					}
			    	// "primer" views hide the return button, as does isPrimer; tipusVista is set
			    	// whenever isSocial is, so it is not null here.
			    	if (isSocial == true) {	    		    	
			    		barraSocial.setVisibility(View.VISIBLE);
			    		
			    		if (tipusVista.equals("primer")) {
		                  btnVolver.setVisibility(View.GONE);
		                } else {
		                  btnVolver.setVisibility(View.VISIBLE);
		                }

		    			nombarra.setVisibility(View.VISIBLE);
		    			btnReload.setVisibility(View.VISIBLE);
		    			btngoBack.setVisibility(View.VISIBLE);

		    			if (isPrimer) {
		    	    		btnVolver.setVisibility(View.GONE);
		    	    	}
		    			
		    			// Pages from the Docs viewer hide reload and back with INVISIBLE, keeping
		    			// their space in the bar; isDoc is cleared either way.
		    			if(isDoc){
		    				// Google Docs: success!		    				
		    				btnReload.setVisibility(View.INVISIBLE);
		    				btngoBack.setVisibility(View.INVISIBLE);
		    				isDoc = false;
		    			}
		    			
		    			isDoc = false;
		    		}
				
		    		
		    		// A return trip has finished, so the bar goes away.
		    		if (isVolver == true) {	    		    	
			    		isVolver = false;
			    		
			    		barraSocial.setVisibility(View.GONE);
			    	}
		    		//Post carga
		    		LayoutCargando.setVisibility(View.GONE);
		    	}
		    }
			
			// This method is called once for each URL that is to be
			// loaded.
			// This is where you decide whether to load the URL or
			// perform another action (such as dialing a phone number
			// if it's a tel:)
		    @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				
				// Every navigation intercepted in A empties B and marks A current before the URL
				// is parsed.
				Log.d("REQUEST", url);
				
				webviewB.clearCache(true);
				webviewB.clearHistory();
				webviewB.clearView();
				
				isA = true;
				
				// Handle the phone call differently
				// Basic administrate url format is
				// event:normal:grgergegerger
				String[] dadesHtml = url.split(":");
				
				// Links are "event:<type>:<fields...>" split on colons, e.g.
				// "event:inici:home.html:example.com:Hola%20Mon" gives fields 2 to 4 as view,
				// destination and encoded title; fields cannot contain a colon, so destinations
				// arrive without a scheme. Any URL containing "tel:" opens the dialer and is not
				// loaded.
				if (url.contains("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url)); //You will allow
					startActivity(intent); // in this way your app
					return true; // #CallDialer call dialer.
				}

				// Caso en el que se le de a un video de youtube y no
				// directamente en la tab
				if (url.startsWith("vnd.youtube")) {
					// "vnd.youtube:" is 12 characters, so after the query is cut off,
					// substring(12) leaves the video id: "vnd.youtube:abc123?x=1" becomes
					// watch?v=abc123, opened by another app.
					webviewA.stopLoading();
					String[] linkVideo = url.split("[?]");
					String linkCorrecto = "http://www.youtube.com/watch?v="
							+ linkVideo[0].substring(12);

					Uri linkUri = Uri.parse(linkCorrecto);

					Intent mLauncher = new Intent(Intent.ACTION_VIEW, linkUri);
					startActivity(mLauncher);

					url = linkCorrecto;
				}

				// Passa l'usuari i l'aplicació a la playlist
				if (url.startsWith("event:playlist")) {
					// Injects the user and app IDs into A's current page; the link itself is still
					// swallowed by the final return.
					webviewA.loadUrl("javascript:setVars(\"" + idusuari
							+ "\",\"" + idaplicacio + "\")");
				}

				// Si es clica a un enllaç social
				if (url.startsWith("event:inici:")) {
					// Field 2 must resolve inside the vistas directory, otherwise the link is
					// swallowed and nothing changes.
					if (!rutaDinsVistes("file:///data/data/" + PACKAGE_NAME + "/appfiles/vistas/" + dadesHtml[2])) {
						return true;
					}
					LayoutCargando.setVisibility(View.VISIBLE);
					
				  tipusVista = "social";
				  isSocial = true;
					// A first-level link also marks isPrimer, clears aView and hides both layouts,
					// so only the overlay shows until B's destination finishes.
					if (url.startsWith("event:inici:primer:")) {
						tipusVista = "primer";
	          isPrimer = true;
	          aView = false;	          
	          btnVolver.setVisibility(View.GONE);
	          
	          LayoutB.setVisibility(View.INVISIBLE);
	          LayoutA.setVisibility(View.INVISIBLE);
	    		}
					
					urlOrigen = "file:///data/data/" + PACKAGE_NAME + "/appfiles/vistas/" + dadesHtml[2];
					
					urlDesti = dadesHtml[3];
					
					if(!urlDesti.contains("http://")){
						urlDesti = "http://" + urlDesti;
					}					
					
					// Afegim www. si no hi és, excepte per als dominis m.
					if(!urlDesti.contains("www.") && !urlDesti.startsWith("http://m.")){
						urlDesti =  urlDesti.replace("://", "://www.");
					}
					
					// If decoding fails, the title stays in its encoded form.
					nomBarra = dadesHtml[4];				

					Log.d("urlDesti", urlDesti);
					// El nom de la barra ve codificat a la url
					try {
						nomBarra = URLDecoder.decode(nomBarra, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					nombarra.setText(nomBarra);
					// B first loads blanc.html; B's onPageFinished sees it with isSocial set and
					// only then loads urlDesti.
					webviewB.loadUrl("file:///android_asset/blanc.html");
				}

				// Si es clica a un Document....
				if (url.startsWith("event:doc:")) {
					// Doc links are checked by webPush.origenDinsVistes instead of rutaDinsVistes;
					// "rss" anywhere in the URL selects the RSS branch.
					if (!webPush.origenDinsVistes(PACKAGE_NAME, url)) {
						return true;
					}
					LayoutCargando.setVisibility(View.VISIBLE);
					
					isSocial = true;
					if (url.contains("rss")) {
						tipusVista = "rss";
						// Field 4 is a local path ending in .html plus any suffix, trimmed to end
						// at ".html"; field 5 is host and path, loaded straight into B without the
						// blanc.html step.
						urlOrigen = "file:" + dadesHtml[4];
						// Es queda amb la url fins a .html
						urlOrigen = urlOrigen.substring(0, urlOrigen.indexOf(".html")) + ".html";
						urlDesti = "http://" + dadesHtml[5];
						nombarra.setText("RSS");
						webviewB.loadUrl(urlDesti);
					} else {
						// Aquesta variable sempre la posarem a true...
						isDoc = true;
						tipusVista = "doc";
						urlOrigen = "file:" + dadesHtml[3];
						// Aquesta url la necesitarem per si el load del
						// document falla a la primera
						urlDesti = dadesHtml[4];
						nomBarra = dadesHtml[5];
						
						final String urldoc = "http://www.appeditor.example/Editor/usuarios/" + idusuari + "/aplicaciones/"
								+ idaplicacio + "/biblioteca/box/" + urlDesti;
						
						
						nombarra.setText(nomBarra);
						webviewB.loadUrl("http://docs.google.com/gview?embedded=true&url=" + urldoc);
					}
				}

				// Si es clica al normal derrel
				if (url.startsWith("event:normal:")) {
					// Field 2 names a local view, loaded into B as <name>.html if it resolves
					// inside vistas; otherwise the overlay is hidden and A stays shown. isSocial
					// is left as it was.
					LayoutCargando.setVisibility(View.VISIBLE);
					
					tipusVista = "normal";
					barraSocial.setVisibility(View.GONE);
					String vista = dadesHtml[2];
										
					String UrlVista = "file:///data/data/" + PACKAGE_NAME + "/appfiles/vistas/" + vista + ".html";

					if (rutaDinsVistes(UrlVista)) {
						webviewB.loadUrl(UrlVista);
					} else {
						LayoutCargando.setVisibility(View.GONE);
					}
				}

				// Event and YouTube links are handled above and never loaded by the WebView;
				// anything else, such as an http link, loads in A itself.
				return dadesHtml[0].equals("event") || dadesHtml[0].startsWith("vnd.youtube"); // event: and video links are handled
								// above; any other #OpenInThisWebView
			}
		});

		// El WebView agafa el focus en tocar-lo
		webviewB.requestFocus(View.FOCUS_DOWN);
		// Same focus handling as A.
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
		
		
		
		// B's client mirrors A's with the roles swapped, except for the onPageFinished steps
		// commented below.
		webviewB.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		        //Handle error
		    	webviewB.loadUrl("file:///android_asset/internet.html");
		    }
			
		    @Override
		    public void onPageFinished(WebView view, String url) {
		    	
				// blanc.html finished in B: make B current, clear isPrimer so the next finish
				// counts as the real page, and load urlDesti.
				if (url.contains("blanc.html") && (isSocial == true || isPrimer == true)) {
		    		isA = false;
		    		isPrimer = false;
		    		webviewB.loadUrl(urlDesti);
		    		Log.d("urlDesti", urlDesti);
		    	} else {
			    	
			    	// Swaps B in once a real page finishes, unless a first-level link is still on
			    	// its blanc.html step.
			    	if(!isPrimer && !url.contains("blanc.html")){
				    	LayoutA.setVisibility(View.GONE);
				    	LayoutB.setVisibility(View.VISIBLE);
			    	}
		    	
		    		// Clears isSocial so later navigation inside B does not show the bar again;
		    		// A's onPageFinished does not clear it.
		    		if (isSocial == true && aView) {    			
		    			isSocial = false;
		    			barraSocial.setVisibility(View.VISIBLE);
		    			btnVolver.setVisibility(View.VISIBLE);
		    			nombarra.setVisibility(View.VISIBLE);
		    			btnReload.setVisibility(View.VISIBLE);
		    			btngoBack.setVisibility(View.VISIBLE);
		    			if(isDoc){
		    				// Google Docs: success!
		    				btnReload.setVisibility(View.INVISIBLE);
		    				btngoBack.setVisibility(View.INVISIBLE);
		    				isDoc = false;
		    			}
		    			
		    			isDoc = false;
		    		}
		    		if (isVolver == true) {    	    	
			    		isVolver = false;    	    		    		    		
			    		barraSocial.setVisibility(View.GONE);
			    	}
		    		//Post carga
		    		LayoutCargando.setVisibility(View.GONE);
		    		
		    	}
		    	
		    	// Runs after every finish in B, including the blanc.html step, so "primer" views
		    	// never show the return button.
		    	if (tipusVista.equals("primer")) {
                    btnVolver.setVisibility(View.GONE);
                }
                
                // While aView is false, isSocial stays set and the bar is shown again after every
                // page B finishes.
                if(isSocial == true && aView == false){
                	barraSocial.setVisibility(View.VISIBLE);
			    	nombarra.setVisibility(View.VISIBLE);
			    	btnReload.setVisibility(View.VISIBLE);
			    	btngoBack.setVisibility(View.VISIBLE);
                }
		    }
						
			// This method is called once for each URL that is to be
			// loaded.
			// This is where you decide whether to load the URL or
			// perform another action (such as dialing a phone number
			// if it's a tel:)
		    @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Mirror of A's handler: empties A, marks B current and loads link targets into A.
				Log.d("REQUEST", url);
				
				webviewA.clearCache(true);
				webviewA.clearHistory();
				webviewA.clearView();
				
				isA = false;
				// Handle the phone call differently				
				// Basic administrate url format is
				// event:normal:grgergegerger
				String[] dadesHtml = url.split(":");

				if (url.contains("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url)); // You will allow
					startActivity(intent); // in this way your app
					return true; // #CallDialer call dialer.
				}

				// Caso en el que se le de a un video de youtube y no
				// directamente en la tab
				if (url.startsWith("vnd.youtube")) {
					webviewB.stopLoading();
					String[] linkVideo = url.split("[?]");
					String linkCorrecto = "http://www.youtube.com/watch?v="
							+ linkVideo[0].substring(12);

					Uri linkUri = Uri.parse(linkCorrecto);

					Intent mLauncher = new Intent(Intent.ACTION_VIEW, linkUri);
					startActivity(mLauncher);

					url = linkCorrecto;
				}

				// Passa l'usuari i l'aplicació a la playlist
				if (url.startsWith("event:playlist")) {
					webviewB.loadUrl("javascript:setVars(\"" + idusuari
							+ "\",\"" + idaplicacio + "\")");
				}

				// Si es clica a un enllaç social
				if (url.startsWith("event:inici:")) {
					if (!rutaDinsVistes("file:///data/data/" + PACKAGE_NAME + "/appfiles/vistas/" + dadesHtml[2])) {
						return true;
					}
					LayoutCargando.setVisibility(View.VISIBLE);
					
				  tipusVista = "social";
				  isSocial = true;
					// Unlike in A, a first-level link from B sets neither isPrimer nor aView; it
					// only changes tipusVista and hides the return button.
					if (url.startsWith("event:inici:primer:")) {
						tipusVista = "primer";
	          
	          btnVolver.setVisibility(View.GONE);
					}
					urlOrigen = "file:///data/data/" + PACKAGE_NAME + "/appfiles/vistas/" + dadesHtml[2];
					
					urlDesti = dadesHtml[3];
					
					if(!urlDesti.contains("http://")){
						urlDesti = "http://" + urlDesti;
					}					
					
					// Afegim www. si no hi és, excepte per als dominis m.
					if(!urlDesti.contains("www.") && !urlDesti.startsWith("http://m.")){
						urlDesti = urlDesti.replace("://", "://www.");
					}

					nomBarra = dadesHtml[4];				

					Log.d("urlDesti", urlDesti);
					// El nom de la barra ve codificat a la url
					try {
						nomBarra = URLDecoder.decode(nomBarra, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					nombarra.setText(nomBarra);
					// A's onPageFinished sees blanc.html with isSocial set and loads urlDesti into
					// A.
					webviewA.loadUrl("file:///android_asset/blanc.html");
				}

				// Si es clica a un Document....
				if (url.startsWith("event:doc:")) {
					if (!webPush.origenDinsVistes(PACKAGE_NAME, url)) {
						return true;
					}
					LayoutCargando.setVisibility(View.VISIBLE);
					
					isSocial = true;
					if (url.contains("rss")) {
						tipusVista = "rss";
						urlOrigen = "file:" + dadesHtml[4];
						// Es queda amb la url fins a .html
						urlOrigen = urlOrigen.substring(0, urlOrigen.indexOf(".html")) + ".html";
						urlDesti = "http://" + dadesHtml[5];
						nombarra.setText("RSS");
						// RSS destinations load straight into A.
						webviewA.loadUrl(urlDesti);
					} else {
						// Aquesta variable sempre la posarem a true...
						isDoc = true;
						tipusVista = "doc";
						urlOrigen = "file:" + dadesHtml[3];
						// Aquesta url la necesitarem per si el load del
						// document falla a la primera
						urlDesti = dadesHtml[4];
						nomBarra = dadesHtml[5];
						
						final String urldoc = "http://www.appeditor.example/Editor/usuarios/" + idusuari + "/aplicaciones/" + idaplicacio + "/biblioteca/box/" + urlDesti;
						
						nombarra.setText(nomBarra);
						// The document is shown in A through the Docs viewer.
						webviewA.loadUrl("http://docs.google.com/gview?embedded=true&url=" + urldoc);
					}
				}

				// Si es clica al normal derrel
				if (url.startsWith("event:normal:")) {
					LayoutCargando.setVisibility(View.VISIBLE);
					
				  tipusVista = "normal";
					barraSocial.setVisibility(View.GONE);
					String vista = dadesHtml[2];
					String UrlVista = "file:///data/data/" + PACKAGE_NAME + "/appfiles/vistas/" + vista + ".html";

					if (rutaDinsVistes(UrlVista)) {
						// The view loads into A only if it resolves inside vistas.
						webviewA.loadUrl(UrlVista);
					} else {
						LayoutCargando.setVisibility(View.GONE);
					}
				}

				return dadesHtml[0].equals("event") || dadesHtml[0].startsWith("vnd.youtube"); // event: and video links are handled
								// above; any other #OpenInThisWebView
			}
		});		

	}
	
	/**
	 * Sets the overlay's loading text from the "idioma" preference, falling back to the current
	 * idioma; unknown codes leave the layout's text, and any exception is printed and ignored.
	 */
	void setIdioma() {
		try {
			TextView textView = (TextView)findViewById(R.id.Cargandotxt);
		      
		    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		    idioma = settings.getString("idioma", idioma);
		      
		    //if idioma = es => Cargando... 
		    if(idioma.equals("es")){
		      textView.setText("Cargando...");
		    } else if(idioma.equals("en")){
		      textView.setText("Loading...");
		    } else if(idioma.equals("ca")){
		      textView.setText("Carregant...");
		    } else if(idioma.equals("de")){
		      textView.setText("Lade...");
		    } else if(idioma.equals("pt")){
		      textView.setText("carregamento...");
		    } else if(idioma.equals("it")){
		      textView.setText("caricamento...");
		    } else if(idioma.equals("eu")){
		      textView.setText("Kargatzeko...");
		    } else if(idioma.equals("el")){
		      textView.setText("φόρτωση...");
		    } else if(idioma.equals("fr")){
		      textView.setText("chargement...");
		    } else if(idioma.equals("nl")){
		      textView.setText("het laden");
		    } else if(idioma.equals("ja")){
		      textView.setText("Loading...");
		    } else if(idioma.equals("pl")){
		      textView.setText("załadunek");
		    } else if(idioma.equals("ru")){
		      textView.setText("загрузка...");
		    } else if(idioma.equals("zh")){
		      textView.setText("Loading...");
		    } else if(idioma.equals("ar")){
		      textView.setText("تحميل...");
		    } else if(idioma.equals("sv")){
		      textView.setText("lastning...");
		    } else if(idioma.equals("no")){
		      textView.setText("lasting...");
		    } else if(idioma.equals("ko")){
		      textView.setText("로드");
		    } else if(idioma.equals("fi")){
		      textView.setText("lastaus...");
		    } else if(idioma.equals("da")){
		      textView.setText("lastning...");
		    } else if(idioma.equals("ro")){
		      textView.setText("încărcare...");
		    } else if(idioma.equals("sk")){
		      textView.setText("nakladanie...");
		    } else if(idioma.equals("sl")){
		      textView.setText("nakladanje...");
		    }
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both WebViews are destroyed after super.onDestroy.
		webviewA.destroy();
		webviewB.destroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the one right after onCreate, asking both pages to run
		// fixAndroidMapas.
		webviewA.loadUrl("javascript:fixAndroidMapas()"); //Fix force reload Map.
		webviewB.loadUrl("javascript:fixAndroidMapas()");
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}
	
	/**
	 * Estimates the diagonal in inches from pixel counts over densityDpi and treats 7 or more as a
	 * tablet; example 1080x1920 at 480 dpi gives 2.25 by 4 inches, about 4.6, a phone.
	 */
	private boolean isTablet(){
		Display display = getWindowManager().getDefaultDisplay();
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		// Mida de la pantalla en polzades
		double width = (double) displayMetrics.widthPixels/displayMetrics.densityDpi;
		double height = (double) displayMetrics.heightPixels/displayMetrics.densityDpi;

		double screenDiagonal = Math.sqrt( width * width + height * height );
		if( screenDiagonal >= 7.0 )
		{
			return true;//tablet
		}
		else
			return false;//phones
	}

	/**
	 * Canonicalises both the vistas directory and the file path, resolving ".." and links, and
	 * accepts only paths strictly inside it: ".../vistas/../secret" becomes ".../appfiles/secret"
	 * and is rejected, as is the directory itself; a null path or an IOException also gives false.
	 */
	private boolean rutaDinsVistes(String fileUrl) {
		String path = Uri.parse(fileUrl).getPath();
		if (path == null) {
			return false;
		}
		try {
			String base = new File("/data/data/" + PACKAGE_NAME + "/appfiles/vistas").getCanonicalPath();
			String fitxer = new File(path).getCanonicalPath();
			return fitxer.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
}
