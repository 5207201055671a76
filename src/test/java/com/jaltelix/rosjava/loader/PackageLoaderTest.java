/*
 * Drives the desktop, robot and combined package loaders against the test robot, which records
 * each request to the component control and status services and answers or fails them as told.
 * Each test scripts the next answer with 'answer' commands, compares the recorded request text,
 * and counts requests before and after a call to learn how many it sent. Failure cases use 'fail'
 * and set plain answers again in finally, so later tests meet working services. Test a starts the
 * desktop loader and b the robot loader, and both stay running for c.
 */
package com.jaltelix.rosjava.loader;

import static com.jaltelix.rosjava.StandInRobot.*;
import static org.junit.Assert.*;

import com.jaltelix.rosjava.RosNodeExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order matters: c counts robot UNLOAD requests, which only the robot loader started in b
 * sends.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PackageLoaderTest {

	private static final String ROBOT_CONTROL = "/robot/ccm/component_control";
	private static final String ROBOT_STATUS = "/robot/ccm/component_status";
	private static final String DESKTOP_CONTROL = "/desktop/ccm/component_control";

	/**
	 * Builds the expected toString of a control request with fields in the order command,
	 * executable, pkgname. For example, control("LOAD", "Behavior", "behavior_winros") gives the
	 * text of a LOAD request for Behavior.
	 */
	private static String control(String command, String exe, String pkg) {
		return "cir_msgs.CCM_Control_SrvRequest {command=" + command + ", executable=" + exe + ", pkgname=" + pkg + "}";
	}

	/**
	 * Turns recorded requests into their toString text so that ranges can be compared with
	 * control() strings.
	 */
	private static List<String> texts(List<Object> requests) {
		List<String> texts = new ArrayList<String>();
		for (Object r : requests)
			texts.add(r.toString());
		return texts;
	}

	@BeforeClass
	public static void robotUp() {
		// Brings the robot up on the master's port before any loader node runs.
		robot();
	}

	@Test
	public void a_desktopLoaderWaitsForItsServices() throws Exception {
		RosNodeExecutor.execute(RosDesktopPackageLoader.getInstance());
		// loadPackage blocks, so it runs on its own thread, where the test can check that it is
		// still waiting.
		FutureTask<Integer> load = new FutureTask<Integer>(new Callable<Integer>() {
			public Integer call() {
				return RosDesktopPackageLoader.getInstance().loadPackage("CamDisplay");
			}
		});
		new Thread(load).start();
		Thread.sleep(1500);
		// With no answer scripted yet, the load is still pending after 1.5 s and no control
		// request has gone out.
		assertFalse(load.isDone());
		assertNull(robot().lastRequest(DESKTOP_CONTROL));
		robot().command("answer " + DESKTOP_CONTROL + " retcode=7");
		Thread.sleep(1500);
		// The control answer alone does not finish the load; it waits for the status service too.
		// Once both answer, retcode 7 comes back as the result.
		assertFalse(load.isDone());
		robot().command("answer /desktop/ccm/component_status");
		assertEquals(7, (int) load.get(10, TimeUnit.SECONDS));
		assertEquals(control("LOAD", "CamDisplay", "cam_display"), robot().lastRequest(DESKTOP_CONTROL).toString());

		// Robot rows are left to the robot's loader: one UNLOAD, for CamDisplay.
		int before = robot().requests(DESKTOP_CONTROL).size();
		RosDesktopPackageLoader.getInstance().unloadAllPackge();
		// The difference from the count before gives exactly one request from this call.
		assertEquals(1, robot().requests(DESKTOP_CONTROL).size() - before);
		assertEquals(control("UNLOAD", "CamDisplay", "cam_display"), robot().lastRequest(DESKTOP_CONTROL).toString());

		// A failed call gives -1 or UNKNOWN; a robot row is not the desktop's to load or report.
		final RosDesktopPackageLoader loader = RosDesktopPackageLoader.getInstance();
		try {
			// Both services fail. within() runs each call on its own thread and times out after 10
			// s, so a call that never returns fails the test instead of hanging it.
			robot().command("fail " + DESKTOP_CONTROL);
			robot().command("fail /desktop/ccm/component_status");
			assertEquals(-1, (int) within(() -> loader.loadPackage("CamDisplay")));
			assertEquals(-1, (int) within(() -> loader.unloadPackage("CamDisplay")));
			assertEquals("UNKNOWN", within(() -> loader.getPackageStatus("CamDisplay")));
			before = robot().requests(DESKTOP_CONTROL).size();
			// Behavior is a robot row. The desktop loader gives 0 and UNKNOWN, and the unchanged
			// count shows it sent nothing.
			assertEquals(0, loader.loadPackage("Behavior"));
			assertEquals("UNKNOWN", loader.getPackageStatus("Behavior"));
			assertEquals(before, robot().requests(DESKTOP_CONTROL).size());
		} finally {
			// Plain answers again, for the tests that follow.
			robot().command("answer " + DESKTOP_CONTROL);
			robot().command("answer /desktop/ccm/component_status");
		}
	}

	@Test
	public void b_robotLoaderLoadsUnloadsAndReports() throws Exception {
		// start() runs the singleton only once per test run.
		start(RosRobotPackageLoader.getInstance());
		RosRobotPackageLoader loader = RosRobotPackageLoader.getInstance();
		// One scripted answer with retcode 3 serves both the load and the unload, so each returns
		// 3.
		robot().command("answer " + ROBOT_CONTROL + " retcode=3 retdesc=done");
		assertEquals(3, loader.loadPackage("Behavior"));
		assertEquals(control("LOAD", "Behavior", "behavior_winros"), robot().lastRequest(ROBOT_CONTROL).toString());
		assertEquals(3, loader.unloadPackage("FaceRecognizer"));
		assertEquals(control("UNLOAD", "FaceRecognizer", "facerecog_ros"), robot().lastRequest(ROBOT_CONTROL).toString());

		int before = robot().requests(ROBOT_CONTROL).size();
		// CamDisplay is a desktop row: 0 is returned and no robot request is sent.
		assertEquals(0, loader.unloadPackage("CamDisplay"));
		assertEquals(before, robot().requests(ROBOT_CONTROL).size());

		// Status 1 reads as LOAD and status 2 as UNLOAD. The status request names the executable
		// and its package.
		robot().command("answer " + ROBOT_STATUS + " status=1");
		assertEquals("LOAD", loader.getPackageStatus("FaceRecognizer"));
		assertEquals("cir_msgs.CCM_Component_Status_SrvRequest {executable=FaceRecognizer, pkgname=facerecog_ros}",
				robot().lastRequest(ROBOT_STATUS).toString());
		robot().command("answer " + ROBOT_STATUS + " status=2");
		assertEquals("UNLOAD", loader.getPackageStatus("FaceRecognizer"));

		before = robot().requests(ROBOT_CONTROL).size();
		// unloadSomePackage sends 8 UNLOAD requests; the first is for ImageProcessing and the
		// eighth for EmotionRecognizer.
		loader.unloadSomePackage();
		List<String> some = texts(robot().requests(ROBOT_CONTROL));
		assertEquals(8, some.size() - before);
		assertEquals(control("UNLOAD", "ImageProcessing", "image_processing"), some.get(before));
		assertEquals(control("UNLOAD", "EmotionRecognizer", "emotion_recog_ros"), some.get(before + 7));

		before = robot().requests(ROBOT_CONTROL).size();
		loader.unloadAllPackge();
		// Keeps only the requests sent by this call: 12 UNLOADs, Behavior among them and
		// DeviceNode not.
		List<String> all = texts(robot().requests(ROBOT_CONTROL)).subList(before, robot().requests(ROBOT_CONTROL).size());
		assertEquals(12, all.size());
		assertFalse(all.contains(control("UNLOAD", "DeviceNode", "device_node")));
		assertTrue(all.contains(control("UNLOAD", "Behavior", "behavior_winros")));

		// A failed call gives -1 or UNKNOWN; a desktop row is not the robot's to load or report.
		try {
			robot().command("fail " + ROBOT_CONTROL);
			robot().command("fail " + ROBOT_STATUS);
			assertEquals(-1, (int) within(() -> loader.loadPackage("Behavior")));
			assertEquals(-1, (int) within(() -> loader.unloadPackage("Behavior")));
			assertEquals("UNKNOWN", within(() -> loader.getPackageStatus("Behavior")));
			before = robot().requests(ROBOT_CONTROL).size();
			// The robot loader treats a desktop row the same way the desktop loader treats a robot
			// row.
			assertEquals(0, loader.loadPackage("CamDisplay"));
			assertEquals("UNKNOWN", loader.getPackageStatus("CamDisplay"));
			assertEquals(before, robot().requests(ROBOT_CONTROL).size());
		} finally {
			robot().command("answer " + ROBOT_CONTROL);
			robot().command("answer " + ROBOT_STATUS);
		}
	}

	@Test
	public void c_packageLoaderReachesBothManagers() throws Exception {
		// Only the combined loader is run here; the robot loader is already up from b.
		RosNodeExecutor.execute(RosPackageLoader.getInstance());
		RosPackageLoader loader = RosPackageLoader.getInstance();
		// CamDisplay goes to the desktop manager, which passes retcode 5 and then status 1 back
		// through the combined loader.
		robot().command("answer " + DESKTOP_CONTROL + " retcode=5");
		assertEquals(5, loader.loadPackage("CamDisplay"));
		assertEquals(control("LOAD", "CamDisplay", "cam_display"), robot().lastRequest(DESKTOP_CONTROL).toString());
		robot().command("answer /desktop/ccm/component_status status=1");
		assertEquals("LOAD", loader.getPackageStatus("CamDisplay"));

		int robotBefore = robot().requests(ROBOT_CONTROL).size();
		int desktopBefore = robot().requests(DESKTOP_CONTROL).size();
		// One call reaches both managers: 12 robot UNLOADs, as in b, and a single desktop UNLOAD
		// for CamDisplay.
		loader.unloadAllPackge();
		assertEquals(12, robot().requests(ROBOT_CONTROL).size() - robotBefore);
		assertEquals(control("UNLOAD", "CamDisplay", "cam_display"), robot().lastRequest(DESKTOP_CONTROL).toString());
		assertEquals(1, robot().requests(DESKTOP_CONTROL).size() - desktopBefore);

		try {
			// Failures through the combined loader give the same -1 and UNKNOWN as the desktop
			// loader alone.
			robot().command("fail " + DESKTOP_CONTROL);
			robot().command("fail /desktop/ccm/component_status");
			assertEquals(-1, (int) within(() -> loader.loadPackage("CamDisplay")));
			assertEquals(-1, (int) within(() -> loader.unloadPackage("CamDisplay")));
			assertEquals("UNKNOWN", within(() -> loader.getPackageStatus("CamDisplay")));
		} finally {
			robot().command("answer " + DESKTOP_CONTROL);
			robot().command("answer /desktop/ccm/component_status");
		}
	}
}
