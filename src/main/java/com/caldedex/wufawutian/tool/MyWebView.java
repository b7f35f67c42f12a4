/*
 * A WebView placed by absolute x/y with a fixed size. On construction it gets a white background,
 * no scroll bars, JavaScript, file and content access, a wide viewport, zoom, single-column
 * layout, no caching and a plain WebChromeClient. Its pause and resume overrides also pause and
 * resume the WebView timers.
 */
package com.caldedex.wufawutian.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

@SuppressLint("SetJavaScriptEnabled")
public class MyWebView extends WebView{

	public MyWebView(Context context){
		this(context,null);
	}

	public MyWebView(Context context, AttributeSet attrs){
		this(context,attrs,0);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs, defStyle);
		initMyWebView(context);	
	}

	public MyWebView(Context context,float x,float y,float w,float h) {
		super(context);
		initMyWebView(context);
		setFrame(x, y, w, h);	
	}

	/**
	 * Position is applied through setX/setY, and the size through RelativeLayout params truncated
	 * to int.
	 */
	public void setFrame(float x,float y,float w,float h){
		setX(x);
		setY(y);
		setLayoutParams(w, h);
	}

	public void setLayoutParams(float w,float h){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)w,(int)h);
		setLayoutParams(layoutParams);
	}

	@SuppressLint("InlinedApi")
	void initMyWebView(Context context){
		setBackgroundColor(Color.parseColor("#ffffff"));

		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);

		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowContentAccess(true);	
		webSettings.setUseWideViewPort(true);//设定支持viewport
		webSettings.setLoadWithOverviewMode(true);//自适应屏幕  

		webSettings.setAppCacheEnabled(true);
		webSettings.setBuiltInZoomControls(true);	
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		webSettings.setPluginState(WebSettings.PluginState.ON);	
		webSettings.setSupportZoom(true);
		// LOAD_NO_CACHE loads pages from the network even though the app cache is enabled above.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Mixed-content mode exists only from API 21; compatibility mode lets some HTTP
		// subresources load on HTTPS pages.
		if(Build.VERSION.SDK_INT>=21){
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		setWebChromeClient(new WebChromeClient());
	}

	@Override
	public void onPause(){
		super.onPause();
		if(this!= null){
			// pauseTimers is global to the process, so pausing one view also stops JavaScript
			// timers in every other WebView until resumeTimers.
			pauseTimers();
		}
	}
	
    @Override  
    public void onResume(){  
        super.onResume();
        if(this!= null){
			resumeTimers();
		}      
    } 	

	@Override
	public void destroy(){
		super.destroy();	
	}
}
