/*
 * Sends an error reported by page script to Flurry as a name, message and description, then
 * answers the page with the request. On any exception, including a parse failure, it answers with
 * isError true, and the request is null if parsing failed.
 */
package com.melvenor.monaq.channels;

import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.melvenor.monaq.XWViewBridge;
import com.melvenor.monaq.webapi.entity.ErrorRequestEntity;
import com.melvenor.monaq.webapi.entity.ResponseEntity;
import com.melvenor.util.data.JsonUtils;

import org.xwalk.core.XWalkView;

/**
 * 
 * エラー情報をFlurryに送るためのチャンネル
 */
public class ErrorChannel extends AbstractChannel {

	public ErrorChannel(XWViewBridge bridge, XWalkView view, String requestString) {
		super(bridge, view, requestString);
	}

	@Override
	public void execute() {
		ResponseEntity res = new ResponseEntity();
		ErrorRequestEntity request = null;
		try {
			request = JsonUtils.getGson().fromJson(requestString,
				ErrorRequestEntity.class);
			FlurryAgent.onError(request.params.errorName, request.params.errorMessage,
				request.params.errorDesc);

			res.isError = false;
			res.request = request;
			response(res);
		} catch (Exception ex) {
			Log.e(getClass().getName(), "" + ex.getMessage());
			res.isError = true;
			res.request = request;
			response(res);
		}
	}
}
