/*
 * Stand-in for the Google Play in-app billing purchase (the billing service can't be had here).
 */
package com.melvenor.util.android.billing;

public class Purchase {

	private final String sku;
	private final String orderId;

	public Purchase(String sku, String orderId) {
		this.sku = sku;
		this.orderId = orderId;
	}

	public String getSku() {
		return sku;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOriginalJson() {
		return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\"}";
	}
}
