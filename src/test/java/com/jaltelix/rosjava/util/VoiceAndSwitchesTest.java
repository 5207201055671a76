/*
 * Exercises the voice recognizers, relay, start switch, TUIO command, robot package loader and
 * interactive idle utilities. Tests publish messages with robot().command("pub ...") and check the
 * events that HeardEvents records. They also check the messages and service requests the utilities
 * send out, captured with messageOf and requestFields.
 */
package com.jaltelix.rosjava.util;

import static com.jaltelix.rosjava.StandInRobot.*;
import static org.junit.Assert.*;

import com.jaltelix.rosjava.HeardEvents;
import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.loader.RosRobotPackageLoader;

import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

public class VoiceAndSwitchesTest {

	@Rule
	public final HeardEvents heard = new HeardEvents();

	@BeforeClass
	public static void robotUp() {
		robot();
	}

	/** Calls a command of a node that has no start gate, once the node is up. */
	private static void whenUp(Runnable command) throws Exception {
		waitUntil(() -> {
			try {
				command.run();
				return true;
			} catch (NullPointerException notStarted) {
				return false;
			}
		});
	}

	@Test
	public void recognizersPassResultsOn() throws Exception {
		// The answer is set before the Android utility starts, so its command service call
		// succeeds.
		robot().command("answer /android_cir/command");
		final VoiceRecognizerAndroidUtility android = VoiceRecognizerAndroidUtility.getInstance();
		RosNodeExecutor.execute(android);
		RosNodeExecutor.execute(VoiceRecognizerUtility.getInstance());
		RosNodeExecutor.execute(VoiceRecognizerRepeatUtility.getInstance());
		String topic = "/android_cir/recognition_result";
		// Three utilities subscribe to the same recognition topic, and the test waits for all
		// three before publishing.
		subscribed(topic, 3);
		robot().command("pub " + topic + " cir_msgs/AndroidCIR_Recognition_Msg result=aGk=");
		// The two recognizer utilities each raise a VR event carrying the decoded text, while the
		// Android utility raises GOOGLE_STT with the raw result.
		waitUntil(() -> Collections.frequency(heard.list, "VR::hi") == 2 && heard.list.contains("GOOGLE_STT::aGk="));
		assertEquals("hi", VoiceRecognizerUtility.getInstance().getRecogSentence());
		assertEquals("hi", VoiceRecognizerRepeatUtility.getInstance().getRecogSentence());
		// Text that is not Base64 is passed on as it came.
		robot().command("pub " + topic + " cir_msgs/AndroidCIR_Recognition_Msg result=hi!");
		waitUntil(() -> Collections.frequency(heard.list, "VR::hi!") == 2);
		// A result with the ONRESULT:: prefix is passed to the GOOGLE_STT event whole, prefix
		// included.
		robot().command("pub " + topic + " cir_msgs/AndroidCIR_Recognition_Msg result=ONRESULT::aGk=");
		waitUntil(() -> heard.list.contains("GOOGLE_STT::ONRESULT::aGk="));

		assertEquals("{sentence=VOICE_RECOG_START}", requestFields("/android_cir/command", () -> android.callCommand(VoiceRecognizerAndroidUtility.GOOGLE_STT_COMMAND.VOICE_RECOG_START)));
		assertEquals("std_msgs.String {data=VOICE_RECOG_START}",
				messageOf("/android_cir/commands", () -> android.publishCommand(VoiceRecognizerAndroidUtility.GOOGLE_STT_COMMAND.VOICE_RECOG_START)).toString());

		final VoiceRecognizerMSUtility ms = VoiceRecognizerMSUtility.getInstance();
		RosNodeExecutor.execute(ms);
		ms.getLastRecogWord();
		robot().command("pub /voice_recognizer_ros/voice_recognize_result cir_msgs/AttentionKinect_VoiceRecognizeResult_Msg word=7JWI64WV");
		heard.waitFor("\uc548\ub155", "VR::\uc548\ub155");
		assertEquals("\uc548\ub155", ms.getLastRecogWord());
		// Unlike the Kinect utility, which sends hello|stop, this utility sends its word list as a
		// single encoded value.
		assertEquals("{opname=voiceRecognizerList, words=YXBwbGUsYmFuYW5h}",
				requestFields("/voice_recognizer_ros/voice_recognize_list", () -> ms.changeCallWords(Arrays.asList("apple", "banana"))));
	}

	@Test
	public void relaySwitchTuioAndIdle() throws Exception {
		final RelayUtility relay = RelayUtility.getInstance();
		RosNodeExecutor.execute(relay);
		// The checked exception from whenUp is wrapped because messageOf takes a Runnable; whenUp
		// is needed because the relay has no start gate and pubCommand throws until the node is
		// up.
		assertEquals("std_msgs.String {data=CHANNEL_1_ON}", messageOf("/daejeon_replay/command", () -> {
			try {
				whenUp(() -> relay.pubCommand("CHANNEL_1_ON"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}).toString());

		RosNodeExecutor.execute(SwitchUtilty.getInstance());
		subscribed("/start_button_ros/trigger");
		robot().command("pub /start_button_ros/trigger std_msgs/String data=PUSHED");
		waitUntil(() -> heard.list.contains("SWITCH::PUSHED"));

		start(RosRobotPackageLoader.getInstance());
		// The canned retcode=0 is what loadPackage returns. The request shows the LOAD command
		// with the executable and package name kept for TUIOServer.
		robot().command("answer /robot/ccm/component_control retcode=0");
		assertEquals(0, RosRobotPackageLoader.getInstance().loadPackage("TUIOServer"));
		assertEquals("cir_msgs.CCM_Control_SrvRequest {command=LOAD, executable=TUIOServer, pkgname=tuio_server}",
				robot().lastRequest("/robot/ccm/component_control").toString());
		final TuioUtility tuio = TuioUtility.getInstance();
		RosNodeExecutor.execute(tuio);
		assertEquals("std_msgs.String {data=FIDUCIAL_COMPANSATION}", messageOf("/dance_battel_localizer/command", () -> {
			try {
				whenUp(tuio::sendCommand);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}).toString());

		InteractiveIdleUtility idle = InteractiveIdleUtility.getInstance();
		// Idle start and stop only toggle isStart here, and no node is executed for this utility.
		idle.start();
		assertTrue(idle.isStart());
		idle.stop();
		assertFalse(idle.isStart());
	}
}
