/*
 * Holds the fields of one SDK pay request as plain strings. QihooPayPlugin.createPayInfo fills it,
 * and createPayIntent copies each public getter into an Intent Bundle under a fixed key. No value
 * is checked here; the plugin refuses to build a PayInfo at all when any required value is empty.
 */
package com.dornero.android.payment.qihoopay;

public final class PayInfo {
	/**
	 * Id read from the Qihoo interface after login; it must be non-empty before the plugin builds
	 * a PayInfo.
	 */
	private String qihooUserId;
	/**
	 * Price in hundredths as a decimal string; the plugin multiplies the float price by 100 and
	 * drops the fraction, so 6.5 becomes "650".
	 */
	private String amount;
	/**
	 * Exchange rate string; the plugin falls back to "1" when none has been set.
	 */
	private String rate;
	private String productName;
	private String productId;
	private String notifyUri;
	private String appName;
	private String appUserName;
	private String appUserId;
	/**
	 * The only value the plugin copies without an emptiness check, so it may be null or empty.
	 */
	private String appExt1;
	/**
	 * Order id from the pay params, or a random 24-character string when the caller supplied none.
	 */
	private String appOrderId;
	private String[] extraValues;
	private String extraValueB;
	private String extraValueC;
	private String extraValueM;

	private String[] getExtraValues() {
		return extraValues;
	}

	private void setExtraValues(String[] extraValues) {
		this.extraValues = extraValues;
	}

	public final String getQihooUserId() {
		return qihooUserId;
	}

	public final void setQihooUserId(String qihooUserId) {
		this.qihooUserId = qihooUserId;
	}

	private String getExtraValueB() {
		return extraValueB;
	}

	private void setExtraValueB(String extraValueB) {
		this.extraValueB = extraValueB;
	}

	private String getExtraValueC() {
		return extraValueC;
	}

	private void setExtraValueC(String extraValueC) {
		this.extraValueC = extraValueC;
	}

	public final String getAmount() {
		return amount;
	}

	public final void setAmount(String amount) {
		this.amount = amount;
	}

	public final String getAppName() {
		return appName;
	}

	public final void setAppName(String appName) {
		this.appName = appName;
	}

	public final String getAppUserName() {
		return appUserName;
	}

	public final void setAppUserName(String appUserName) {
		this.appUserName = appUserName;
	}

	public final String getAppUserId() {
		return appUserId;
	}

	public final void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public final String getProductName() {
		return productName;
	}

	public final void setProductName(String productName) {
		this.productName = productName;
	}

	public final String getProductId() {
		return productId;
	}

	public final void setProductId(String productId) {
		this.productId = productId;
	}

	public final String getNotifyUri() {
		return notifyUri;
	}

	public final void setNotifyUri(String notifyUri) {
		this.notifyUri = notifyUri;
	}

	public final String getRate() {
		return rate;
	}

	public final void setRate(String rate) {
		this.rate = rate;
	}

	public final String getAppExt1() {
		return appExt1;
	}

	public final void setAppExt1(String appExt1) {
		this.appExt1 = appExt1;
	}

	private String getExtraValueM() {
		return extraValueM;
	}

	private void setExtraValueM(String extraValueM) {
		this.extraValueM = extraValueM;
	}

	public final String getAppOrderId() {
		return appOrderId;
	}

	public final void setAppOrderId(String appOrderId) {
		this.appOrderId = appOrderId;
	}
}
