/*
 * Callback interface whose single method receives one int progress value.
 */
package com.dorberix.easylesson.download;

public interface ProgressUpdateListener {
	public abstract void on_update(int perm_complete);
}
