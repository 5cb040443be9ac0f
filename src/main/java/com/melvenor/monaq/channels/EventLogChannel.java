/*
 * Logs an event from page script to Flurry and, for high priority events, also to Mixpanel. Each
 * eventParams entry is copied into a string map for Flurry and a JSONObject for Mixpanel, and then
 * priority and the stored userId are added. eventTimed selects a plain, a started or a stopped
 * timed event. Any exception yields an error response.
 */
package com.melvenor.monaq.channels;

import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.gson.internal.LinkedTreeMap;
import com.melvenor.monaq.XWViewBridge;
import com.melvenor.monaq.webapi.entity.EventLogRequestEntity;
import com.melvenor.monaq.webapi.entity.ResponseEntity;
import com.melvenor.util.android.SharedPreferencesUtils;
import com.melvenor.util.data.JsonUtils;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.xwalk.core.XWalkView;

/**
 * JavaScriptSDKからの通知をネイティブSDKに送るためのチャンネル
 */
public class EventLogChannel extends AbstractChannel {

	public EventLogChannel(XWViewBridge bridge, XWalkView view, String requestString) {
		super(bridge, view, requestString);
	}

	@Override
	public void execute() {
		ResponseEntity res = new ResponseEntity();
		EventLogRequestEntity request = null;
		try {
			request = JsonUtils.getGson().fromJson(requestString,
				EventLogRequestEntity.class);

			Map<String, String> flurryParams = new HashMap<String, String>();
			// The cast relies on Gson reading the untyped eventParams object as a LinkedTreeMap. A
			// key whose value is JSON null makes toString throw, so the request gets an error
			// response.
			LinkedTreeMap<String, Object> params = (LinkedTreeMap<String, Object>) request.params.eventParams;
			JSONObject props = new JSONObject();

			Iterator<String> it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				flurryParams.put(key, params.get(key).toString());
				props.put(key, params.get(key));
			}

			// These are added after the loop, so they replace any eventParams keys named priority
			// or userId.
			flurryParams.put("priority", request.params.eventPriority);
			props.put("priority", request.params.eventPriority);
			// The userId preference is read as an int and sent as its decimal string.
			flurryParams.put("userId", String.valueOf(SharedPreferencesUtils
				.getIntPreference(bridge.getContext(), "userId")));
			props.put("userId", String.valueOf(SharedPreferencesUtils
				.getIntPreference(bridge.getContext(), "userId")));

			// An eventTimed value other than null, "start" or "stop" logs nothing to Flurry.
			if (request.params.eventTimed == null) {
				FlurryAgent.logEvent(request.params.eventName, flurryParams);
			}
			else if (request.params.eventTimed.equals("start")) {
				FlurryAgent.logEvent(request.params.eventName, flurryParams, true);
			}
			else if (request.params.eventTimed.equals("stop")) {
				FlurryAgent.endTimedEvent(request.params.eventName, flurryParams);
			}

			// If eventPriority is absent this throws after Flurry has already logged, and the page
			// gets an error response.
			if (request.params.eventPriority.equals("high")) {
				MixpanelAPI mixpanel = bridge.getActivity().getMixPanel();

				if (request.params.eventTimed == null) {
					mixpanel.track(request.params.eventName, props);
				}
				else if (request.params.eventTimed.equals("start")) {
					// timeEvent only starts a timer; the track call made for the matching stop
					// sends the event.
					mixpanel.timeEvent(request.params.eventName);
				}
				else if (request.params.eventTimed.equals("stop")) {
					// 計測中のイベントを送信して計測を終える
					mixpanel.track(request.params.eventName, props);
				}

			}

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
