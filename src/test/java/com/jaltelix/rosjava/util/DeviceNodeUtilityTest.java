package com.jaltelix.rosjava.util;

import static com.jaltelix.rosjava.StandInRobot.*;
import static org.junit.Assert.*;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.util.listener.UtilityMessageListener;
import com.jaltelix.rosjava.util.listener.UtilityMessageListenerFactory;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class DeviceNodeUtilityTest {

	@Test
	public void waitsForInitFinishedAndStopsOnShutdown() throws Exception {
		final List<String> heard = new CopyOnWriteArrayList<String>();
		UtilityMessageListener listener = new UtilityMessageListener() {
			public void handleMessage(String msg) {
				heard.add(msg);
			}
		};
		UtilityMessageListenerFactory.getInstance().addListener(listener);
		robot();
		RosNodeExecutor.execute(DeviceNodeUtility.getInstance());
		subscribed("/devicenode/robot_state");
		Thread waiter = new Thread() {
			public void run() {
				DeviceNodeUtility.getInstance().waitOnInitDevicenode();
			}
		};
		waiter.start();
		robot().command("pub /devicenode/robot_state std_msgs/String data=BOOTING");
		waiter.join(500);
		assertTrue(waiter.isAlive());
		robot().command("pub /devicenode/robot_state std_msgs/String data=INIT_FINISHED");
		waiter.join(5000);
		assertFalse(waiter.isAlive());
		assertTrue(heard.toString(), heard.contains("DEVICENODE::INIT_FINISHED"));
		assertFalse(heard.toString(), heard.contains("DEVICENODE::BOOTING"));
		UtilityMessageListenerFactory.getInstance().removeListener(listener);

		RosNodeExecutor.shutdown(DeviceNodeUtility.getInstance());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return robot().subscribers("/devicenode/robot_state") == 0;
			}
		});
	}
}
