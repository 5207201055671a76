/*
 * Connects to the attention_kinect_ros services and topics and turns their results into plain
 * strings for UtilityMessageListenerFactory.handle, or into fields of AttentionKinectUserData.
 * onStart waits for the control service, creates seven service clients, subscribes to the result
 * topics and then releases blocker. The public service methods take that blocker before they use a
 * client, so they depend on onStart having run to its end. Most calls send a request and return
 * without waiting. getHumanPosition waits for its reply through a second blocker and the shared
 * position field. setControl and waitControl share the __is_wait flag.
 */
package com.jaltelix.rosjava.util;

import cir_msgs.AttentionKinect_Control_SrvRequest;
import cir_msgs.AttentionKinect_Control_SrvResponse;
import cir_msgs.AttentionKinect_CurrentUserIds_Msg;
import cir_msgs.AttentionKinect_HumanPostion_SrvRequest;
import cir_msgs.AttentionKinect_HumanPostion_SrvResponse;
import cir_msgs.AttentionKinect_MotionAssessment_Msg;
import cir_msgs.AttentionKinect_MotionAssessment_SrvRequest;
import cir_msgs.AttentionKinect_MotionAssessment_SrvResponse;
import cir_msgs.AttentionKinect_SoundSourceAngle_Msg;
import cir_msgs.AttentionKinect_Suggestid_SrvRequest;
import cir_msgs.AttentionKinect_Suggestid_SrvResponse;
import cir_msgs.AttentionKinect_TrackingUserSwap_SrvRequest;
import cir_msgs.AttentionKinect_TrackingUserSwap_SrvResponse;
import cir_msgs.AttentionKinect_UserDistanceState_Msg;
import cir_msgs.AttentionKinect_UserStateResult_Msg;
import cir_msgs.AttentionKinect_UserState_SrvRequest;
import cir_msgs.AttentionKinect_UserState_SrvResponse;
import cir_msgs.AttentionKinect_VoiceRecognizeResult_Msg;
import cir_msgs.AttentionKinect_VoiceRecognizerList_SrvRequest;
import cir_msgs.AttentionKinect_VoiceRecognizerList_SrvResponse;
import cir_msgs.AttentionKinect_WordSourceAngle_Msg;
import cir_msgs.AttentionKinect_ZoneUserStateList_Msg;
import cir_msgs.AttentionKinect_ZoneUserState_Msg;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.data.attention.AttentionUserPosition;
import com.jaltelix.rosjava.loader.RosRobotPackageLoader;
import com.jaltelix.rosjava.util.listener.UtilityMessageListenerFactory;
import com.jaltelix.utility.lock.Blocker;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.ConcurrentModificationException;
import java.util.List;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import org.ros.exception.RemoteException;
import org.ros.exception.ServiceNotFoundException;
import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.service.ServiceClient;
import org.ros.node.service.ServiceResponseListener;
import org.ros.node.topic.Subscriber;

public class AttentionKinectUtility extends AbstractNodeMain {

	/**
	 * Created eagerly. main hands this same object to RosNodeExecutor, so its clients and
	 * subscribers are the ones the getInstance callers use.
	 */
	private static AttentionKinectUtility __INSTANCE = new AttentionKinectUtility();

	public static AttentionKinectUtility getInstance() {
		return __INSTANCE;
	}

	@Override
	public GraphName getDefaultNodeName() {
		// The current time in milliseconds is appended so that two runs, or two nodes started at
		// different moments, register under different graph names.
		return GraphName.of("AttentionKinectUtility" + System.currentTimeMillis());
	}
		
	/**
	 * Each client stays null until onStart creates it. Calling a service method earlier would
	 * dereference null, and only the blocker gate prevents that.
	 */
	private ServiceClient<AttentionKinect_Control_SrvRequest, AttentionKinect_Control_SrvResponse> __control = null;
	private ServiceClient<AttentionKinect_HumanPostion_SrvRequest, AttentionKinect_HumanPostion_SrvResponse> __human_postion = null;
	private ServiceClient<AttentionKinect_UserState_SrvRequest, AttentionKinect_UserState_SrvResponse> __user_state = null;
	private ServiceClient<AttentionKinect_TrackingUserSwap_SrvRequest, AttentionKinect_TrackingUserSwap_SrvResponse> __tracking_user_swap = null;
	private ServiceClient<AttentionKinect_Suggestid_SrvRequest, AttentionKinect_Suggestid_SrvResponse> __suggest_id = null;	
	private ServiceClient<AttentionKinect_VoiceRecognizerList_SrvRequest, AttentionKinect_VoiceRecognizerList_SrvResponse> __voice_recognizer_list = null;
	private ServiceClient<AttentionKinect_MotionAssessment_SrvRequest, AttentionKinect_MotionAssessment_SrvResponse> __motion_assessment = null;
	
	/**
	 * Released once, as the last step of onStart. Every service method and getLastRecogWord calls
	 * take on it first.
	 */
	private Blocker blocker = new Blocker();
	/**
	 * getHumanPosition replaces this with a new instance on each call. The response listener reads
	 * the field when the reply arrives, so it releases the instance the current call is waiting
	 * on.
	 */
	private Blocker getPositionBlocker = new Blocker();
	
	/**
	 * Written by the human-position success listener and read by getHumanPosition after its wait.
	 * It keeps the last successful reply between calls and is null before the first one.
	 */
	private AttentionUserPosition position = null;
	
	/**
	 * Each subscriber below is created in onStart, and its listener turns the message into a
	 * prefixed string for UtilityMessageListenerFactory.
	 */
	private Subscriber<std_msgs.String> 					__detected_pose 					= null;		// 자세 추정
	private Subscriber<AttentionKinect_SoundSourceAngle_Msg> 	__soundsource_angle 				= null; //음성 방향 각도
	private Subscriber<AttentionKinect_WordSourceAngle_Msg> 	__wordsource_angle 					= null; //단어 인식 + 방향 각도
	private Subscriber<AttentionKinect_UserDistanceState_Msg> __user_distance 					= null; //유저와 거리 정보
	private Subscriber<AttentionKinect_UserStateResult_Msg> 		__user_state_result 				= null; //유저 상태 확인(자세)
	private Subscriber<AttentionKinect_VoiceRecognizeResult_Msg> __voicerecognition_result 		= null; //단어 인식

	private Subscriber<AttentionKinect_CurrentUserIds_Msg> __current_userid = null;
	
	private Subscriber<AttentionKinect_UserStateResult_Msg> __headpose_state = null;
	
	private Subscriber<AttentionKinect_ZoneUserState_Msg>      __user_zone_state = null;
	private Subscriber<AttentionKinect_ZoneUserStateList_Msg>  __user_zone_stateList = null;
	
	private Subscriber<AttentionKinect_MotionAssessment_Msg> __motion_assessment_result = null;
	
	/**
	 * Starts the package loader node, unloads and reloads the "AttentionCS" package, starts this
	 * node and finally switches on zone-user reporting, with a fixed 3-second pause between steps.
	 */
	public static void main(String[] args) {
		RosNodeExecutor.execute(RosRobotPackageLoader.getInstance());
		
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		RosRobotPackageLoader.getInstance().unloadPackage("AttentionCS");
		
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		RosRobotPackageLoader.getInstance().loadPackage("AttentionCS");
		
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		// RosNodeExecutor later calls onStart on this instance, and onStart may keep retrying
		// until the services exist.
		RosNodeExecutor.execute(AttentionKinectUtility.getInstance());

		
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// setControl waits on blocker, so this call returns only after onStart has finished setting
		// up.
		AttentionKinectUtility.getInstance().setControl("zonUsersOn");
		
	}
	
	
	
	@Override
	public void onStart(final ConnectedNode connectedNode) {
		// Polls until the control service URI resolves. Only this one service is checked, so the
		// other six may still be missing when the client loop below runs.
		checkService(connectedNode, "/attention_kinect_ros/control");
		
		boolean isOK = false;
		System.out.println("AttentionKinectUtility onstart");
		// If any one client throws ServiceNotFoundException, all seven are created again on the
		// next pass, 3 seconds later. The loop has no limit and ends only when all seven succeed
		// in one pass.
		while (!isOK) {
			System.out.println("AttentionKinectUtility onstart !isOK");
			try {
				__control 				= connectedNode.newServiceClient("/attention_kinect_ros/control", "cir_msgs/AttentionKinect_Control_Srv");
				__human_postion 	= connectedNode.newServiceClient("/attention_kinect_ros/human_postion", "cir_msgs/AttentionKinect_HumanPostion_Srv");
				__user_state 		= connectedNode.newServiceClient("/attention_kinect_ros/user_state", "cir_msgs/AttentionKinect_UserState_Srv");
				__tracking_user_swap = connectedNode.newServiceClient("/attention_kinect_ros/tracking_user_swap", "cir_msgs/AttentionKinect_TrackingUserSwap_Srv");
				__suggest_id = connectedNode.newServiceClient("/attention_kinect_ros/suggest_id", "cir_msgs/AttentionKinect_Suggestid_Srv");
				__voice_recognizer_list = connectedNode.newServiceClient("/attention_kinect_ros/voice_recognize_list", "cir_msgs/AttentionKinect_VoiceRecognizerList_Srv");
				__motion_assessment = connectedNode.newServiceClient("/attention_kinect_ros/motion_assessment", "cir_msgs/AttentionKinect_MotionAssessment_Srv");
				
				isOK = true;
				System.out.println("AttentionKinectUtility onstart is OK PASS");
			} catch (ServiceNotFoundException e) {
				System.out.println("AttentionKinectUtility onstart is OK FAIL");
				e.printStackTrace();
				isOK = false;
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
				
		// Subscribers are created only after every service client exists.
		__detected_pose = connectedNode.newSubscriber("/attention_kinect_ros/detected_users_pose", "std_msgs/String");		
		__soundsource_angle = connectedNode.newSubscriber("/attention_kinect_ros/sound_source_angle", "cir_msgs/AttentionKinect_SoundSourceAngle_Msg");
		__wordsource_angle = connectedNode.newSubscriber("/attention_kinect_ros/word_source_angle", "cir_msgs/AttentionKinect_WordSourceAngle_Msg");
		__user_distance = connectedNode.newSubscriber("/attention_kinect_ros/user_distance_state", "cir_msgs/AttentionKinect_UserDistanceState_Msg");
		__user_state_result = connectedNode.newSubscriber("/attention_kinect_ros/detected_pose", "cir_msgs/AttentionKinect_UserStateResult_Msg");
		__voicerecognition_result = connectedNode.newSubscriber("/attention_kinect_ros/voice_recognize_result", "cir_msgs/AttentionKinect_VoiceRecognizeResult_Msg");
		
		__current_userid = connectedNode.newSubscriber("/attention_kinect_ros/current_user_ids", "cir_msgs/AttentionKinect_CurrentUserIds_Msg");
		
		__headpose_state = connectedNode.newSubscriber("/attention_kinect_ros/head_pose_state_result", "cir_msgs/AttentionKinect_UserStateResult_Msg");
		
		__user_zone_state 				= connectedNode.newSubscriber("/attention_kinect_ros/user_zone_state_result", "cir_msgs/AttentionKinect_ZoneUserState_Msg");
		__user_zone_stateList 	= connectedNode.newSubscriber("/attention_kinect_ros/user_zone_state_list_result", "cir_msgs/AttentionKinect_ZoneUserStateList_Msg");
		
		__motion_assessment_result = connectedNode.newSubscriber("/attention_kinect_ros/motion_assessment_result", "cir_msgs/AttentionKinect_MotionAssessment_Msg");
		
		__detected_pose.addMessageListener(new MessageListener<std_msgs.String>() {
			@Override
			public void onNewMessage(final std_msgs.String msg) {
				// The raw string payload is forwarded with the prefix "ADP::", so data "abc"
				// becomes "ADP::abc".
				UtilityMessageListenerFactory.getInstance().handle("ADP::" + msg.getData());
			}
		});
		
		__soundsource_angle.addMessageListener(new MessageListener<AttentionKinect_SoundSourceAngle_Msg>() {
			@Override
			public void onNewMessage(final AttentionKinect_SoundSourceAngle_Msg msg) {
				double angle = msg.getDegree();
				// A degree of 45.0 is forwarded as "SSL::45.0".
				UtilityMessageListenerFactory.getInstance().handle("SSL::" + angle);
			}
		});
		
		
		__wordsource_angle.addMessageListener(new MessageListener<AttentionKinect_WordSourceAngle_Msg>() {
			@Override
			public void onNewMessage(final AttentionKinect_WordSourceAngle_Msg msg) {
				String word = msg.getRecognizedword();
				double angle = msg.getDegree();
				// Word and angle are joined with "||": word "stop" at 30.0 degrees becomes
				// "WSL::stop||30.0".
				UtilityMessageListenerFactory.getInstance().handle("WSL::" + word + "||" + angle);
				System.out.println("WSL::" + word + "||" + angle);
			}
		});
				
		__user_distance.addMessageListener(new MessageListener<AttentionKinect_UserDistanceState_Msg>() {
			@Override
			public void onNewMessage(final AttentionKinect_UserDistanceState_Msg msg) {
				UtilityMessageListenerFactory.getInstance().handle("AttentionKinect_UserDistanceState_Msg::" + msg.getState());
			}
		});
		
		__user_state_result.addMessageListener(new MessageListener<AttentionKinect_UserStateResult_Msg>() {
			@Override
			public void onNewMessage(final AttentionKinect_UserStateResult_Msg msg) {
				System.out.println("receive cir_msgs.AttentionKinect_UserStateResult_Msg ");
				String state = msg.getState();
				// The state text from the detected_pose topic is forwarded with the prefix
				// "AZU::".
				UtilityMessageListenerFactory.getInstance().handle("AZU::" + state);
			}
		});
		
		__voicerecognition_result.addMessageListener(new MessageListener<AttentionKinect_VoiceRecognizeResult_Msg>() {
			@Override
			public void onNewMessage(final AttentionKinect_VoiceRecognizeResult_Msg msg) {
				// The raw message word is stored first. If decoding throws
				// UnsupportedEncodingException, getLastRecogWord returns and handleRecogSentence
				// receives that undecoded text.
				__recog_word = msg.getWord();
				System.out.println("result : " + __recog_word );
				String temp;
				try {
					// The recognized word arrives Base64-encoded and is decoded as UTF-8. If the
					// text is not valid Base64, decode keeps it as it came.
					temp = new String(decode(__recog_word),"utf-8");
					System.out.println(" decode : " + temp );
					__recog_word = temp;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Runs on the subscriber's callback thread, after __recog_word already holds the
				// decoded text.
				handleRecogSentence(__recog_word);
				
			}
		});
		
		__current_userid.addMessageListener(new MessageListener<AttentionKinect_CurrentUserIds_Msg>(){
			public void onNewMessage(final AttentionKinect_CurrentUserIds_Msg msg) {
			}
		});
		
		__headpose_state.addMessageListener(new MessageListener<AttentionKinect_UserStateResult_Msg>(){
			public void onNewMessage(final AttentionKinect_UserStateResult_Msg msg) {
			}
		});
		
		__user_zone_state.addMessageListener(new MessageListener<AttentionKinect_ZoneUserState_Msg> () {
			public void onNewMessage(final AttentionKinect_ZoneUserState_Msg msg) {
				// State "EXIST_USER" maps to IN_CIRCLE. "NO_USER" with tracking id -1 maps to
				// NO_USER, and "NO_USER" with any other id maps to IN_AREA. Any other state
				// forwards nothing.
				if(msg.getState().equals("EXIST_USER"))
				{
					UtilityMessageListenerFactory.getInstance().handle("AttentionKinect_ZoneUserState_Msg::IN_CIRCLE");
				}
				else if(msg.getState().equals("NO_USER"))
				{
					if(msg.getTrackingid() == -1)
					{
						UtilityMessageListenerFactory.getInstance().handle("AttentionKinect_ZoneUserState_Msg::NO_USER");
					}
					else
					{
						UtilityMessageListenerFactory.getInstance().handle("AttentionKinect_ZoneUserState_Msg::IN_AREA");
					}
				}
			}
		});
		
		__user_zone_stateList.addMessageListener(new MessageListener<AttentionKinect_ZoneUserStateList_Msg>(){
			public void onNewMessage(final AttentionKinect_ZoneUserStateList_Msg msg) {
				try {
					// The array length selects the user count: one id gives SINGLE_USER, two ids
					// give DUAL_USER, and any other length gives NO_USER, including zero or three
					// or more.
					int[] id_array = msg.getTrackingids();
					if(id_array.length == 1)
					{
						AttentionKinectUserData.getInstance().setCurrentUserCount(AttentionKinectUserData.USER_COUNT.SINGLE_USER);
						
						int id_1 = msg.getTrackingids()[0];
						AttentionKinectUserData.getInstance().setUser_1_id(id_1);
						
						// Runs a blocking getHumanPosition from inside this listener. The listener
						// does not go on to store coordinates until the position reply has arrived
						// or failed.
						AttentionUserPosition data = getHumanPosition("humanPositionID",id_1);
						AttentionKinectUserData.getInstance().setUser_1_position_x(data.getX());
						AttentionKinectUserData.getInstance().setUser_1_position_y(data.getY());
						AttentionKinectUserData.getInstance().setUser_1_position_z(data.getZ());

					}
					else if(id_array.length == 2)
					{
						AttentionKinectUserData.getInstance().setCurrentUserCount(AttentionKinectUserData.USER_COUNT.DUAL_USER);
						
						int id_1 = msg.getTrackingids()[0];
						int id_2 = msg.getTrackingids()[1];
						
						// Ids are stored in array order, so index 0 becomes user 1 and index 1
						// becomes user 2.
						AttentionKinectUserData.getInstance().setUser_1_id(msg.getTrackingids()[0]);
						AttentionKinectUserData.getInstance().setUser_2_id(msg.getTrackingids()[1]);
						
						
						AttentionUserPosition data1 = getHumanPosition("humanPositionID",id_1);
						AttentionUserPosition data2 = getHumanPosition("humanPositionID",id_2);
						
						AttentionKinectUserData.getInstance().setUser_1_position_x(data1.getX());
						AttentionKinectUserData.getInstance().setUser_1_position_y(data1.getY());
						AttentionKinectUserData.getInstance().setUser_1_position_z(data1.getZ());
						
						AttentionKinectUserData.getInstance().setUser_2_position_x(data2.getX());
						AttentionKinectUserData.getInstance().setUser_2_position_y(data2.getY());
						AttentionKinectUserData.getInstance().setUser_2_position_z(data2.getZ());
					}
					else
					{
						AttentionKinectUserData.getInstance().setCurrentUserCount(AttentionKinectUserData.USER_COUNT.NO_USER);
					}
					
					// Forwards the toString of the user-count enum value, for example SINGLE_USER,
					// after the ids and positions have been stored.
					UtilityMessageListenerFactory.getInstance().handle(AttentionKinectUserData.getInstance().getCurrentUserCount().toString());
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		__motion_assessment_result.addMessageListener(new MessageListener<AttentionKinect_MotionAssessment_Msg>(){
			public void onNewMessage(final AttentionKinect_MotionAssessment_Msg msg) {
				int motionNo = msg.getMotionNo();
				double score = msg.getScore();
				
				System.out.println("motion_assessment_result MotionNo: "+motionNo+" Score: "+score);
				// Motion number and score are joined by "/": motion 3 with score 87.5 becomes
				// "AttentionKinect_MotionAssessment_Msg::3/87.5".
				UtilityMessageListenerFactory.getInstance().handle("AttentionKinect_MotionAssessment_Msg::"+motionNo + "/"+score);
			}
		});
		
		// Every blocking service method calls blocker.take() first. This release comes only after
		// all seven clients and all subscribers exist, so it must stay the last step of onStart.
		blocker.release();
	}
	
	/**
	 * Looks up the service URI every 500 ms until the master returns one. Any exception, including
	 * an interrupt, ends the wait early with only an error message, so the caller continues
	 * without the service having appeared.
	 */
	public void checkService(final ConnectedNode connectedNode, String serviceURI) {
		boolean isEnd = false;
		
		try {
			while(!isEnd) {
				URI tempUri = connectedNode.lookupServiceUri(serviceURI);
				
				if(tempUri == null) {
					System.out.println("[AttentionKinect]");
					System.out.println(" 	- service uri " + serviceURI + " is null... wait ");
					Thread.sleep(500);
				} else {
					isEnd = true;
					// The URI is looked up a second time just for the log line.
					System.out.println("[AttentionKinect] " + serviceURI + " is openned "+ connectedNode.lookupServiceUri(serviceURI));
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			System.err.println("[AttentionKinect] exception occured while checkService.");
		}
	}
	
	
	
	/******************** ROS ********************/
	 /************************************************************************
	 * @cir_msgs/AttentionKinect_Control_Srv
	 ************************************************************************/
	public void setControl(String opName) {
		// Returns as soon as the request is sent. Callers that need the reply first must call
		// waitControl afterwards.
		blocker.take();
		
		// Set before the call so that a fast reply cannot clear the flag before it has been
		// raised.
		__is_wait = true;
		AttentionKinect_Control_SrvRequest request = __control.newMessage();
		request.setOpname(opName);

		__control.call(request, new ServiceResponseListener<AttentionKinect_Control_SrvResponse>() {
			@Override
			public void onSuccess(AttentionKinect_Control_SrvResponse response) {
				System.out.println("setControl success " + response.getResult());
				__is_wait = false;
			}
			
			@Override
			public void onFailure(RemoteException exception) {
				__is_wait = false;
			}
		});
	}
	
	/**
	 * Cleared by the setControl listener on either success or failure, so waitControl cannot tell
	 * the two apart.
	 */
	private boolean __is_wait = false;
	int __wait_max_count;
	/**
	 * Polls every 100 ms while a setControl reply is pending, giving up after 100 polls (about 10
	 * seconds). It returns without any indication of whether the reply arrived or the limit was
	 * hit.
	 */
	public void waitControl() {
		__wait_max_count = 0;
		while(__is_wait && __wait_max_count < 100) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			__wait_max_count++;
		}
	}
	

	 /************************************************************************
	  * @cir_msgs/AttentionKinect_HumanPostion_Srv
	  ************************************************************************
	  *	사람 트래킹 아이디를 통해 사람의 현재 좌표 정보를 불러 옵니다.
	  */
	public  AttentionUserPosition getHumanPosition(String opName, int id){
		
		// Unlike the other service methods, this one waits for the reply and returns its data.
		blocker.take();
		
		AttentionKinect_HumanPostion_SrvRequest request =  __human_postion.newMessage();
		request.setOpname(opName);
		request.setId(id);
		// A fresh blocker for each call, so a release left over from an earlier reply cannot
		// satisfy this wait.
		getPositionBlocker = new Blocker(); 
		
		__human_postion.call(request, new ServiceResponseListener<AttentionKinect_HumanPostion_SrvResponse>() {
			@Override
			public void onSuccess(AttentionKinect_HumanPostion_SrvResponse response) {
				String result =response.getResult();
				int id = response.getId();
				double x = response.getX();
				double y = response.getY();
				double z = response.getZ();
				
				// The result text, id and x/y/z from the reply are packed into a new
				// AttentionUserPosition stored in the shared field.
				position = new AttentionUserPosition(result,id,x,y,z);
				getPositionBlocker.release();
			}
			@Override
			public void onFailure(RemoteException response) {		
				// On failure only the wait is released, so the call returns whatever position
				// already held: the previous reply, or null if none has succeeded.
				getPositionBlocker.release();
			}
		});
		
		// The calling thread waits here until one of the two listener methods has run.
		getPositionBlocker.take();
		
		return position;
	}
	
	
	 /************************************************************************
	  * @cir_msgs/AttentionKinect_UserState_Srv
	  ************************************************************************/
	public void getUserState(){
		
		// Sends opname "userState" and ignores the reply. The method gives its caller no result.
		blocker.take();
		
		AttentionKinect_UserState_SrvRequest request =  __user_state.newMessage();
		request.setOpname("userState");
		
		__user_state.call(request, new ServiceResponseListener<AttentionKinect_UserState_SrvResponse>() {
			@Override
			public void onSuccess(AttentionKinect_UserState_SrvResponse response) {		
			}
			@Override
			public void onFailure(RemoteException response) {		
			}
		});
	}

	/************************************************************************
	 * @cir_msgs/AttentionKinect_TrackingUserSwap_Srv
	 ************************************************************************/
	public void TrackingUserSwap(int id) {
		// id : 트래킹 아이디
		blocker.take();
		// Sends opname "trackingUserSwarp" with the given tracking id. The reply is ignored, and
		// the banner below prints right after sending, before any reply.
		AttentionKinect_TrackingUserSwap_SrvRequest request =  __tracking_user_swap.newMessage();
		request.setOpname("trackingUserSwarp");
		request.setId(id);
		
	
		
		__tracking_user_swap.call(request, new ServiceResponseListener  <AttentionKinect_TrackingUserSwap_SrvResponse>() {
			
			@Override
			public void onSuccess(AttentionKinect_TrackingUserSwap_SrvResponse response) {
			}
			@Override
			public void onFailure(RemoteException response) {
			}
		});
		System.out.println("=====================");
		System.out.println("TrackingUserSwap");
		System.out.println("=====================");
	}
	
	/**
	 * Same service as TrackingUserSwap, but opname "trackingUserSwarp0To1" and no id is set.
	 */
	public void TrackingUserSwap0To1() {
		blocker.take();
		AttentionKinect_TrackingUserSwap_SrvRequest request =  __tracking_user_swap.newMessage();
		request.setOpname("trackingUserSwarp0To1");
		
	
		
		__tracking_user_swap.call(request, new ServiceResponseListener  <AttentionKinect_TrackingUserSwap_SrvResponse>() {
			
			@Override
			public void onSuccess(AttentionKinect_TrackingUserSwap_SrvResponse response) {
			}
			@Override
			public void onFailure(RemoteException response) {
			}
		});
		System.out.println("=====================");
		System.out.println("TrackingUserSwap0To1");
		System.out.println("=====================");
	}
	
	
	 /************************************************************************
	  * @cir_msgs/AttentionKinect_MotionAssessment_Srv
	  ************************************************************************/
	
	/**
	 * motionOn 옵션으로 동작 실행을 시작한다.
	 * motion Assessment 는 parameter 의 MotionNo 값을 보고 동작을 취사 선택한다.
	 */
	public  void motionAssessment(int motionNo){
			blocker.take();
			// Sends opname "motionOn" with the chosen motion number and ignores the reply. Scores
			// arrive separately through the motion_assessment_result listener in onStart.
			AttentionKinect_MotionAssessment_SrvRequest request =  __motion_assessment.newMessage();
			request.setOpname("motionOn");
			request.setMotionNo(motionNo);
			__motion_assessment.call(request, new ServiceResponseListener<AttentionKinect_MotionAssessment_SrvResponse>() {
				@Override
				public void onSuccess(AttentionKinect_MotionAssessment_SrvResponse response) {
				}
				@Override
				public void onFailure(RemoteException response) {		
					
				}
			});
	}
	
	
	

	 /************************************************************************
	  * @cir_msgs/AttentionKinect_Suggestid_Srv
	  ************************************************************************/	
	public void getSuggestId(){
			blocker.take();
		
		// Sends opname "suggestId" with an empty answer and ignores the reply.
		AttentionKinect_Suggestid_SrvRequest request =  __suggest_id.newMessage();
		request.setOpname("suggestId");
		request.setAnswer("");
		
		__suggest_id.call(request, new ServiceResponseListener<AttentionKinect_Suggestid_SrvResponse>() {
			@Override
			public void onSuccess(AttentionKinect_Suggestid_SrvResponse response) {
			}
			
			@Override
			public void onFailure(RemoteException response) {
			}
		});
	}

	
	/**************************************************
	 * 
	 * 음성인식 관련
	 * 
	 *************************************************/
	
	public String getLastRecogWord() {
		// Returns the last word set by the voice-recognition listener, or "" if no message has
		// arrived yet.
		blocker.take();		
		return __recog_word;
	}
	
	private String __recog_word = "";
	/**
	 * Each word is forwarded twice, first bare and then with the "VR::" prefix: "hello" yields
	 * "hello" and then "VR::hello".
	 */
	public void handleRecogSentence(String word) {
		try {
			// A ConcurrentModificationException from the first handle call skips the "VR::" call
			// as well.
			UtilityMessageListenerFactory.getInstance().handle(word);
			UtilityMessageListenerFactory.getInstance().handle("VR::" + word);
		} catch (ConcurrentModificationException e) {
			e.printStackTrace();
		}
	}
	
	//인코딩 하기
	public static byte[] encode(String src){
		// src.getBytes() uses the platform default charset, not the UTF-8 that the listener uses
		// when decoding. Any exception, for example a null src, makes the method return null.
		byte[] buf=null;
		Base64.Encoder base64Encode = Base64.getEncoder();
		try {
			buf = base64Encode.encode(src.getBytes());
		} catch (Exception e) {
			System.out.println("Exception");
			e.printStackTrace();
		}
		return buf;
	}
	
	//디코딩 하기
	public static byte[] decode(String strDecode){
		byte[] buf=null;
		Base64.Decoder base64Decoder = Base64.getDecoder();
		try {
			// The basic Base64 decoder throws IllegalArgumentException on any character outside
			// its alphabet, such as a space or line break, which leads to the fallback in the
			// catch block.
			buf = base64Decoder.decode(strDecode.getBytes());
		} catch (Exception e) {
			System.out.println("Exception");
			e.printStackTrace();
			// Not Base64: the text is kept as it came.
			buf = strDecode.getBytes(StandardCharsets.UTF_8);
		}
		return buf;
	}
	
	/**
	 * Sends the call words to the voice-recognizer-list service as one "|"-separated string. The
	 * reply is only logged.
	 */
	public void changeCallWords(List<String> wordList) {
		blocker.take();
		
		AttentionKinect_VoiceRecognizerList_SrvRequest request =  __voice_recognizer_list.newMessage();
		request.setOpname("voiceRecognizerList");
		
		
		StringBuilder sb = new StringBuilder();
		// The separator goes between items only: ["hi","stop"] becomes "hi|stop", a single word
		// has no "|", and an empty list sends "".
		for (int i=0; i<wordList.size(); i++) {
			String word = wordList.get(i);
			sb.append(word);
			if(i != wordList.size()-1) {
				sb.append("|");
			}
		}
		
		System.out.println("AttentionKinectUtility.changeCallWords : " + sb.toString());
		
		// The joined list is sent as plain text and is not Base64-encoded.
		String joinedWords = sb.toString();
		request.setWords(joinedWords);
		System.out.println(sb.toString());
		System.out.println(joinedWords);
		
		
		__voice_recognizer_list.call(request, new ServiceResponseListener<AttentionKinect_VoiceRecognizerList_SrvResponse>() {
			@Override
			public void onSuccess(AttentionKinect_VoiceRecognizerList_SrvResponse response) {
				System.out.println("onSuccess : " + response.getResult() );
			}
			@Override
			public void onFailure(RemoteException response) {
				System.out.println("onFailure");
			}
		});
	}
	
	
	
	
	/**
	 * The clip and stream are kept in fields, so the finally block of one playAudioFile call can
	 * close the clip opened by that call.
	 */
	private  String audioFile =  "C:/opt/cirdeps/data/sound/SoundSource/song/ready.wav";
	private  Clip clip;
	private  AudioInputStream audioInputStream;
	/**
	 * Plays the fixed WAV file synchronously: the caller stays blocked until playback ends.
	 */
	public  void playAudioFile() {
		try {
			audioInputStream = AudioSystem.getAudioInputStream(new BufferedInputStream(new FileInputStream(audioFile)));
			clip = AudioSystem.getClip();
			clip.open(audioInputStream);
			clip.start();
			System.out.println("444444444444444");

			// Polls every millisecond until the clip stops. An interrupt during the sleep ends the
			// wait early, and the clip is then stopped and closed.
			while (clip.isActive()) {
				try {
					Thread.sleep(1);
				} catch (Exception e) {
					System.out.println("File finish!!");
					break;
				}
			}
			clip.stop();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the clip whether playback finished or threw. Errors from close are ignored.
			if (clip != null)
				try {
					clip.close();
				} catch (Exception e) {
				}
		}
	}
	
}
