/*
 * Wallet transaction row whose four fields are getter-only Strings, so the amount in factCash
 * arrives as text and must be parsed before any arithmetic.
 */
package com.company.seektrain.bean;

/** 钱包流水 */
public class Wallet extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String tradeRemark;
	private String cashType;
	private String factCash;
	private String orderTime;

	public String getTradeRemark() { return tradeRemark; }
	public String getCashType() { return cashType; }
	public String getFactCash() { return factCash; }
	public String getOrderTime() { return orderTime; }
}
