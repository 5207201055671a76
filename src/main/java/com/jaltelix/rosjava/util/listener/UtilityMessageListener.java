/*
 * Callback contract for string messages broadcast by the listener dispatcher.
 */
package com.jaltelix.rosjava.util.listener;

public interface UtilityMessageListener {
	void handleMessage(String msg);
}
