/*
 * Exercises the perception utilities (Kinect attention, Kinect pose and hands, robot attention,
 * emotion recognition, face imitation and object recognition). Tests set canned service answers
 * with robot().command, check the fields of the requests the utilities send, and publish topic
 * messages. Their effects are read back from the utilities' getters, from the attention user
 * container, or from the event strings that the HeardEvents rule records. heard.waitFor blocks
 * until the named strings have been heard. Because each topic is handled on its own thread,
 * container state is polled with waitUntil rather than read straight after an event is heard.
 */
package com.jaltelix.rosjava.util;

import static com.jaltelix.rosjava.StandInRobot.*;
import static org.junit.Assert.*;

import com.jaltelix.rosjava.HeardEvents;
import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.data.attention.AttentionUserDataContainer;
import com.jaltelix.rosjava.data.attention.AttentionUserPosition;
import com.jaltelix.rosjava.data.handpoint.HandPointData;
import com.jaltelix.rosjava.data.service.ServiceEventData;
import com.jaltelix.rosjava.util.service.ServiceEventListener;
import com.jaltelix.rosjava.util.service.ServiceServerFactory;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

public class PerceptionTest {

	@Rule
	public final HeardEvents heard = new HeardEvents();

	@BeforeClass
	public static void robotUp() {
		robot();
	}

	@Test
	public void kinectAttention() throws Exception {
		// Both answers are set before the utility starts, so every control and human-position call
		// gets these fields back.
		robot().command("answer /attention_kinect_ros/control result=ok");
		robot().command("answer /attention_kinect_ros/human_postion result=ok id=3 x=1.5 y=-2 z=3.25");
		final AttentionKinectUtility k = AttentionKinectUtility.getInstance();
		RosNodeExecutor.execute(k);
		// The container listens only from here on, which is before the zone and pose messages are
		// published; it stops listening at the removeListener call further down.
		AttentionUserDataContainer.getInstance().addListener();
		assertEquals("{opname=zonUsersOn}", requestFields("/attention_kinect_ros/control", () -> k.setControl("zonUsersOn")));
		AttentionUserPosition p = k.getHumanPosition("humanPositionID", 3);
		assertEquals("{id=3, opname=humanPositionID}", lastRequestFields("/attention_kinect_ros/human_postion"));
		assertEquals(3.25, p.getZ(), 0);

		// Two tracking ids make this a DUAL_USER state, with the second user getting id 4.
		// Positions come from the human-position answer, which gives every user x=1.5 and y=-2.
		pub("/attention_kinect_ros/user_zone_state_list_result cir_msgs/AttentionKinect_ZoneUserStateList_Msg trackingids=3,4");
		heard.waitFor("DUAL_USER");
		AttentionKinectUserData users = AttentionKinectUserData.getInstance();
		assertEquals(4, users.getUser_2_id());
		assertEquals(1.5, users.getUser_2_position_x(), 0);
		assertEquals(-2, users.getUser_1_position_y(), 0);

		pub("/attention_kinect_ros/sound_source_angle cir_msgs/AttentionKinect_SoundSourceAngle_Msg degree=30");
		pub("/attention_kinect_ros/word_source_angle cir_msgs/AttentionKinect_WordSourceAngle_Msg recognizedword=hello degree=-10");
		pub("/attention_kinect_ros/user_distance_state cir_msgs/AttentionKinect_UserDistanceState_Msg state=NEAR");
		pub("/attention_kinect_ros/user_zone_state_result cir_msgs/AttentionKinect_ZoneUserState_Msg state=EXIST_USER");
		pub("/attention_kinect_ros/user_zone_state_result cir_msgs/AttentionKinect_ZoneUserState_Msg state=NO_USER trackingid=-1");
		pub("/attention_kinect_ros/user_zone_state_result cir_msgs/AttentionKinect_ZoneUserState_Msg state=NO_USER trackingid=2");
		pub("/attention_kinect_ros/voice_recognize_result cir_msgs/AttentionKinect_VoiceRecognizeResult_Msg word=7JWI64WV");
		pub("/attention_kinect_ros/motion_assessment_result cir_msgs/AttentionKinect_MotionAssessment_Msg motionNo=3 score=0.85");
		// The sound angle is heard as a double (30.0), the word angle as the word and angle joined
		// by ||, and the motion assessment as motionNo/score. The three zone-state messages are
		// expected to produce the IN_CIRCLE, NO_USER and IN_AREA events.
		heard.waitFor("SSL::30.0", "WSL::hello||-10.0", "AttentionKinect_UserDistanceState_Msg::NEAR", "AttentionKinect_ZoneUserState_Msg::IN_CIRCLE",
				"AttentionKinect_ZoneUserState_Msg::NO_USER", "AttentionKinect_ZoneUserState_Msg::IN_AREA", "\uc548\ub155", "VR::\uc548\ub155",
				"AttentionKinect_MotionAssessment_Msg::3/0.85");
		assertEquals("\uc548\ub155", k.getLastRecogWord());

		// The user states published by the Kinect give the statuses; poses are kept for known ids.
		String states = "/attention_kinect_ros/detected_pose cir_msgs/AttentionKinect_UserStateResult_Msg state=";
		// Each topic has its own thread, and the container hears an event after HeardEvents does,
		// so the test waits for the container itself: the states before the poses are published.
		AttentionUserDataContainer people = AttentionUserDataContainer.getInstance();
		pub(states + "\"IN||5::OUT||6::\"");
		heard.waitFor("AZU::IN||5::OUT||6::");
		waitUntil(() -> "OUT".equals(people.getStatusByID("6")));
		// Poses are kept only for ids the container already knows: id 5 takes STAND, while id 9,
		// which no state list has named, stays at "-1".
		pub("/attention_kinect_ros/detected_users_pose std_msgs/String data=5,STAND|9,SIT");
		heard.waitFor("ADP::5,STAND|9,SIT");
		waitUntil(() -> "STAND".equals(people.getPoseByID("5")));
		assertEquals("-1", people.getPoseByID("9"));
		// The new state list leaves out id 5, so the container drops its entry and
		// getStatusByID("5") becomes null.
		pub(states + "\"IN||6::\"");
		heard.waitFor("AZU::IN||6::");
		waitUntil(() -> people.getStatusByID("5") == null);
		people.removeListener();

		// The call words are joined with | into a single words field.
		assertEquals("{opname=voiceRecognizerList, words=hello|stop}", requestFields("/attention_kinect_ros/voice_recognize_list", () -> k.changeCallWords(Arrays.asList("hello", "stop"))));
		assertEquals("{id=2, opname=trackingUserSwarp}", requestFields("/attention_kinect_ros/tracking_user_swap", () -> k.TrackingUserSwap(2)));
		// The suggest-id request is sent with an empty answer field and suggestId as its opname.
		assertEquals("{answer=, opname=suggestId}", requestFields("/attention_kinect_ros/suggest_id", () -> k.getSuggestId()));
		assertEquals("{motionno=4, opname=motionOn}", requestFields("/attention_kinect_ros/motion_assessment", () -> k.motionAssessment(4)));
	}

	@Test
	public void kinectControlPoseAndHands() throws Exception {
		final KinectRosUtility k = KinectRosUtility.getInstance();
		RosNodeExecutor.execute(k);
		assertEquals("{opname=poseDetectionOn}", requestFields("/kinect_ros/control", () -> k.detectPoseOn()));
		assertEquals("{opname=zoneUsersOff}", requestFields("/kinect_ros/control", () -> k.zoneUsersOff()));
		// Each id is paired with the pose at the same position, giving "3,1|5,2|".
		pub("/kinect_ros/detected_users_pose cir_msgs/CirKinect_DetectedPose_Msg iDs=3,5 poseID=1,2");
		pub("/kinect_ros/user_zone_state_list_result cir_msgs/CirKinect_ZoneUserStateList_Msg trackingIDs=7 states=IN");
		// A zone message with no tracking ids is reported as NON_UER_ID with ANYONE_NOT_TRACKED.
		pub("/kinect_ros/user_zone_state_list_result cir_msgs/CirKinect_ZoneUserStateList_Msg");
		heard.waitFor("KinectRosPos::3,1|5,2|", "KinectRosZoneUser::7,IN|", "KinectRosZoneUser::NON_UER_ID,ANYONE_NOT_TRACKED");

		final HumanPoseUtility pose = HumanPoseUtility.getInstance();
		RosNodeExecutor.execute(pose);
		subscribed("/KinectServerNode/skeleton/data");
		String skeleton = "/KinectServerNode/skeleton/data cir_msgs/KinectServer_Tracking_Msg usersCount=1 head=0,480,0 ";
		// Left hand y is 520 against head y 480 while the right hand is at 300, and this alone is
		// expected to count as hands up.
		pub(skeleton + "leftHand=0,520,0 rightHand=0,300,0");
		// isUserHandsUp may throw NullPointerException before the first skeleton has been handled,
		// so that case counts as not yet true.
		waitUntil(() -> {
			try {
				return pose.isUserHandsUp();
			} catch (NullPointerException noSkeletonYet) {
				return false;
			}
		});
		// With the higher hand only level with the head at 480, hands up turns false.
		pub(skeleton + "leftHand=0,400,0 rightHand=0,480,0");
		waitUntil(() -> !pose.isUserHandsUp());

		final HandPointUtility hands = HandPointUtility.getInstance();
		RosNodeExecutor.execute(hands);
		assertEquals("{}", requestFields("/HandPointNode/HandPointStartSrv", () -> hands.handTraceStart()));
		assertEquals("{}", requestFields("/HandPointNode/HandPointStopSrv", () -> hands.handTraceStop()));
		final List<ServiceEventData> events = new CopyOnWriteArrayList<ServiceEventData>();
		ServiceEventListener eventListener = events::add;
		// The event listener is added only around the hand message, so the first event collected
		// is the hand trace event.
		ServiceServerFactory.getInstance().addListener(eventListener);
		pub("/HandPointNode/HandAxisMsg cir_msgs/HandPoint_HandAxis_Msg flagUser1=true user1RighthandX=10 user1RighthandY=20 user2LefthandZ=-5");
		waitUntil(() -> !events.isEmpty());
		ServiceServerFactory.getInstance().removeListener(eventListener);
		assertEquals(ServiceEventData.ServiceEventType.HandTraceData, events.get(0).getType());
		HandPointData hand = (HandPointData) events.get(0).getData();
		assertTrue(hand.isFlag_user1());
		assertEquals(20, hand.getUser1_righthand_y());
		assertEquals(-5, hand.getUser2_lefthand_z());
	}

	@Test
	public void attentionEmotionAndImitation() throws Exception {
		final RobotAttentionUtility attention = RobotAttentionUtility.getInstance();
		RosNodeExecutor.execute(attention);
		String control = "/robotattentionforfacerecog_winros/control";
		assertEquals("{opname=on}", requestFields(control, () -> attention.on()));
		// waitOnFinished runs in a FutureTask so its boolean result can be read with a timeout.
		// The 300 ms sleep and the isDone check show that it blocks until a finish message
		// arrives.
		FutureTask<Boolean> finished = new FutureTask<Boolean>(attention::waitOnFinished);
		new Thread(finished).start();
		Thread.sleep(300);
		assertFalse(finished.isDone());
		pub("/robotattentionforfacerecog_winros/finish std_msgs/String data=finish");
		assertTrue(finished.get(5, TimeUnit.SECONDS));
		assertEquals("{opname=onChair}", requestFields(control, () -> attention.onChair()));
		finished = new FutureTask<Boolean>(attention::waitOnFinished);
		new Thread(finished).start();
		Thread.sleep(300);
		// A finish message with data other than finish makes the wait return false.
		pub("/robotattentionforfacerecog_winros/finish std_msgs/String data=nobody");
		assertFalse(finished.get(5, TimeUnit.SECONDS));
		assertEquals("{opname=off}", requestFields(control, () -> attention.off()));
		// A failed call, which no finish message follows, ends the wait with false.
		robot().command("fail " + control);
		try {
			requestFields(control, () -> attention.on());
			// within runs the wait and gives back its result; after a failed call the wait ends
			// with false without any finish message.
			assertFalse(within(attention::waitOnFinished));
			requestFields(control, () -> attention.onChair());
			assertFalse(within(attention::waitOnFinished));
		} finally {
			robot().command("answer " + control);
		}

		final EmotionRecognitionUtility emotion = EmotionRecognitionUtility.getInstance();
		RosNodeExecutor.execute(emotion);
		subscribed("/emotionrecog_ros/publish");
		// The time is taken before publishing, so the last-time value must have been set while the
		// message was handled.
		long before = System.currentTimeMillis();
		pub("/emotionrecog_ros/publish cir_msgs/EmotionRecogRos_Result_Msg emotion=happy confidence=80");
		waitUntil(() -> "happy".equals(emotion.getEmotion()));
		assertEquals(80, emotion.getConfidence());
		assertTrue(emotion.getLastTimeMillis() >= before);

		final FaceImitationUtility face = FaceImitationUtility.getInstance();
		// publishOnOffMessage is called on its own thread before the node runs, and the captured
		// ON message shows it is published once RosNodeExecutor starts the node.
		new Thread(() -> face.publishOnOffMessage("ON")).start();
		assertEquals("std_msgs.String {data=ON}", messageOf("/imitation", () -> RosNodeExecutor.execute(face)).toString());
		// The test publishes 21 DETECT states before expecting isDetected to be true.
		for (int i = 0; i < 21; i++)
			pub("/imitation/state std_msgs/String data=DETECT");
		pub("/imitation/state std_msgs/String data=CAL_LEFT");
		waitUntil(() -> face.getCalState().equals("CAL_LEFT"));
		assertTrue(face.isDetected());
		pub("/imitation/state std_msgs/String data=NOTDETECT_FAR");
		waitUntil(() -> face.getNotDetectState().equals("NOTDETECT_FAR"));
		// resetState clears detection and sets the calibration state back to CAL_NOUSER.
		face.resetState();
		assertFalse(face.isDetected());
		assertEquals("CAL_NOUSER", face.getCalState());
	}

	@Test
	public void objectRecognition() throws Exception {
		final ObjectRecognitionUtility o = ObjectRecognitionUtility.getInstance();
		RosNodeExecutor.execute(o);
		String start = "/object_recognition_Node/RecognitionStart";
		// start with only a scenario number sends no modelname, while the two-argument form adds
		// it.
		assertEquals("{secenarionum=1}", requestFields(start, () -> o.start(1)));
		assertEquals("{modelname=cup, secenarionum=2}", requestFields(start, () -> o.start(2, "cup")));
		assertEquals("{}", requestFields("/object_recognition_Node/RecognitionStop", () -> o.stop()));
		// setObject publishes the enum constant's name as modelname on the SetObject topic.
		assertEquals("cir_msgs.ObjectRecognitionKIST_SetObject_Msg {modelname=Milk}",
				messageOf("/ObjectRecognitionKistNode/SetObject/", () -> o.setObject(ObjectRecognitionUtility.OBJECT_LIST.Milk)).toString());
		Thread waiter = new Thread(o::waitFinished);
		waiter.start();
		// A recognition result alone must not end the wait; only the recog_finish message does,
		// and the two are heard as result_cup and finish.
		pub("/object_recognition_Node/recog_result cir_msgs/ObjectRecognition_RecogResult_Msg objectName=cup");
		waiter.join(300);
		assertTrue(waiter.isAlive());
		pub("/object_recognition_Node/recog_finish cir_msgs/ObjectRecognition_RecogFinish_Msg");
		waiter.join(5000);
		assertFalse(waiter.isAlive());
		heard.waitFor("result_cup", "finish");

		// A failed start ends the wait, as no finish message follows it.
		robot().command("fail " + start);
		try {
			requestFields(start, () -> o.start(2, "cup"));
			ends(o::waitFinished);
		} finally {
			robot().command("answer " + start);
		}
	}
}
