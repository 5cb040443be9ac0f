/*
 * Buys coins through in-app billing for page script. execute maps the request's coinType to a
 * product id and launches the purchase flow through the activity's IabHelper. On a successful
 * purchase the listener reports it to the server through buyCoin, whose callback sends the
 * response to the page. The listener also consumes the item when its SKU matches productId.
 * productId is shared between execute and the listener, so it holds the value set by the latest
 * execute call.
 */
package com.melvenor.monaq.channels;

import android.util.Log;

import com.melvenor.monaq.XWViewBridge;
import com.melvenor.monaq.webapi.ApiService;
import com.melvenor.monaq.webapi.entity.EmptyEntity;
import com.melvenor.monaq.webapi.entity.PurchaseRequestEntity;
import com.melvenor.monaq.webapi.entity.ResponseEntity;
import com.melvenor.util.android.billing.IabHelper;
import com.melvenor.util.android.billing.IabResult;
import com.melvenor.util.android.billing.Purchase;
import com.melvenor.util.data.JsonUtils;

import org.xwalk.core.XWalkView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 「コインを購入する」
 */
public class CoinPurchaseChannel extends AbstractChannel {

	/**
	 * Codes for request.params.coinType, each mapped to a product id in execute, e.g. 2 gives
	 * "coin3".
	 */
	protected final int COIN1 = 1;

	protected final int COIN3 = 2;

	protected final int COIN5 = 3;

	protected final int COIN10 = 4;

	protected final int COIN20 = 5;

	protected final int COIN30 = 6;

	protected final int COIN50 = 7;

	protected final int COIN70 = 8;

	/**
	 * Set by execute and read by the purchase listener to decide whether to consume the purchase.
	 */
	protected String productId = null;

	public CoinPurchaseChannel(XWViewBridge bridge, XWalkView view, String requestString) {
		super(bridge, view, requestString);
	}

	@Override
	public void execute() {
		ResponseEntity res = new ResponseEntity();

		try {

			// 課金処理
			PurchaseRequestEntity request = JsonUtils.getGson().fromJson(requestString,
				PurchaseRequestEntity.class);

			Log.d("IAB", "購入処理を開始");
			int requestCode = 10001;

			/** パラメータのコインタイプを判断 */
			switch (request.params.coinType) {
				case COIN1:
					productId = "coin1";
					break;
				case COIN3:
					productId = "coin3";
					break;
				case COIN5:
					productId = "coin5";
					break;
				case COIN10:
					productId = "coin10";
					break;
				case COIN20:
					productId = "coin20";
					break;
				case COIN30:
					productId = "coin30";
					break;
				case COIN50:
					productId = "coin50";
					break;
				case COIN70:
					productId = "coin70";
					break;
				// A code outside 1 to 8 leaves productId empty, and the flow is still launched
				// with it.
				default:
					productId = "";
			}

			try {
				// No purchase flow can start without a helper, so an error response echoing the
				// request is sent at once.
				if (bridge.getActivity().getIabHelper() == null) {
					res.isError = true;
					res.request = request;
					response(res);
				} else {
					bridge.getActivity().getIabHelper()
						.launchPurchaseFlow(bridge.getActivity(),
							productId, "inapp", requestCode, mPurchaseFinishedListener, null);
				}
			} catch (IllegalStateException e) {
				// すでに起動済（連続で呼び出された場合）
				Log.d(getClass().getName(), "例外：購入処理中です。");
			}
		} catch (Exception ex) {
			// Failures here, including a parse failure, are only logged, so the page gets no
			// response.
			Log.e(getClass().getName(), "" + ex.getMessage());
		}

	}

	/**
	 * requestString is parsed again because the request parsed in execute is local to that method.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		//購入後によばれるリスナー
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			Log.d("IAB", "購入完了 result:"+ result +", purchase: "+purchase);

			final ResponseEntity res = new ResponseEntity();
			final PurchaseRequestEntity request = JsonUtils.getGson().fromJson(requestString,
				PurchaseRequestEntity.class);
			res.request = request;
			// If the helper is gone by now, the page receives no response at all.
			if (bridge.getActivity().getIabHelper() == null) {
				return;
			}

			if(result.isFailure()){
				// 購入失敗
				Log.d("IAB", "購入失敗");

				res.isError = true;
				response(res);
			} else {
				// 購入成功
				Log.d("IAB", "購入成功");

				res.isError = false;
				// On success the server call decides the response: buyCoin sends it unchanged when
				// the call succeeds, or with isError true when it fails.
				buyCoin(request.params.coinType, res);

				// The item is consumed only when its SKU matches productId; otherwise it stays
				// owned.
				if (purchase.getSku().equals(productId)) {
					Log.d("IAB", "あなたの商品：" + productId + "を購入しました。");
					Log.d("IAB", "orderIdは：" + purchase.getOrderId());
					Log.d("IAB", "INAPP_PURCHASE_DATAのJSONは：" + purchase.getOriginalJson());

					//購入商品を消費させる
					bridge.getActivity().getIabHelper().consumeAsync(purchase, mConsumeFinishedListener);

				}
			}
		}
	};

	/**
	 * Only logs the consume outcome; it does not change the response sent to the page.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		//購入した商品のコンサームが終わった後に呼ばれるリスナー
		@Override public void onConsumeFinished(Purchase purchase, IabResult result) {

			if (result.isSuccess()) {
				Log.v("IAB", "成功 result:"+result.toString());
			}
			else {
				Log.v("IAB", "handle error");
			}

		}
	};

	/**
	 * res is final so both callbacks can change it and pass it to response.
	 */
	protected void buyCoin(int coinType, final ResponseEntity res) {
		ApiService.buyCoin(coinType, new Callback<EmptyEntity>() {
			@Override
			public void failure(RetrofitError e) {
				Log.e(getClass().getName(), "" + e.getMessage());
				res.isError = true;
				response(res);
			}

			@Override
			public void success(EmptyEntity entity, Response response) {
				Log.d(getClass().getName(), "success");
				response(res);
			}
		});
	}
}
