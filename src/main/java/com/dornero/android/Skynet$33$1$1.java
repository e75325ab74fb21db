package com.dornero.android;

class Skynet$33$1$1 implements Runnable {
	final Skynet$33$1 parent;

	Skynet$33$1$1(Skynet$33$1 parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Called whatever the plugin result code was.
		this.parent.outer.weixinListener.onTemplateGot();
	}

}
