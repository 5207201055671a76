/*
 * Checks the two listener registries. A UtilityMessageListener that removes itself while handling
 * a message gets no further messages. A ServiceEventListener added twice still receives each event
 * once, and it receives nothing after removal.
 */
package com.jaltelix.rosjava.util;

import static org.junit.Assert.*;

import com.jaltelix.rosjava.data.service.ServiceEventData;
import com.jaltelix.rosjava.util.listener.UtilityMessageListener;
import com.jaltelix.rosjava.util.listener.UtilityMessageListenerFactory;
import com.jaltelix.rosjava.util.service.ServiceEventListener;
import com.jaltelix.rosjava.util.service.ServiceServerFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventBusTest {

	@Test
	public void utilityListenersAreAddedAndRemovedAtTheNextMessage() {
		final UtilityMessageListenerFactory factory = UtilityMessageListenerFactory.getInstance();
		final List<String> got = new ArrayList<String>();
		UtilityMessageListener once = new UtilityMessageListener() {
			public void handleMessage(String msg) {
				got.add(msg);
				// The listener removes itself while the factory is still delivering to it.
				factory.removeListener(this);
			}
		};
		factory.addListener(once);
		factory.handle("first");
		factory.handle("second");
		// Only "first" arrives, so the removal has taken effect by the second handle call.
		assertEquals(1, got.size());
		assertEquals("first", got.get(0));
	}

	@Test
	public void serviceListenersGetEachEventOnce() {
		final List<ServiceEventData> got = new ArrayList<ServiceEventData>();
		ServiceEventListener l = new ServiceEventListener() {
			public void handleMessage(ServiceEventData msg) {
				got.add(msg);
			}
		};
		ServiceServerFactory factory = ServiceServerFactory.getInstance();
		factory.addListener(l);
		// The second add of the same listener has no effect on delivery.
		factory.addListener(l);
		ServiceEventData data = new ServiceEventData(ServiceEventData.ServiceEventType.TraceData);
		factory.handle(data);
		factory.removeListener(l);
		factory.handle(data);
		// One event in total: the duplicate add is not delivered twice, and nothing arrives after
		// removal.
		assertEquals(1, got.size());
		assertSame(data, got.get(0));
	}
}
