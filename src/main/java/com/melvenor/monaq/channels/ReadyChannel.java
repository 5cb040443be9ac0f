/*
 * Answers the page's ready request with the platform name and the app's version name. The activity
 * is marked ready only after the page script has run that response. When no request text is given,
 * a default request with channelId 1 and name ready is used.
 */
package com.melvenor.monaq.channels;

import android.util.Log;

import com.melvenor.monaq.XWViewBridge;
import com.melvenor.monaq.webapi.entity.ReadyResponseEntity;
import com.melvenor.monaq.webapi.entity.RequestEntity;
import com.melvenor.monaq.webapi.entity.VersionEntity;
import com.melvenor.util.android.AppUtils;
import com.melvenor.util.data.JsonUtils;

import org.xwalk.core.XWalkView;

/**
 * 
 * readyチャンネル
 */
public class ReadyChannel extends AbstractChannel {

	public ReadyChannel(XWViewBridge bridge, XWalkView view, String requestString) {
		super(bridge, view, requestString);
	}

	@Override
	public void execute() {
		Log.d(getClass().getName(), "start ReadyChannel execute");
		RequestEntity request;
		if (requestString == null) {
			request = new RequestEntity();
			request.channelId = 1;
			request.name = "ready";
		} else {
			request = JsonUtils.getGson().fromJson(requestString, RequestEntity.class);
		}
		VersionEntity ve = new VersionEntity();
		ve.platform = "Android";

		ReadyResponseEntity res = new ReadyResponseEntity();
		res.request = request;
		res.result = ve;

		try {
            // isError is set before the version lookup, so a failure there sets it to true and the
            // response goes out without a version.
            res.isError = false;
			ve.version = AppUtils.getVersionName(bridge.getContext());
			response(res);
			Log.d(getClass().getName(), "end ReadyChannel execute with response");
		} catch (Exception e) {
			e.printStackTrace();
            res.isError = true;
			response(res);
			Log.d(getClass().getName(), "end ReadyChannel execute with response");
		}
	}

	/**
	 * Runs as the evaluateJavascript callback, so setIsReady follows the page receiving the
	 * response.
	 */
	@Override
	protected void getResponseResult(String result) {
		super.getResponseResult(result);
		bridge.getActivity().setIsReady(true);
	}
}
