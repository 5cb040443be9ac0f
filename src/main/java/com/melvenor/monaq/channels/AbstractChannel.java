/*
 * Base for handlers of requests from page script. Each subclass parses requestString in execute
 * and builds a ResponseEntity. response serializes that entity to JSON and runs it in the
 * XWalkView as the argument of the page's SetResponse function, and the value the script returns
 * is passed to getResponseResult.
 */
package com.melvenor.monaq.channels;

import android.util.Log;
import android.webkit.ValueCallback;

import com.melvenor.monaq.XWViewBridge;
import com.melvenor.monaq.webapi.entity.ResponseEntity;
import com.melvenor.util.data.JsonUtils;

import org.xwalk.core.XWalkView;

public abstract class AbstractChannel {
	protected XWViewBridge bridge;
	protected XWalkView view;
	protected String requestString;

	public AbstractChannel(XWViewBridge bridge, XWalkView view, String requestString) {
		this.bridge = bridge;
		this.view = view;
		this.requestString = requestString;
	}

	abstract public void execute();

	/**
	 * jsonText is inserted unquoted, so the page receives an object literal, e.g.
	 * {"isError":false} becomes SetResponse({"isError":false}).
	 */
	protected String getResponseJsString(String jsonText) {
		return "com.melvenor.monaq.bridge.SetResponse(" + jsonText + ")";
	}

	protected void response(ResponseEntity res) {
		String resTxt = JsonUtils.toJson(res);
		view.evaluateJavascript(getResponseJsString(resTxt), new ValueCallback<String>() {

			@Override
			public void onReceiveValue(String value) {
				getResponseResult(value);
			}
		});
	}

	protected void getResponseResult(String result) {
		Log.d(getClass().getName(), "getResponseResult : " + result);
	}
}
