/*
 * Stand-in for the Google Play in-app billing helper (the billing service can't be had here).
 * It answers unpaid: a purchase flow ends as cancelled by the user. Only a test's own call to
 * setPaidForTest(true) makes it answer paid, with a purchase of the asked product.
 */
package com.melvenor.util.android.billing;

import android.app.Activity;
import android.content.Context;

public class IabHelper {

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private static boolean paid = false;
	private static int orders = 0;

	public static void setPaidForTest(boolean paid) {
		IabHelper.paid = paid;
	}

	public IabHelper(Context context) {
	}

	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (paid) {
			listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku, "order." + ++orders));
		} else {
			listener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
		}
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
	}
}
