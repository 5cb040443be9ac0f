/*
 * A request envelope whose params hold a coin type number.
 */
package com.melvenor.monaq.webapi.entity;

public class PurchaseRequestEntity extends RequestEntity {

	public CoinTypeEntity params;
}
