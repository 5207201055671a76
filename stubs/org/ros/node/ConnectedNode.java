/* Stand-in for rosjava's client API (not served by any registry reachable here): only the members this project calls. */
package org.ros.node;

import java.net.URI;

import org.ros.exception.ServiceNotFoundException;
import org.ros.node.service.ServiceClient;
import org.ros.node.topic.Publisher;
import org.ros.node.topic.Subscriber;

public interface ConnectedNode extends Node {

	<T> Publisher<T> newPublisher(String topicName, String messageType);

	<T> Subscriber<T> newSubscriber(String topicName, String messageType);

	<T, S> ServiceClient<T, S> newServiceClient(String serviceName, String serviceType) throws ServiceNotFoundException;

	/**
	 * Returns null for a service nobody serves.
	 */
	URI lookupServiceUri(String serviceName);
}
