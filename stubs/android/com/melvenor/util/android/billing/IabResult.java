/*
 * Stand-in for the Google Play in-app billing result (the billing service can't be had here).
 */
package com.melvenor.util.android.billing;

public class IabResult {

	private final int response;
	private final String message;

	// response: 0 は成功
	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
