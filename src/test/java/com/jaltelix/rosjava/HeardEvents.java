package com.jaltelix.rosjava;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.rules.ExternalResource;

import com.jaltelix.rosjava.util.listener.UtilityMessageListener;
import com.jaltelix.rosjava.util.listener.UtilityMessageListenerFactory;

/** The events that UtilityMessageListenerFactory hands on while a test runs. */
public class HeardEvents extends ExternalResource implements UtilityMessageListener {

	public final List<String> list = new CopyOnWriteArrayList<String>();

	public void handleMessage(String msg) {
		list.add(msg);
	}

	/** Waits until every one of the events has been heard. */
	public void waitFor(String... events) throws Exception {
		StandInRobot.waitUntil(() -> list.containsAll(Arrays.asList(events)));
	}

	@Override
	protected void before() {
		UtilityMessageListenerFactory.getInstance().addListener(this);
	}

	@Override
	protected void after() {
		UtilityMessageListenerFactory.getInstance().removeListener(this);
	}
}
