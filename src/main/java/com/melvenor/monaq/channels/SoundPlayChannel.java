/*
 * Plays a short sound from the app's raw resources, named by the request, and answers the page at
 * once without waiting for playback to end.
 */
package com.melvenor.monaq.channels;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.util.Log;

import com.melvenor.monaq.XWViewBridge;
import com.melvenor.monaq.webapi.entity.ResponseEntity;
import com.melvenor.monaq.webapi.entity.SoundFileRequestEntity;
import com.melvenor.util.data.JsonUtils;

import org.xwalk.core.XWalkView;

/**
 * 
 * 単純な効果音を再生するだけのチャンネル
 */
public class SoundPlayChannel extends AbstractChannel {

	public SoundPlayChannel(XWViewBridge bridge, XWalkView view, String requestString) {
		super(bridge, view, requestString);
	}

	@Override
	public void execute() {
		SoundFileRequestEntity request = null;
		ResponseEntity res = new ResponseEntity();
		try {
			request = JsonUtils.getGson().fromJson(requestString,
				SoundFileRequestEntity.class);
			String soundFileName = request.params.getConvertFileName();
			Resources resource = bridge.getContext().getResources();

			// getIdentifier returns 0 for an unknown name. MediaPlayer.create then returns null,
			// so the next call throws and the page gets an error response.
			int resId = resource.getIdentifier(soundFileName, "raw",
				bridge.getContext().getPackageName());

			MediaPlayer mp = MediaPlayer.create(bridge.getContext(), resId);
			// Each request creates its own player, which releases itself when playback completes.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mp.start();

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
