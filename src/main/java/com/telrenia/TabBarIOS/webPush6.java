/*
 * Runs one screen as two WebViews, A and B, in two layouts that swap visibility, plus a loading
 * overlay and a bar with title, back, reload and return buttons. The page in either view asks for
 * actions through custom "event:" URLs. That view's shouldOverrideUrlLoading splits the URL on
 * colons, stores the return page, target URL and bar title in fields, and loads a page or a
 * bundled blank page into the other view. The other view's onPageFinished then reads the shared
 * flags (isA, isSocial, isPrimer, isDoc, isVolver, aView, tipusVista) to load the real target
 * after the blank page and to choose which layout and buttons to show. So each handler must set
 * these flags before it starts the load that the other view will finish. Local view paths from
 * event URLs are used only if esDinsVistas places them inside the app's "vistas" folder.
 */
package com.telrenia.TabBarIOS;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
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

public class webPush6 extends Activity {
	TextView nombarra;
	Button btngoBack;
	Button btnReload;
	Button btnVolver;
	WebView webviewA;
	WebView webviewB;
	View barraSocial;
	Boolean carregainicial = true;
	
	/**
	 * Page the return button loads. It is set only when esDinsVistas accepts the path from an
	 * event, so otherwise it keeps its last value, and it stays null until then.
	 */
	String urlOrigen = null;
	/**
	 * Target address: loaded once the blank page finishes in the other view, and loaded again by
	 * the reload button.
	 */
	String urlDesti = null;
	String nomBarra = null;
	String socialUrl = null;
	public String idusuari = null;
	String idaplicacio = null;
	String idvista = null;
	Boolean isSocial =  false;
	/**
	 * Set only by A's "event:inici:primer:" branch and cleared when B finishes its blank page.
	 * While set, A's back button may go back and B does not take over the screen.
	 */
	Boolean isPrimer = false;
	Boolean isDoc = false;
	/**
	 * Which view the buttons act on. Each shouldOverrideUrlLoading sets it to its own view, and
	 * the return button flips it.
	 */
	Boolean isA = true;
	Boolean isVolver= false;
	/**
	 * Starts true and is cleared only by A's "primer" event; no shown code sets it back. While
	 * false, A's onPageFinished stops swapping layouts, and B shows the bar through its last block
	 * instead.
	 */
	Boolean aView = true;
	/**
	 * One of "social", "primer", "doc", "rss" or "normal", set by the event handlers; null before
	 * the first event.
	 */
	String tipusVista  = null ;
	String idioma = "es";
	
	/**
	 * Makes fixAndroid('0') go to A only after A's first page finishes.
	 */
	boolean primeraCarrega = true;
	String PACKAGE_NAME =null;
	

@Override
public void onConfigurationChanged(Configuration newConfig) {
    // Ad visibility is read before anything else, because the bar height below depends on it.
    Boolean admobVisible = TabBar_iOSActivity.tabBridge.admobVisible();
    
    super.onConfigurationChanged(newConfig);
    // Height passed to the page script, as a number in a string. It is "0" in landscape or when no
    // ad shows, "50" in portrait on a phone and "90" in portrait on a tablet, where isTablet
    // decides which device it is.
    String altura ="0";
    if( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && admobVisible) {
    	if (!isTablet()) {
            altura ="50";
        }
        else{
        	 altura ="90";
        }
    }
        // Sent to both views because either one may be on screen.
        String setfix = "javascript:fixAndroid("+altura+")";
        webviewA.loadUrl(setfix);
        webviewB.loadUrl(setfix);

} 
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

	  super.onCreate(savedInstanceState);
      setContentView(R.layout.vistaaib);
      
      RelativeLayout LayoutA = (RelativeLayout) findViewById(R.id.aLayout);
      RelativeLayout LayoutB = (RelativeLayout) findViewById(R.id.bLayout);
      // Final because the button listeners and both WebViewClients capture it to show or hide the
      // overlay.
      final RelativeLayout LayoutCargando = (RelativeLayout) findViewById(R.id.Cargando);
      PACKAGE_NAME = getApplicationContext().getPackageName();
      webviewA = (WebView) findViewById(R.id.webviewA);
      webviewB = (WebView) findViewById(R.id.webviewB);
      nombarra = (TextView) findViewById(R.id.nomBarra);

      btngoBack = (Button) findViewById(R.id.goBack) ;
      btnReload = (Button) findViewById(R.id.reload) ;
      btnVolver = (Button) findViewById(R.id.volver) ; 
      
      // Must run after setContentView, since it looks up the overlay's text view.
      setIdioma();
      
      // Loads the return page into the view that is not current and makes that view current.
      // isVolver tells that view's onPageFinished to hide the bar, and clearing isSocial stops the
      // bar from being shown again.
      btnVolver.setOnClickListener(new View.OnClickListener() {
    	  public void onClick(View v) {
    		  if( isA){
    			  isA = false;
    			  webviewB.loadUrl(urlOrigen);
    			  
    		  }else{
    			  isA = true;
    			  webviewA.loadUrl(urlOrigen);
    			  
    		  }
    		  isVolver = true;
    		  isSocial = false;
    		  LayoutCargando.setVisibility(View.VISIBLE);
    	  }
    	});
      
      // Goes back only when there is a previous history entry, and skips entries that are the
      // marker URLs or on the app's host. For A, it also requires isPrimer.
      btngoBack.setOnClickListener(new View.OnClickListener() {
    	  public void onClick(View v) {
    		  if( isA){
    			  WebBackForwardList mWebBackForwardList = webviewA.copyBackForwardList();

    				// The index must be above 0, so that getItemAtIndex(index - 1) exists.
    				if( mWebBackForwardList.getCurrentIndex() > 0 )
    				{
    					String historyUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() -1).getUrl();
    		    		if(!historyUrl.contentEquals("CridaFalsa") ){

    	    				  if(isPrimer && !historyUrl.contains("apphost.example")){
    	    						webviewA.goBack();
    	    						LayoutCargando.setVisibility(View.VISIBLE);
    	    					}
    	    		    		
    		    		}
    		    	

    				}
    			  
    		  }else{
    			  WebBackForwardList mWebBackForwardList = webviewB.copyBackForwardList();

    				if( mWebBackForwardList.getCurrentIndex() > 0 )
    				{
    					String historyUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() -1).getUrl();
    		    		// Going back onto blanc.html would fire onPageFinished on the blank page
    		    		// again, which can load urlDesti once more.
    		    		if(!historyUrl.contains("blanc.html") ){
	    		    		if(!historyUrl.contains("apphost.example")){
	    		    			webviewB.goBack();
	    		    			LayoutCargando.setVisibility(View.VISIBLE);
	    		    		}
    		    		}
    		    	

    				}
    			  
    		  }

    	  }
      });
      
      // Reloads the stored target into the current view, not whatever page that view is showing.
      btnReload.setOnClickListener(new View.OnClickListener() {
    	  public void onClick(View v) {
    		  if( isA){
    			  webviewA.loadUrl(urlDesti);
    		  }else{
    			  webviewB.loadUrl(urlDesti);
    		  }
    	  }
    	});

	    barraSocial = findViewById(R.id.barraSocial);
	    LayoutA.setVisibility(View.VISIBLE);
	    LayoutB.setVisibility(View.GONE);
	    
	    // These ids come from the "preferences" file, but the ones read from the default
	    // preferences further down replace them.
	    final SharedPreferences preferences = getSharedPreferences("preferences", MODE_PRIVATE);
	        idusuari = preferences.getString("idusuari", null);
	        idaplicacio= preferences.getString("idaplicacio", null);
	        idvista = preferences.getString("idvista2", null);
	        // All bar controls start hidden. onPageFinished shows them after a social or doc
	        // event.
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
	      
	      // Both views send the same fixed mobile user agent.
	      webviewA.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
	      webviewA.getSettings().setPluginState(WebSettings.PluginState.ON);
	      webviewA.setVerticalScrollBarEnabled(false);
	      webviewA.setHorizontalScrollBarEnabled(false);
	      
	      // Downloads are not done in the WebView: the URL goes to an ACTION_VIEW intent for
	      // another app to open.
	      webviewA.setDownloadListener(new DownloadListener() {

	  	        @Override
	  	        public void onDownloadStart(String url, String userAgent,
	  	                String contentDisposition, String mimetype,
	  	                long contentLength) {
	  	            Intent i = new Intent(Intent.ACTION_VIEW);
	  	            i.setData(Uri.parse(url));
	  	            startActivity(i);
	  	        }
	  	    });
	      
	    webviewB.setDownloadListener(new DownloadListener() {

	  	        @Override
	  	        public void onDownloadStart(String url, String userAgent,
	  	                String contentDisposition, String mimetype,
	  	                long contentLength) {
	  	            Intent i = new Intent(Intent.ACTION_VIEW);
	  	            i.setData(Uri.parse(url));
	  	            startActivity(i);
	  	        }
	  	    });
		  
		  // Geolocation prompts from both views go to webPush.handleGeolocation, together with
		  // this activity, the origin and the callback.
		  webviewA.setWebChromeClient(new WebChromeClient() {
			  @Override
			  public void onGeolocationPermissionsShowPrompt(String origin,
			  GeolocationPermissions.Callback callback) {
			  webPush.handleGeolocation(webPush6.this, origin, callback);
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
	      
	      // Runs after the earlier setPluginState calls, so it decides the final state: OFF below
	      // API 11, ON from API 11 up.
	      if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
	    	  webviewA.getSettings().setPluginState(WebSettings.PluginState.OFF);
	    	  webviewB.getSettings().setPluginState(WebSettings.PluginState.OFF);
	      }else{
	    	  webviewA.getSettings().setPluginState(WebSettings.PluginState.ON);
	    	  webviewB.getSettings().setPluginState(WebSettings.PluginState.ON);
	      }
	      
		  webviewB.setWebChromeClient(new WebChromeClient() {
			  @Override
			  public void onGeolocationPermissionsShowPrompt(String origin,
			  GeolocationPermissions.Callback callback) {
			  webPush.handleGeolocation(webPush6.this, origin, callback);
			  }
			  });
		  
	      SharedPreferences settings   = PreferenceManager.getDefaultSharedPreferences(this);
	      // view6 names the start page, which is loaded from the app's private vistas folder as
	      // "<view6>.html".
	      String view6 = settings.getString("view6", null);
	      idusuari = settings.getString("IDUser", null);
	      idaplicacio= settings.getString("IDApp", null);
	      
	      webviewA.loadUrl("file:///data/data/"+PACKAGE_NAME+"/appfiles/vistas/"+view6+".html");
	      webviewA.requestFocus(View.FOCUS_DOWN);
			// Gives the view focus on touch down or touch up if it lacks it. Returning false
			// leaves the event to the WebView's own handling.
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
	    	//Error loading
		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		       // Any load error replaces the page with the bundled internet.html asset.
		       webviewA.loadUrl("file:///android_asset/internet.html");
		    }
		    public void onPageFinished(WebView view, String url) {
		    	if( primeraCarrega){
		    		primeraCarrega = false;
		    	      webviewA.loadUrl("javascript:fixAndroid('0')");
		    	}
		    	
		    	
		    	// When the blank page finishes in A during a social or primer flow, A becomes
		    	// current and loads the stored target. The target load is thus the second of two
		    	// steps.
		    	if (url.contains("blanc.html") && (isSocial || isPrimer)) {
		    		isA = true;
		    	  	webviewA.loadUrl(urlDesti);
		    	}
		    	else{
			    	if(aView){
			    		LayoutB.setVisibility(View.GONE);
			    	    LayoutA.setVisibility(View.VISIBLE);
			    	}
			    	if(isSocial ){

			    		barraSocial.setVisibility(View.VISIBLE);
			    		// isSocial is only ever set next to an assignment of tipusVista, so
			    		// tipusVista is not null here.
			    		if(tipusVista.equals("primer")){
			    			btnVolver.setVisibility(View.GONE);
			    		}
			    		else{
			    			btnVolver.setVisibility(View.VISIBLE);
			    		}
			    		
				        nombarra.setVisibility(View.VISIBLE);
				        btnReload.setVisibility(View.VISIBLE);
				        btngoBack.setVisibility(View.VISIBLE);
			    		
			    		if(isPrimer){
			    			btnVolver.setVisibility(View.GONE);
			    		}
			    		// Doc pages hide reload and back as INVISIBLE, which keeps their space in
			    		// the bar. The flag is then cleared so the next page shows them again.
			    		if(isDoc){
			    	        btnReload.setVisibility(View.INVISIBLE);
			    	        btngoBack.setVisibility(View.INVISIBLE);
			    	        isDoc = false;

			    		}
			    		isDoc = false;
			    	}
			    	
			    	if(isVolver ){
			    		isVolver= false;
			    		barraSocial.setVisibility(View.GONE);
			    	}
			    	
		    	// The overlay is hidden only outside the blank-page step, so it stays up until the
		    	// real target finishes.
		    	LayoutCargando.setVisibility(View.GONE);
		    	}
		    }
		    
		    // Custom "event:" URLs carry their parameters separated by colons
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	// Every intercepted URL first clears B's cache, history and view and makes A
		    	// current, even a URL that is not an event.
		    	boolean retorn = false;
		    	Log.d( "REQUEST", url );
			      //Limpiamos caché
			      webviewB.clearCache(true);
			      webviewB.clearHistory();
			      webviewB.clearView();
			      isA = true;
			      
			      String [] dadesHtml = url.split(":");
		    	
		    	// Matches "tel:" anywhere in the URL and opens the dialer with the whole URL.
		    	if(url.contains("tel:")){
		    	      	startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
		    	      	retorn = true;
		    	}
		    	else{
		    	    // substring(12) drops the 12-character "vnd.youtube:" prefix from the part
		    	    // before "?". For example, "vnd.youtube:abc123?x" gives the id "abc123", which
		    	    // is opened as a watch URL.
		    	    if (url.startsWith("vnd.youtube")){

		    	    	webviewA.stopLoading();
		    	    	String [] linkVideo = url.split("[?]");
		    	    	String vURL = "http://www.youtube.com/watch?v=" + linkVideo[0].substring(12);
		    	    	 Intent in1 = new Intent(Intent.ACTION_VIEW, Uri.parse(vURL));   
		    	    	 startActivity(in1); 
		    	    	retorn = true;
		    	    }
		    	    
		    	    if (url.startsWith("event:playlist")) {
		    	    	// Passes the user and app ids into the page's setVars function as two
		    	    	// quoted strings.
		    	    	webviewA.loadUrl("javascript:setVars(\""+idusuari+"\",\""+idaplicacio+"\")");
		    	    	retorn = true;
		    	    }
		    	    
		    	    if(url.startsWith("event:inici:")){

		    	    	LayoutCargando.setVisibility(View.VISIBLE);
		    	    	tipusVista  = "social";
		    	    	isSocial = true;
		    	    	
		                // The "primer" form hides both layouts and clears aView. The first page is
		                // then only shown through B's onPageFinished.
		                if (url.startsWith("event:inici:primer:")){
		    	    	  	  tipusVista  = "primer";
		    	    	      isPrimer=true;
		    	    	      aView = false;
		    	    	      btnVolver.setVisibility(View.GONE);
		    	    	      LayoutB.setVisibility(View.INVISIBLE);
		    	    	      LayoutA.setVisibility(View.INVISIBLE);
		    	    	
		    	    	  	}
		                
		                 if(esDinsVistas(dadesHtml[2])){
		                	 urlOrigen = "file:///data/data/"+PACKAGE_NAME+"/appfiles/vistas/"+dadesHtml[2];
		                 }
		                 urlDesti = dadesHtml[3];
		                 if(!urlDesti.contains("http://")){
		                	 urlDesti = "http://"+urlDesti;
		                 }
		                 if(!urlDesti.contains("www.") && !urlDesti.startsWith("http://m.")){
		                	 urlDesti = urlDesti.replace("://","://www.");
		                 }
		                
		                nomBarra = dadesHtml[4];
		                Log.d("urlDesti" ,urlDesti);
		                try {
		        			// The bar title arrives URL-encoded. If decoding fails, the raw field
		        			// stays as the title.
		        			nomBarra = URLDecoder.decode(nomBarra, "UTF-8");
		        		} catch (UnsupportedEncodingException e) {
		        			e.printStackTrace();
		        		}
		               nombarra.setText(nomBarra);
		               // Only the bundled blank page is loaded into B here. B's onPageFinished
		               // sees it and then loads urlDesti.
		               webviewB.loadUrl("file:///android_asset/blanc.html");
		               retorn = true;
		    	    }
		    	    
		    	    // Fields used: [3] is an absolute path to the return page (given the "file:"
		    	    // prefix), [4] is a file name and [5] is the title. The file is looked up in
		    	    // the user's and app's library folder on the host and shown through an
		    	    // embedded document viewer.
		    	    if(url.startsWith("event:doc:")){
		    	    	LayoutCargando.setVisibility(View.VISIBLE);
		    	    	isSocial = true;
		    	    	// Any event:doc URL that contains "rss" anywhere takes the feed branch.
		    	    	if(!url.contains("rss")){
			    	    	isDoc = true;
			    	    	tipusVista  = "doc";
			    	    	if(esDinsVistas(dadesHtml[3])){
			    	    		urlOrigen = "file:"+dadesHtml[3];
			    	    	}
			    	    	urlDesti = dadesHtml[4];
			    	    	nomBarra = dadesHtml[5];
			    	    	String urlDocs =  "http://www.apphost.example/Editor/usuarios/"+idusuari+"/aplicaciones/"+ idaplicacio+ "/biblioteca/box/"+urlDesti;
			    	    	nombarra.setText(nomBarra);
			    	    	webviewB.loadUrl("http://docs.google.com/gview?embedded=true&url="+urlDocs);
			    	    	
			    	    	retorn = true;
			    	    }
			    	    else{
			    	    	tipusVista  = "rss";
			    	    	String rutaRss = dadesHtml[4];
			    	    	// Cuts the path just after its first ".html". For example,
			    	    	// "/x/feed.html#top" becomes "/x/feed.html".
			    	    	rutaRss = rutaRss.substring(0, rutaRss.indexOf(".html"))+".html";
			    	    	if(esDinsVistas(rutaRss)){
			    	    		urlOrigen = "file:"+rutaRss;
			    	    	}
			    	    	// The feed address is loaded straight into B with no blank page, so
			    	    	// B's onPageFinished goes to its normal branch.
			    	    	urlDesti = "http://"+dadesHtml[5];
			    	    	nombarra.setText("RSS");
			    	    	webviewB.loadUrl(urlDesti);
			    	    	
			    	    	retorn = true;
			    	    }
		    	    		
		    	    }
		    	    
		    	    // Loads "vistas/<name>.html" into B only if the path stays inside vistas. It
		    	    // returns true either way, so A never navigates to the event URL itself.
		    	    if (url.startsWith("event:normal:")){
		    	    	LayoutCargando.setVisibility(View.VISIBLE);
		    	    	tipusVista  = "normal";
		    	    	barraSocial.setVisibility(View.GONE);
		    	    	String vista = dadesHtml[2];
		    	    	String UrlVista ="file:///data/data/"+PACKAGE_NAME+"/appfiles/vistas/"+vista+".html";
		    	    	if(esDinsVistas(vista+".html")){
		                webviewB.loadUrl(UrlVista);
		    	    	}
		    	    	retorn = true;
		    	    }
		      
		    	}
		        // false lets WebView A load any URL that no branch handled.
		        return retorn;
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
	    	//Error loading
		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		       // Any load error in B shows the bundled internet.html asset.
		       webviewB.loadUrl("file:///android_asset/internet.html");
		    }
		    public void onPageFinished(WebView view, String url) {

		    	// The blank page finished in B, so B becomes current and loads the real target.
		    	// isPrimer is cleared, so the "primer" flow takes this step only once.
		    	if (url.contains("blanc.html") && (isSocial || isPrimer)) {
		    		isA = false;
		    		isPrimer = false;
		    	  	webviewB.loadUrl(urlDesti);
		    		Log.d("urlDesti",urlDesti);
		    	}
		    	else{
		    		// B takes over the screen only for a real page and only outside the "primer"
		    		// flow.
		    		if(!isPrimer && !url.contains("blanc.html")){
		    			LayoutA.setVisibility(View.GONE);
		    			LayoutB.setVisibility(View.VISIBLE);
		    		}
		    		// Unlike A's handler, this clears isSocial once the bar is shown.
		    		if(isSocial && aView ){
			    		isSocial = false;
			    		barraSocial.setVisibility(View.VISIBLE);
			    		btnVolver.setVisibility(View.VISIBLE);
			    		
				        nombarra.setVisibility(View.VISIBLE);
				        btnReload.setVisibility(View.VISIBLE);
				        btngoBack.setVisibility(View.VISIBLE);
				        
			    		if(isDoc){
			    	        btnReload.setVisibility(View.INVISIBLE);
			    	        btngoBack.setVisibility(View.INVISIBLE);
			    	        isDoc = false;
			    		}
			    		isDoc = false;
			    	}
			
					    	
			    	if(isVolver ){
			    		isVolver= false;
			    		barraSocial.setVisibility(View.GONE);
			    		
			    	}
					    	
		    	    LayoutCargando.setVisibility(View.GONE);
		    	}
					    	
		    	    // Runs after both branches, so the return button stays hidden on every
		    	    // "primer" page that finishes in B.
		    	    if(tipusVista.equals("primer")){
		    	    	btnVolver.setVisibility(View.GONE);
		    	    }
					    
		    	// After A's "primer" event, aView is false and isSocial is not cleared above. So
		    	// every page that finishes in B shows the bar this way.
		    	if(isSocial && !aView ){		    		
		    		barraSocial.setVisibility(View.VISIBLE);
			        nombarra.setVisibility(View.VISIBLE);
			        btnReload.setVisibility(View.VISIBLE);
			        btngoBack.setVisibility(View.VISIBLE);
			    }
			}
		    
		    // Mirrors A's handler with the roles swapped: it clears A, makes B current and loads
		    // into A. The "primer" form here only hides the return button; it sets neither
		    // isPrimer nor aView.
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	boolean retorn = false;
		    	Log.d( "REQUEST", url );
			     //Limpiamos caché de webview A
			      webviewA.clearCache(true);
			      webviewA.clearHistory();
			      webviewA.clearView();
			      isA = false;
			      String [] dadesHtml = url.split(":");
			    	
		    	if(url.contains("tel:")){
		    	      	startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
		    	      	retorn = true;
		    	}
		    	else{
		    		if(url.startsWith("vnd.youtube")){
		    			webviewB.stopLoading();
		    	    	String [] linkVideo = url.split("[?]");
		    	    	String vURL = "http://www.youtube.com/watch?v=" + linkVideo[0].substring(12);
		    	    	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(vURL));
		    	    	startActivity(i);
		    	    	retorn = true;
		    		}	
		    	    if (url.startsWith("event:playlist")) {
		    	    	webviewB.loadUrl("javascript:setVars(\""+idusuari+"\",\""+idaplicacio+"\")");
		    	    	retorn = true;
		    	    }
		    	    
		    	    if(url.startsWith("event:inici:")){

		    	    	LayoutCargando.setVisibility(View.VISIBLE);
		    	    	tipusVista  = "social";

		    	    	isSocial = true;
		    	    	
		                if (url.startsWith("event:inici:primer:")){
		    	    	  	  tipusVista  = "primer";

		    		    	    		  btnVolver.setVisibility(View.GONE); 
		    	    	}
		                 if(esDinsVistas(dadesHtml[2])){
		                	 urlOrigen = "file:///data/data/"+PACKAGE_NAME+"/appfiles/vistas/"+dadesHtml[2];
		                 }
		                 urlDesti = dadesHtml[3];
		                 if(!urlDesti.contains("http://")){
		                	 urlDesti = "http://"+urlDesti;
		                 }
		                 if(!urlDesti.contains("www.") && !urlDesti.startsWith("http://m.")){
		                	 urlDesti = urlDesti.replace("://","://www.");
		                 }
		    	      
		                nomBarra = dadesHtml[4];
		                Log.d("urlDesti" ,urlDesti);
		                try {
		        			nomBarra = URLDecoder.decode(nomBarra, "UTF-8");
		        		} catch (UnsupportedEncodingException e) {
		        			e.printStackTrace();
		        		}
		                   nombarra.setText(nomBarra);
		                  
		               // A's onPageFinished sees this blank page and then loads urlDesti into A.
		               webviewA.loadUrl("file:///android_asset/blanc.html");
		               retorn = true;
		    	    }

		    	    if(url.startsWith("event:doc:")){
		    	    	LayoutCargando.setVisibility(View.VISIBLE);
		    	    	isSocial = true;
		    	    	if(!url.contains("rss")){
		    	    	isDoc = true;
		    	    	tipusVista  = "doc";
		    	    	if(esDinsVistas(dadesHtml[3])){
		    	    		urlOrigen = "file:"+dadesHtml[3];
		    	    	}
		    	    	urlDesti = dadesHtml[4];
		    	    	nomBarra = dadesHtml[5];
		    	    	String urlDocs =  "http://www.apphost.example/Editor/usuarios/"+idusuari+"/aplicaciones/"+ idaplicacio+ "/biblioteca/box/"+urlDesti;
		    	    	nombarra.setText(nomBarra);
		    	    	webviewA.loadUrl("http://docs.google.com/gview?embedded=true&url="+urlDocs);
		    	    	retorn = true;
		    	    }
		    	    else{
		    	    	tipusVista  = "rss";
		    	    	String rutaRss = dadesHtml[4];
		    	    	// Keeps the path up to and including its first ".html".
		    	    	rutaRss = rutaRss.substring(0, rutaRss.indexOf(".html"))+".html";
		    	    	if(esDinsVistas(rutaRss)){
		    	    		urlOrigen = "file:"+rutaRss;
		    	    	}
		    	    	urlDesti = "http://"+dadesHtml[5];
		    	    	nombarra.setText("RSS");
		    	    	webviewA.loadUrl(urlDesti);
		    	    	retorn = true;
		    	    }
		    	    		
		    	    }
		    	    if (url.startsWith("event:normal:")){
		    	    	LayoutCargando.setVisibility(View.VISIBLE);
		    	    	tipusVista  = "normal";
		    	    	barraSocial.setVisibility(View.GONE);
		    	 
		    	    	String vista = dadesHtml[2];
		    	    	String UrlVista ="file:///data/data/"+PACKAGE_NAME+"/appfiles/vistas/"+vista+".html";
		    	    	if(esDinsVistas(vista+".html")){
		                webviewA.loadUrl(UrlVista);
		    	    	}
		                
		    	    	retorn = true;
		    	    }
					}
		      
		    	return retorn;
		    }
		  });
	      
	}
	/**
	 * Resolves the path to a canonical file: relative paths against the vistas folder, paths
	 * starting with "/" as they are. It accepts the path only if the result lies below that
	 * folder; the folder itself fails because a separator must follow it. The percent-decoded form
	 * is checked too. For example, "a%2F..%2F..%2Fx.html" is one file name inside the folder, but
	 * its decoded form "a/../../x.html" leaves the folder, so the check returns false. An
	 * IOException also gives false.
	 */
	private boolean esDinsVistas(String ruta) {
		try {
			File base = new File("/data/data/"+PACKAGE_NAME+"/appfiles/vistas").getCanonicalFile();
			for (String r : new String[] { ruta, Uri.decode(ruta) }) {
				File f = r.startsWith("/") ? new File(r) : new File(base, r);
				if (!f.getCanonicalPath().startsWith(base.getPath() + File.separator)) {
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * Reads "idioma" from the default preferences, falling back to the current value, and sets the
	 * overlay text for that code. For any other code, the layout's own text stays. Any exception,
	 * such as a missing view, is printed and ignored.
	 */
	void setIdioma(){
		try{
			TextView textView = (TextView) findViewById(R.id.Cargandotxt);
			final SharedPreferences prefs            = PreferenceManager.getDefaultSharedPreferences(this);
			idioma = prefs.getString("idioma", idioma);
			if(idioma.equals("es")){textView.setText("Cargando...");}
			else if(idioma.equals("en")){textView.setText("Loading...");}
			else if(idioma.equals("ca")){textView.setText("Carregant...");}
			else if(idioma.equals("de")){textView.setText("Lade...");}
			else if(idioma.equals("pt")){textView.setText("carregamento...");}
			else if(idioma.equals("it")){textView.setText("caricamento...");}
			else if(idioma.equals("eu")){textView.setText("Kargatzeko...");}
			else if(idioma.equals("el")){textView.setText("φόρτωση...");}
			else if(idioma.equals("fr")){textView.setText("chargement...");}
			else if(idioma.equals("nl")){textView.setText("het laden");}
			else if(idioma.equals("ja")){textView.setText("Loading...");}
			else if(idioma.equals("pl")){textView.setText("załadunek");}
			else if(idioma.equals("ru")){textView.setText("загрузка...");}
			else if(idioma.equals("zh")){textView.setText("Loading...");}
			else if(idioma.equals("ar")){textView.setText("تحميل...");}
			else if(idioma.equals("sv")){textView.setText("lastning...");}
			else if(idioma.equals("no")){textView.setText("lasting...");}
			else if(idioma.equals("ko")){textView.setText("로드");}
			else if(idioma.equals("fi")){textView.setText("lastaus...");}
			else if(idioma.equals("da")){textView.setText("lastning...");}
			else if(idioma.equals("ro")){textView.setText("încărcare...");}
			else if(idioma.equals("sk")){textView.setText("nakladanie...");}
			else if(idioma.equals("sl")){textView.setText("nakladanje...");}
		}catch(Exception e) {
		    e.printStackTrace();
		}
		
	}
	  /**
	   * Both WebViews are destroyed after super.onDestroy, so they are not used after the activity
	   * is gone.
	   */
	  @Override
	  public void onDestroy(){
	    super.onDestroy();	    
			webviewA.destroy();
	    webviewB.destroy();
	  }
	
	  /**
	   * Calls the page's fixAndroidMapas function in both views on every resume.
	   */
	  @Override
	  public void onResume() {
		    super.onResume();
		    String setfixA = "javascript:fixAndroidMapas()";
		    webviewA.loadUrl(setfixA);
		    webviewB.loadUrl(setfixA);
		    
		    
		  }
	  
	  @Override
	    public void onStop() {
	        super.onStop();

	     }
	  /**
	   * Works out the screen diagonal in inches, as pixels divided by densityDpi on each side.
	   */
	  private boolean isTablet() {
	        Display display = this.getWindowManager().getDefaultDisplay();
	        DisplayMetrics metrics = new DisplayMetrics();
	        display.getMetrics(metrics);

	        // Compute screen size in inches
	        float screenWidth  = (float) metrics.widthPixels / metrics.densityDpi;
	        float screenHeight = (float) metrics.heightPixels / metrics.densityDpi;
	        // For example, 1280x800 pixels at 160 dpi is 8 by 5 inches, a diagonal of about 9.43,
	        // so a tablet. 1080x1920 pixels at 480 dpi is 2.25 by 4 inches, a diagonal of about
	        // 4.59, so a phone.
	        double size = Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight);
	        // Tablet devices have a screen diagonal of at least 7 inches
	        return size >= 7;

	  }
	 
	}
