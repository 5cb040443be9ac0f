/*
 * Receives the JSON requests that the page sends to the JavaScript object "XWViewBridge", picks a
 * channel by the request's name and runs it on the UI thread. Each channel gets this bridge, the
 * view and the raw request string. Through the bridge a channel can reach the activity.
 */
package com.melvenor.monaq;

import android.content.Context;
import android.util.Log;

import com.melvenor.monaq.channels.AbstractChannel;
import com.melvenor.monaq.channels.CoinPurchaseChannel;
import com.melvenor.monaq.channels.ErrorChannel;
import com.melvenor.monaq.channels.EventLogChannel;
import com.melvenor.monaq.channels.ExternalURLChannel;
import com.melvenor.monaq.channels.ReadyChannel;
import com.melvenor.monaq.channels.SoundPlayChannel;
import com.melvenor.monaq.webapi.entity.RequestEntity;
import com.melvenor.util.data.JsonUtils;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

/**
 * JavaScriptからのリクエストを各チャンネルに振り分けるブリッジ
 */
public class XWViewBridge {

	private MainActivity activity;
	private XWalkView view;

	public XWViewBridge(MainActivity activity, XWalkView view) {
		this.activity = activity;
		this.view = view;
	}

	public MainActivity getActivity() {
		return activity;
	}

	/**
	 * Returns the same activity, typed as a Context.
	 */
	public Context getContext() {
		return activity;
	}

	@JavascriptInterface
	public void request(final String requestString) {
		// The request is parsed on the calling thread, so malformed JSON makes Gson throw here, to
		// the page's call, rather than on the UI thread.
		final RequestEntity request = JsonUtils.getGson().fromJson(requestString, RequestEntity.class);
		// A call from the page can arrive on a thread other than the UI thread, and channels work
		// with the view and the activity, so the dispatch is posted to the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AbstractChannel channel;
				// Names match exactly and case-sensitively. A request without a name fails every
				// test and falls to the unknown branch.
				if ("ready".equals(request.name)) {
					// Each channel gets the whole raw string and parses its own params from it.
					channel = new ReadyChannel(XWViewBridge.this, view, requestString);
				} else if ("soundPlay".equals(request.name)) {
					channel = new SoundPlayChannel(XWViewBridge.this, view, requestString);
				} else if ("error".equals(request.name)) {
					channel = new ErrorChannel(XWViewBridge.this, view, requestString);
				} else if ("eventLog".equals(request.name)) {
					channel = new EventLogChannel(XWViewBridge.this, view, requestString);
				} else if ("externalURL".equals(request.name)) {
					channel = new ExternalURLChannel(XWViewBridge.this, view, requestString);
				} else if ("coinPurchase".equals(request.name)) {
					channel = new CoinPurchaseChannel(XWViewBridge.this, view, requestString);
				} else {
					// No channel runs here, so the page gets no answer for this request.
					Log.e(getClass().getName(), "unknown channel : " + request.name);
					return;
				}
				channel.execute();
			}
		});
	}
}
