package com.jaltelix.rosjava.util;

import static com.jaltelix.rosjava.StandInRobot.*;
import static org.junit.Assert.*;

import com.jaltelix.rosjava.HeardEvents;
import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.data.service.ServiceEventData;
import com.jaltelix.rosjava.data.sound.SoundStatusData;
import com.jaltelix.rosjava.data.speech.SpeechData;
import com.jaltelix.rosjava.data.speech.SpeechDataContainer;
import com.jaltelix.rosjava.util.service.ServiceEventListener;
import com.jaltelix.rosjava.util.service.ServiceServerFactory;

import cir_msgs.SoundRos_Viseme_Msg;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

public class BehaviorAndSoundTest {

	@Rule
	public final HeardEvents heard = new HeardEvents();

	private static final String EXPRESSION = "/behavior_winros/expression";
	private static final String ONLY_LIP = "/behavior_winros/expression_onlylip";
	private static final String LIPSYNC = "/lipsync_ros/play_lipsync";

	@BeforeClass
	public static void startNodes() throws Exception {
		robot().command("answer " + LIPSYNC);
		RosNodeExecutor.execute(BehaviorReadyUtility.getInstance());
		// Waits for the ready node's state subscription, so state messages published later are not
		// lost.
		subscribed("/behavior_winros/state");
		RosNodeExecutor.execute(ComponentMentUtility.getInstance());
		RosNodeExecutor.execute(SoundLocalizerUtility.getInstance());
		for (org.ros.node.NodeMain node : new org.ros.node.NodeMain[] { BehaviorExpressionUtility.getInstance(),
				BehaviorExpressionWithSpeakUtility.getInstance(), LipSyncUtility.getInstance(),
				SoundEffectUtility.getInstance(), AvatarUtility.getInstance() })
			start(node);
		// A ment published before this subscription exists would never reach its node.
		subscribed("/ment_by_id");
		subscribed("/sound_localizer/angle");
	}

	private static void pubState(String state) {
		robot().command("pub /behavior_winros/state cir_msgs/BehaviorRos_State_Msg state=" + state);
	}

	/** Runs the wait and checks it ends only once every state has been published, in turn. */
	private static void waitsFor(Runnable wait, String... states) throws Exception {
		Thread t = new Thread(wait);
		t.start();
		for (String state : states) {
			// The wait gets 400 ms to return too early; while it is still blocked, the next state
			// is published.
			t.join(400);
			assertTrue("returned before " + state, t.isAlive());
			pubState(state);
		}
		// After the last state the wait must end within 5 seconds.
		t.join(5000);
		assertFalse(t.isAlive());
	}

	@Test
	public void fullAndLipExpressions() throws Exception {
		final BehaviorExpressionUtility b = BehaviorExpressionUtility.getInstance();
		// A plain expression call fills the remaining fields with defaults: speakerid 0,
		// recordedsentenceid -1 and wavposition -1.
		assertEquals("{emotionid=happy, expressionlength=long, panoffset=0, random=0, recordedsentenceid=-1, sentence=hello, sentencetype=lecture, speakerid=0, tiltoffset=0, wavposition=-1}",
				requestFields(EXPRESSION, () -> b.ros_behavior_Expression("lecture", "happy", "long", "hello")));
		int sent = robot().requests(EXPRESSION).size();
		// A second behavior started while one is running sends no request, so the count is
		// unchanged after 300 ms.
		b.gameBehavior("lecture", "sad", "short", "dropped while one runs");
		Thread.sleep(300);
		assertEquals(sent, robot().requests(EXPRESSION).size());
		waitsFor(b::waitFinished, "STATE_FINISH");

		// A row with recorded id r12 and text "Hi [name]" becomes sentence "r12+Hi Tom": the
		// placeholder is filled from the map and prefixed with the id, and speakerid becomes 5 and
		// wavposition 0.
		SpeechData row = new SpeechData("G", "lecture", "happy", "long", "r12", "0", "Hi [name]", "1");
		assertEquals("{emotionid=happy, expressionlength=long, panoffset=0, random=0, recordedsentenceid=r12, sentence=r12+Hi Tom, sentencetype=lecture, speakerid=5, tiltoffset=0, wavposition=0}",
				requestFields(EXPRESSION, () -> b.behaviorBySpeechData(row, Collections.singletonMap("name", "Tom"))));
		// Here INIT_STATE, rather than STATE_FINISH, releases the wait.
		waitsFor(b::waitFinished, "INIT_STATE");

		// The "Greeting" row from the container goes to the lip-only service instead, and its call
		// blocks until STATE_FINISH.
		final SpeechData tts = new SpeechDataContainer().getSpeechData("Greeting");
		waitsFor(() -> b.behaviorBySpeechData(tts, Collections.singletonMap("name", "Tom")), "STATE_FINISH");
		assertTrue(lastRequestFields(ONLY_LIP), lastRequestFields(ONLY_LIP).matches("\\{emotionid=speak, expressionlength=short, sentence=H[a-z]* Tom\\..*, sentencetype=avatar, speakerid=5\\}"));
		waitsFor(() -> b.behaviorOnlyLip("hi", "", ""), "STATE_FINISH");
		assertEquals("{emotionid=speak, expressionlength=short, sentence=hi, sentencetype=avatar, speakerid=5}", lastRequestFields(ONLY_LIP));
	}

	@Test
	public void behaviorByTypeAndControls() throws Exception {
		final BehaviorExpressionUtility b = BehaviorExpressionUtility.getInstance();
		waitsFor(() -> b.behaviorByType("short", "hey", true), "STATE_FINISH");
		// Type "short" sends emotionid neutral_random with length high and leaves speakerid,
		// tiltoffset and wavposition empty.
		assertEquals("{emotionid=neutral_random, expressionlength=high, panoffset=0, random=0, recordedsentenceid=, sentence=hey, sentencetype=lecture, speakerid=, tiltoffset=, wavposition=}", lastRequestFields(EXPRESSION));
		// Type "dance" sends emotionid random with random=1.
		assertTrue(requestFields(EXPRESSION, () -> b.behaviorByType("dance", "go", false)).contains("emotionid=random, expressionlength=high, panoffset=0, random=1, recordedsentenceid=, sentence=go, sentencetype=dance"));
		waitsFor(b::waitFinished, "STATE_FINISH");
		// Type "idle" with "on" sends command=true to the idle service, and idleOff sends false.
		assertEquals("{command=true}", requestFields("/behavior_winros/idle", () -> b.behaviorByType("idle", "on", false)));
		assertEquals("{command=false}", requestFields("/behavior_winros/idle", () -> b.idleOff()));
		// Types sound, lip and tts go to the sound and lipsync services rather than to the
		// expression service.
		assertEquals("{filename=bell.wav, opname=play}", requestFields("/sound_ros/playsound", () -> b.behaviorByType("sound", "bell.wav", false)));
		assertEquals("{sentence=lip words}", requestFields(LIPSYNC, () -> b.behaviorByType("lip", "lip words", false)));
		assertEquals("{sentence=tts words}", requestFields(LIPSYNC, () -> b.behaviorByType("tts", "tts words", true)));

		// The ten "1"/"0" arguments become booleans: only leftarm, neck, sound and wheel are true
		// here.
		assertEquals("{isface=false, isled=false, isleftarm=true, isneck=true, isrightarm=false, issound=true, istts=false, iswheel=true}",
				requestFields("/behavior_winros/modality", () -> b.modalitySetting("1", "0", "1", "0", "0", "1", "0", "0", "1", "0")));
		assertEquals("{command=stop}", requestFields("/behavior_winros/stop", () -> b.ros_behavior_Stop()));
		// File basic_07.wav becomes emotionid basic07, and each song request carries a
		// 36-character UUID.
		assertTrue(requestFields("/behavior_winros/song", () -> b.songBehavior("basic_07.wav")).matches("\\{emotionid=basic07, expressionlength=long, sentencetype=dance, uuid=[-0-9a-f]{36}\\}"));
		b.behaviorExpressionStop();
		// After behaviorExpressionStop, waitFinished returns without any state message, which
		// leaves no wait pending for the next test.
		b.waitFinished();
	}

	@Test
	public void withSpeakWaitsForMotionAndSpeech() throws Exception {
		final BehaviorExpressionWithSpeakUtility w = BehaviorExpressionWithSpeakUtility.getInstance();
		requestFields(EXPRESSION, () -> w.ros_behavior_Expression("lecture", "happy", "long", "both"));
		// The with-speak wait needs STATE_FINISH and then SPEAK_FINISH before it returns.
		waitsFor(w::_waitFinished, "STATE_FINISH", "SPEAK_FINISH");
		waitsFor(() -> w.behaviorByType("short", "hey", true), "STATE_FINISH", "SPEAK_FINISH");
		assertTrue(lastRequestFields(EXPRESSION), lastRequestFields(EXPRESSION).contains("sentence=hey, sentencetype=lecture"));
		assertEquals("{emotionid=joy, expressionlength=long, sentence=lip, sentencetype=accept, speakerid=5}",
				requestFields(ONLY_LIP, () -> w.behaviorOnlyLipNoWait("lip", "", "")));
		// The speech wait and the motion wait are released separately, each by its own state.
		waitsFor(w::waitSpeakFinished, "SPEAK_FINISH");
		waitsFor(w::waitFinished, "STATE_FINISH");
		assertEquals("{command=true}", requestFields("/behavior_winros/idle", () -> w.idleOn()));

		// A failed call ends the waits, as no state message follows it.
		robot().command("fail " + EXPRESSION);
		try {
			requestFields(EXPRESSION, () -> w.ros_behavior_Expression("lecture", "happy", "long", "fails"));
			// ends asserts that the wait returns although no state message is published.
			ends(w::_waitFinished);
		} finally {
			// Restores answering so later tests get replies.
			robot().command("answer " + EXPRESSION);
		}
	}

	@Test
	public void behaviorReadyWaitsForTheEngine() throws Exception {
		waitsFor(BehaviorReadyUtility.getInstance()::waitOnReady, "INIT_STATE");
	}

	@Test
	public void lipSyncAndSound() throws Exception {
		final LipSyncUtility lip = LipSyncUtility.getInstance();
		assertEquals("{sentence=hello}", requestFields(LIPSYNC, () -> lip.lipSync("hello")));
		assertEquals("{dirpath=songs, filename=a.wav}", requestFields("/lipsync_ros/play_lipsync_song", () -> lip.lipSyncSong("songs", "a.wav")));
		assertEquals("{opname=stop}", requestFields("/lipsync_ros/control", () -> lip.lipSyncStop()));

		final SoundEffectUtility sound = SoundEffectUtility.getInstance();
		assertEquals("{filename=a.wav, opname=play}", requestFields("/sound_ros/playsound_sync", () -> sound.soundEffectSync("a.wav")));
		assertEquals("{filename=b.wav, opname=play}", requestFields("/sound_ros/playsound", () -> sound.soundEffectAsync("b.wav")));
		assertEquals("{controlname=stop, opname=sync}", requestFields("/sound_ros/control", () -> sound.soundEffectStop()));
		assertEquals("{speakerid=15}", requestFields("/sound_ros/set_language", () -> sound.setLanguage(15)));

		robot().command("answer /sound_ros/getviseme visemes=id:a/duration:100,id:b/duration:50,id:c/duration:30");
		List<SoundRos_Viseme_Msg> visemes = sound.addDurationViseme(sound.getViseme("abc"));
		assertEquals("{sentence=abc}", lastRequestFields("/sound_ros/getviseme"));
		assertEquals(3, visemes.size());
		assertEquals("b", visemes.get(1).getId());
		assertEquals(150, visemes.get(1).getDuration());
		assertEquals(180, visemes.get(2).getDuration());
		robot().command("fail /sound_ros/getviseme");
		// A failed viseme call yields an empty list within the time that within allows.
		assertTrue(within(() -> sound.getViseme("abc")).isEmpty());
		robot().command("answer /sound_ros/getviseme");

		final List<ServiceEventData> events = new CopyOnWriteArrayList<ServiceEventData>();
		ServiceEventListener listener = events::add;
		// The listener is registered only around one publish. A playsound_sync_status message must
		// come out as a SoundStatusData service event.
		ServiceServerFactory.getInstance().addListener(listener);
		robot().command("pub /sound_ros/playsound_sync_status cir_msgs/SoundRos_PlayerStatus_Msg filename=a.wav status=play currentplay=3");
		waitUntil(() -> !events.isEmpty());
		ServiceServerFactory.getInstance().removeListener(listener);
		assertEquals(ServiceEventData.ServiceEventType.SoundStatusData, events.get(0).getType());
		assertTrue(events.get(0).getData() instanceof SoundStatusData);
	}

	@Test
	public void avatar() throws Exception {
		final AvatarUtility a = AvatarUtility.getInstance();
		assertEquals("{duartion=300, opname=happy, weight=1.0}", requestFields("/avatar_ros/expression", () -> a.expression(AvatarUtility.AVATAR_EXPRESSION.happy, 300)));
		assertEquals("{duration=200, opname=closeeyes, posx=0.0, posy=0.0, side=1, weight=1.0}", requestFields("/avatar_ros/move_face", () -> a.moveFace(AvatarUtility.AVATAR_MOVE_FACE.closeeyes, 200)));
		assertEquals("{opname=changeAvatar, type=2, weight=1.0}", requestFields("/avatar_ros/set_face_factor", () -> a.setFaceFactor(2)));
		assertEquals("{opname=windowOn}", requestFields("/avatar_ros/set_window", () -> a.windowOn()));
		// setWindow(0, 0, 768, 1024) sends width 768 and height 1024.
		assertEquals("{height=1024, opname=setWindow, posx=0, posy=0, width=768}", requestFields("/avatar_ros/set_window", () -> a.setWindow(0, 0, 768, 1024)));
		assertEquals("{mocapdirpath=m, mocapfilename=m.bvh, opname=playMocapSong, songdirpath=s, songfilename=s.wav}",
				requestFields("/avatar_ros/paly_mocap_song", () -> a.playMocapSong("s", "s.wav", "m", "m.bvh")));
		assertEquals("{mode=dance, opname=setMode}", requestFields("/avatar_ros/set_mode", () -> a.setMode("dance")));
	}

	@Test
	public void mentsAndSoundAngles() throws Exception {
		// Publishing the id collision_avoidance_3 makes the lipsync node receive sentence "33+".
		assertEquals("{sentence=33+}", requestFields(LIPSYNC, () -> robot().command("pub /ment_by_id std_msgs/String data=collision_avoidance_3")));
		// This ment is only checked at the end, among the heard events.
		robot().command("pub /ment_by_id std_msgs/String data=hello_7");

		// getAngle blocks until an angle message arrives, so it runs on its own thread, and the
		// 300 ms sleep lets it start waiting before the publish.
		FutureTask<Integer> angle = new FutureTask<Integer>(SoundLocalizerUtility.getInstance()::getAngle);
		new Thread(angle).start();
		Thread.sleep(300);
		robot().command("pub /sound_localizer/angle std_msgs/String data=\"source az 30 ev 10\"");
		// An azimuth of 30 in the message is returned as -30.
		assertEquals(-30, (int) angle.get(5, TimeUnit.SECONDS));
		// Both the angle event and the earlier hello_7 ment must be heard.
		heard.waitFor("SSL::-30", "hello_7");
	}
}
