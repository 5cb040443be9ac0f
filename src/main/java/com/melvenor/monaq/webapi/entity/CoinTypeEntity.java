/*
 * Carries a coin type number as the params of a purchase request.
 */
package com.melvenor.monaq.webapi.entity;

public class CoinTypeEntity {

	public int coinType;
}
