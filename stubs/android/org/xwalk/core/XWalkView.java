/*
 * Stand-in for Crosswalk's XWalkView (Crosswalk is a renderer and is not served): a plain
 * android.webkit.WebView with the members that the app calls.
 */
package org.xwalk.core;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XWalkView extends WebView {

	public XWalkView(Context context) {
		super(context);
	}

	public void load(String url, String content) {
		if (content == null) {
			loadUrl(url);
		} else {
			loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
		}
	}

	public void setUIClient(final XWalkUIClient client) {
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				client.onPageLoadStopped(XWalkView.this, url, XWalkUIClient.LoadStatus.FINISHED);
			}
		});
	}
}
