package com.jaltelix.rosjava.util;

import static com.jaltelix.rosjava.StandInRobot.*;
import static org.junit.Assert.*;

import com.jaltelix.rosjava.HeardEvents;
import com.jaltelix.rosjava.RosNodeExecutor;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;

public class DeviceNodeUtilityTest {

	@Rule
	public final HeardEvents heard = new HeardEvents();

	@Test
	public void waitsForInitFinishedAndStopsOnShutdown() throws Exception {
		robot();
		RosNodeExecutor.execute(DeviceNodeUtility.getInstance());
		subscribed("/devicenode/robot_state");
		Thread waiter = new Thread() {
			public void run() {
				DeviceNodeUtility.getInstance().waitOnInitDevicenode();
			}
		};
		waiter.start();
		// BOOTING must neither release the waiter nor be reported.
		robot().command("pub /devicenode/robot_state std_msgs/String data=BOOTING");
		waiter.join(500);
		assertTrue(waiter.isAlive());
		robot().command("pub /devicenode/robot_state std_msgs/String data=INIT_FINISHED");
		waiter.join(5000);
		assertFalse(waiter.isAlive());
		// heard.list must contain the INIT_FINISHED event and not the BOOTING one.
		assertTrue(heard.list.toString(), heard.list.contains("DEVICENODE::INIT_FINISHED"));
		assertFalse(heard.list.toString(), heard.list.contains("DEVICENODE::BOOTING"));

		RosNodeExecutor.shutdown(DeviceNodeUtility.getInstance());
		// Shutdown is asynchronous, so the test polls until the robot counts no subscriber on the
		// topic.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return robot().subscribers("/devicenode/robot_state") == 0;
			}
		});
	}
}
