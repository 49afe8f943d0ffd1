/*
 * Mutable holder for an id, availability and visibility flags, and a Bundle that go along with a
 * plugin launch; visible starts true and available starts false.
 */
package com.weldevo.train.plugin;

import android.os.Bundle;

public class PluginLaunchParams {
	private String id;
	private boolean available;
	private boolean visible = true;
	private Bundle bundle;
	
	public Bundle getBundle() {
		return bundle;
	}
	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public boolean isAvailable() {
		return available;
	}
	public void setAvailable(boolean available) {
		this.available = available;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
