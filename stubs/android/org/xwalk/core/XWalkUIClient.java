/*
 * Stand-in for Crosswalk's XWalkUIClient: the page load callback that the app overrides.
 * XWalkView calls it when its WebView has finished loading a page.
 */
package org.xwalk.core;

public class XWalkUIClient {

	public enum LoadStatus { FINISHED, FAILED, CANCELLED }

	public XWalkUIClient(XWalkView view) {
	}

	public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
	}
}
