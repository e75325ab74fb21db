/*
 * Calls onTemplateGot on the listener reached through parent.outer.
 */
package com.dornero.android;

class WeixinTemplateGotRelay implements Runnable {
	final FetchWeixinTemplateCallback parent;

	/**
	 * Keeps only the parent reference; the listener is looked up when run() executes.
	 */
	WeixinTemplateGotRelay(FetchWeixinTemplateCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Called whatever the plugin result code was.
		this.parent.outer.weixinListener.onTemplateGot();
	}

}
