/*
 * Opens a URL from page script in another app by starting an ACTION_VIEW intent from the bridge's
 * activity, then answers with the request. If parsing or startActivity throws, for example when no
 * app can handle the URI, it answers with isError true.
 */
package com.melvenor.monaq.channels;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.melvenor.monaq.XWViewBridge;
import com.melvenor.monaq.webapi.entity.ExternalURLRequestEntity;
import com.melvenor.monaq.webapi.entity.ResponseEntity;
import com.melvenor.util.data.JsonUtils;

import org.xwalk.core.XWalkView;

/**
 * 
 * ネイティブブラウザを開くチャンネル
 */
public class ExternalURLChannel extends AbstractChannel {

	public ExternalURLChannel(XWViewBridge bridge, XWalkView view, String requestString) {
		super(bridge, view, requestString);
	}

	@Override
	public void execute() {
		ResponseEntity res = new ResponseEntity();
		ExternalURLRequestEntity request = null;
		try {
			request = JsonUtils.getGson().fromJson(requestString,
				ExternalURLRequestEntity.class);
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(request.params.url));
			bridge.getActivity().startActivity(i);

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
