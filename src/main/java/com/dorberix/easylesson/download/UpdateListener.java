/*
 * Callback interface whose single method receives the downloaded size as an int.
 */
package com.dorberix.easylesson.download;

public interface UpdateListener {
	public abstract void on_update(int downloaded_size);
}
