/*
 * Exercises the navigation, cognitive-game, collision-avoidance and building-block utilities
 * against the robot that robot() brings up. Each test starts a utility with RosNodeExecutor,
 * checks the fields of the service request a call sends, and publishes topic messages to drive the
 * utility's replies. Waiting methods are run on a second thread. That thread must stay blocked
 * until the finish message arrives and return soon after it, and it must also return when the
 * robot has been told to fail the call. Service events raised by the utilities are collected per
 * test through a listener that is added before each test and removed after it.
 */
package com.jaltelix.rosjava.util;

import static com.jaltelix.rosjava.StandInRobot.*;
import static org.junit.Assert.*;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.data.cgnavigation.HLResult;
import com.jaltelix.rosjava.data.cgnavigation.TraceData;
import com.jaltelix.rosjava.data.location.LocationDataContainer;
import com.jaltelix.rosjava.data.motionimitation.MotionImitationData;
import com.jaltelix.rosjava.data.motionimitation.MotionImitationSpeakData;
import com.jaltelix.rosjava.data.motionimitation.MotionScoreData;
import com.jaltelix.rosjava.data.service.ServiceEventData;
import com.jaltelix.rosjava.data.service.ServiceEventData.ServiceEventType;
import com.jaltelix.rosjava.util.listener.UtilityMessageListener;
import com.jaltelix.rosjava.util.listener.UtilityMessageListenerFactory;
import com.jaltelix.rosjava.util.service.ServiceEventListener;
import com.jaltelix.rosjava.util.service.ServiceServerFactory;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class NavigationAndGamesTest {

	private final List<ServiceEventData> events = new CopyOnWriteArrayList<ServiceEventData>();
	private final ServiceEventListener listener = events::add;

	@BeforeClass
	public static void robotUp() {
		robot();
	}

	@Before
	public void listen() {
		ServiceServerFactory.getInstance().addListener(listener);
	}

	@After
	public void stopListening() {
		ServiceServerFactory.getInstance().removeListener(listener);
	}

	/**
	 * Runs the call and returns the captured request fields with every 36-character lowercase
	 * hex-and-dash uuid value replaced by the bare word, so "{uuid=<36 chars>}" becomes "{uuid}"
	 * and assertions never depend on a random id.
	 */
	private static String req(String service, Runnable call) throws Exception {
		return requestFields(service, call).replaceAll("uuid=[-0-9a-f]{36}", "uuid");
	}

	/**
	 * Same uuid normalisation, but for the request already sent. It is used where the call itself
	 * returns a value under test, so the call is made directly instead of through req.
	 */
	private static String last(String service) {
		return lastRequestFields(service).replaceAll("uuid=[-0-9a-f]{36}", "uuid");
	}

	/** Runs the wait and checks it ends only after the finish message, not after the others. */
	private static void waitsFor(Runnable wait, String finish, String... others) throws Exception {
		Thread t = new Thread(wait);
		t.start();
		for (String other : others)
			pub(other);
		// After 400 ms the waiter must still be alive, which shows that neither the earlier
		// messages nor the passing time ended the wait.
		t.join(400);
		assertTrue("returned before " + finish, t.isAlive());
		pub(finish);
		// Once the finish message is published, the waiter gets up to 5 s to return before the
		// test fails.
		t.join(5000);
		assertFalse(t.isAlive());
	}

	/**
	 * Blocks until an event of the given type has been collected, then returns the first one of
	 * that type. An earlier event of the same type in this test would be returned instead of a
	 * newer one.
	 */
	private ServiceEventData event(ServiceEventType type) throws Exception {
		waitUntil(() -> events.stream().anyMatch(e -> e.getType() == type));
		return events.stream().filter(e -> e.getType() == type).findFirst().get();
	}

	@Test
	public void humanLocalizationGame() throws Exception {
		// The sound utility is started first because the MentDataMsg published at the end of this
		// test must lead to a /sound_ros/playsound request.
		start(SoundEffectUtility.getInstance());
		final HumanLocalizationUtility h = HumanLocalizationUtility.getInstance();
		RosNodeExecutor.execute(h);
		String node = "/CognitiveGameNavigationNode/";
		String finish = "/CognitiveGameNavigationNode/FinishMsg cir_msgs/CognitiveGameNavigation_Finish_Msg status=";
		assertEquals("{uuid}", req(node + "GlobalLocalizationSrv", h::globalLocalization));
		// The finish message with status=0 is published first and must not end the wait; only
		// status=1 does.
		waitsFor(h::waitFinished, finish + 1, finish + 0);
		// The coordinates and angle come from the Table1 entry of LocationDataContainer, and the
		// call adds speed=300 and a uuid.
		assertEquals("{angle=0, speed=300, uuid, x=14200, y=9344}", req(node + "GoToGoalSrv", () -> h.goToGoal(LocationDataContainer.getInstance().getLocation("Table1"))));
		waitsFor(h::waitFinished, finish + 1);
		req(node + "RobotNavigationSrv", h::robotNavigation);
		waitsFor(h::waitFinished, finish + 1);
		req(node + "MotionFollowInitPoseSrv", h::motionImitatinoInitPos);
		waitsFor(h::waitFinished, finish + 1);
		req(node + "PathFollowInitPoseSrv", h::pathFollowInitPos);
		waitsFor(h::waitFinished, finish + 1);
		// A failed command ends the wait, as no finish message follows it.
		robot().command("fail " + node + "GoToGoalSrv");
		try {
			req(node + "GoToGoalSrv", () -> h.goToGoal(1, 2, 3));
			// ends checks that the wait returns without any finish message. The finally block
			// restores normal answers so that later GoToGoalSrv calls in this test succeed.
			ends(h::waitFinished);
		} finally {
			robot().command("answer " + node + "GoToGoalSrv");
		}

		// The canned answer carries three route points. The result's step count and step list
		// therefore both come out as 3, following the length of routeX.
		robot().command("answer " + node + "RouteGenerationSrv routeX=1,2,3 routeY=4,5,6");
		// routeGeneration returns the parsed result, so the request is read afterwards with last()
		// rather than captured through req.
		HLResult route = h.routeGeneration(2);
		assertEquals("{difficulty=2, uuid}", last(node + "RouteGenerationSrv"));
		assertEquals(3, route.getAllStep());
		assertEquals(3, route.getStepList().size());
		req(node + "HumanTraceSrv", h::humanTraceStart);
		req(node + "RobotTraceSrv", h::robotTraceStart);
		req(node + "TraceStopSrv", h::stopTrace);
		// The pose answer is set before getRobotPos so that the call gets a filled response and
		// not an empty one.
		robot().command("answer " + node + "GetRobotPoseSrv axisX=1.5 axisY=2 angle=90");
		assertNotNull(h.getRobotPos());
		assertNotNull(h.getHumanPos());

		// The status ack_get_human_pos is turned into a TraceData event with message ID 5. Its x
		// and y are the first entries of routeX and routeY (7 and 9), and the score is copied as
		// 50.
		pub("/CognitiveGameNavigationNode/TraceStatusMsg cir_msgs/CognitiveGameNavigation_RobotTraceStatus_Msg robotStatus=ack_get_human_pos routeX=7,8 routeY=9,10 score=50 allStep=2");
		TraceData trace = (TraceData) event(ServiceEventType.TraceData).getData();
		assertEquals(5, trace.getMessageID());
		assertEquals(7, trace.getX());
		assertEquals(9, trace.getY());
		assertEquals(50, trace.getScore());
		// A MentDataMsg with id=move makes the sound utility request playback of the move sound
		// file. req wraps the publish so that the resulting playsound request is what gets
		// captured.
		assertEquals("{filename=C:\\opt\\cirdeps\\data\\Sound\\SoundSource\\move\\move.wav, opname=play}",
				req("/sound_ros/playsound", () -> pub("/CognitiveGameNavigationNode/MentDataMsg cir_msgs/CognitiveGameNavigation_MentData_Msg id=move")));
	}

	@Test
	public void navigation() throws Exception {
		final NavigationByXtionUtility x = NavigationByXtionUtility.getInstance();
		RosNodeExecutor.execute(x);
		// This node uses its own finish topic, which signals completion with command=done instead
		// of a status number.
		String xfinish = "/navigation_by_xtion/Finish cir_msgs/NavigationByXtion_Finish_Msg command=done";
		assertEquals("{uuid}", req("/navigation_by_xtion/GlobalLocalizationSrv", x::globalLocalization));
		waitsFor(x::waitFinished, xfinish);
		// The Chair1 location gives angle 180 and its own coordinates, with the same speed and
		// uuid fields as the other node's request.
		assertEquals("{angle=180, speed=300, uuid, x=9841, y=15265}", req("/navigation_by_xtion/GoToGoalSrv", () -> x.goToGoal(LocationDataContainer.getInstance().getLocation("Chair1"))));
		waitsFor(x::waitFinished, xfinish);
		robot().command("fail /navigation_by_xtion/GoToGoalSrv");
		try {
			req("/navigation_by_xtion/GoToGoalSrv", () -> x.goToGoal(1, 2, 3));
			ends(x::waitFinished);
		} finally {
			robot().command("answer /navigation_by_xtion/GoToGoalSrv");
		}

		final NavigationUtility n = NavigationUtility.getInstance();
		RosNodeExecutor.execute(n);
		// Waits until the node has subscribed its Ment topic, so the node is running before its
		// services are called.
		subscribed("/NavigationRebootNode/Ment");
		String goal = "/NavigationRebootNode/GoToGoalSrv";
		String finish = "/NavigationRebootNode/Finish cir_msgs/ImageProcessing_Finish_Msg command=done";
		// This node's request carries only movex, movey and angle, with no uuid or speed field.
		assertEquals("{angle=0, movex=14200, movey=9344}", req(goal, () -> n.goToGoal(LocationDataContainer.getInstance().getLocation("Table1"))));
		waitsFor(n::waitFinished, finish);
		// goToGoal(3) resolves to the same coordinates and angle that the Chair1 location gave
		// above.
		assertEquals("{angle=180, movex=9841, movey=15265}", req(goal, () -> n.goToGoal(3)));
		waitsFor(n::waitFinished, finish);
		assertEquals("{angle=90, movex=1, movey=2}", req(goal, () -> n.goToGoal(1, 2, 90)));
		waitsFor(n::waitFinished, finish);
		assertEquals("{}", req("/NavigationRebootNode/GoToGoal_Pass_DoorSrv", n::passDoor));
		waitsFor(n::waitFinished, finish);
		// A failed command ends the wait, as no finish message follows it.
		robot().command("fail " + goal);
		// Both services are failed together so that each wait can be checked to end; the finally
		// block restores both answers before SetInitPoseSrv is called.
		robot().command("fail /NavigationRebootNode/GoToGoal_Pass_DoorSrv");
		try {
			req(goal, () -> n.goToGoal(1, 2, 90));
			ends(n::waitFinished);
			req("/NavigationRebootNode/GoToGoal_Pass_DoorSrv", n::passDoor);
			ends(n::waitFinished);
		} finally {
			robot().command("answer " + goal);
			robot().command("answer /NavigationRebootNode/GoToGoal_Pass_DoorSrv");
		}
		assertEquals("{}", req("/NavigationRebootNode/SetInitPoseSrv", n::setInitPose));

		final ImageProcessingUtility i = ImageProcessingUtility.getInstance();
		RosNodeExecutor.execute(i);
		// Waits for the HumanStatus subscription before publishing the FOUND status below, so that
		// message reaches the node.
		subscribed("/ImageProcessingNode/HumanStatus");
		assertEquals("{}", req("/ImageProcessingNode/SetInitPoseSrv", i::setInitPose));
		assertEquals("{}", req("/ImageProcessingNode/HumanCheckSrv", i::humanCheck));
		assertEquals("{}", req("/ImageProcessingNode/StartTrackingSrv", i::startTracking));
		assertEquals("{}", req("/ImageProcessingNode/StopTrackingSrv", i::stopTracking));
		assertEquals("{angle=-90, movex=5, movey=6}", req("/ImageProcessingNode/GoToGoalSrv", () -> i.goToGoal(5, 6, -90)));
		// The HumanStatus FOUND message is published first and must not end the wait; only the
		// Finish message does.
		waitsFor(i::waitFinished, "/ImageProcessingNode/Finish cir_msgs/ImageProcessing_Finish_Msg command=done",
				"/ImageProcessingNode/HumanStatus cir_msgs/ImageProcessing_HumanStatus_Msg status=FOUND");
		robot().command("fail /ImageProcessingNode/GoToGoalSrv");
		try {
			req("/ImageProcessingNode/GoToGoalSrv", () -> i.goToGoal(5, 6, -90));
			ends(i::waitFinished);
		} finally {
			robot().command("answer /ImageProcessingNode/GoToGoalSrv");
		}
	}

	@Test
	public void motionImitationGame() throws Exception {
		final MotionImitationUtility m = MotionImitationUtility.getInstance();
		RosNodeExecutor.execute(m);
		String node = "/CognitiveGameMotionRecognitionNode/";
		// The canned status=1 becomes the value that motionImitationInit returns.
		robot().command("answer " + node + "MotionRecognitionInitSrv status=1");
		assertEquals(1, m.motionImitationInit());
		robot().command("answer " + node + "MotionGenerationSrv numMotion=3 motion=4,5,6,7");
		// The answer lists four motions but has numMotion=3, so the returned list holds only the
		// first three: 4, 5 and 6.
		assertEquals(Arrays.asList(4, 5, 6), m.robotMotionGeneration(2, 3));
		// The difficulty and round arguments of the generation call reach the request in that
		// order of parameters, 2 and 3.
		assertEquals("{difficulty=2, round=3, uuid}", last(node + "MotionGenerationSrv"));
		req(node + "RobotMotionSrv", m::robotMotion);
		// The finish message carries a user and score, and besides ending the wait it raises the
		// MotionScoreData event that is read next.
		String finish = node + "FinishMsg cir_msgs/CognitiveGameMotionRecognition_Finish_Msg command=" + node + "MotionRecognitionStartSrv user=1 score=80";
		waitsFor(m::waitFinished, finish);
		MotionScoreData score = (MotionScoreData) event(ServiceEventType.MotionScoreData).getData();
		assertNotNull(score);
		robot().command("fail " + node + "RobotMotionSrv");
		try {
			req(node + "RobotMotionSrv", m::robotMotion);
			ends(m::waitFinished);
		} finally {
			robot().command("answer " + node + "RobotMotionSrv");
		}
		req(node + "MotionRecognitionStartSrv", m::motionRecognitionStart);
		req(node + "MotionRecognitionStopSrv", m::motionRecognitionStop);

		// A MentDataMsg with id Action2 becomes speak data with the sentence kept for that id, and
		// its param is passed through unchanged.
		pub(node + "MentDataMsg cir_msgs/CognitiveGameMotionRecognition_MentData_Msg id=Action2 param=p1");
		MotionImitationSpeakData ment = (MotionImitationSpeakData) event(ServiceEventType.MentData).getData();
		assertEquals("Raise both of your arms like me.", ment.getSentence());
		assertEquals("p1", ment.getParam());
		// A MotionResultMsg becomes a MotionData event that carries the message's motion and user
		// values.
		pub(node + "MotionResultMsg cir_msgs/CognitiveGameMotionRecognition_MotionResult_Msg user=2 motion=3 result=1 status=0");
		MotionImitationData result = (MotionImitationData) event(ServiceEventType.MotionData).getData();
		assertEquals(3, result.getMotion());
		assertEquals(2, result.getUser());
	}

	@Test
	public void collisionAvoidanceAndBuildingBlock() throws Exception {
		final CollisionAvoidanceUtility c = CollisionAvoidanceUtility.getInstance();
		RosNodeExecutor.execute(c);
		assertEquals("{mode=2, uuid}", req("/collision_avoidance_Node/SerModeSrv", () -> c.setMode(2)));
		String safe = "/collision_avoidance_Node/SetSafeDistance";
		String recovery = "/collision_avoidance_Node/SetRecoveryDistance";
		// setNormalDistance sends a safe-distance request, and at the moment it returns no
		// recovery-distance request has been seen yet.
		assertEquals("{mode=40, uuid}", req(safe, c::setNormalDistance));
		assertNull(robot().lastRequest(recovery));
		// A no-op call is used to wait for and capture the recovery-distance request that follows
		// the safe-distance one on its own.
		assertEquals("{mode=45, uuid}", req(recovery, () -> {}));
		assertEquals("{mode=10, uuid}", req(safe, c::setMinDistance));
		assertEquals("{mode=20, uuid}", req(recovery, () -> {}));

		final List<String> heard = new CopyOnWriteArrayList<String>();
		// Collects the strings passed to utility message listeners, so the building-block ment can
		// be checked below.
		UtilityMessageListener ments = heard::add;
		UtilityMessageListenerFactory.getInstance().addListener(ments);
		final BuildingBlockUtility b = BuildingBlockUtility.getInstance();
		RosNodeExecutor.execute(b);
		assertEquals("{}", req("/building_block/build", b::build));
		// The ment message with data=3 is published first and must not end the wait, and the
		// utility passes it on as "BBM::3".
		waitsFor(b::waitFinished, "/building_block/finish std_msgs/String data=done", "/building_block/ment std_msgs/String data=3");
		waitUntil(() -> heard.contains("BBM::3"));
		UtilityMessageListenerFactory.getInstance().removeListener(ments);
	}
}
