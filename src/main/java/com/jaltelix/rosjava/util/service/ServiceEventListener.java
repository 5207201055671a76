/*
 * Callback contract for ServiceEventData broadcast by the service factory.
 */
package com.jaltelix.rosjava.util.service;

import com.jaltelix.rosjava.data.service.ServiceEventData;

public interface ServiceEventListener {
	void handleMessage(ServiceEventData msg);
}
