/*
 * Drives a robot's behavior services over ROS from one shared singleton node and tracks when
 * motion and speech end. onStart creates a client for each service plus a state subscriber, then
 * releases the shared blocker that each public call takes first. Expression and lip-only calls
 * raise both a motion flag and a speech flag, and song calls raise only the motion flag. The flags
 * are cleared by STATE_FINISH or SPEAK_FINISH state messages, or by endFailedCall when a call
 * fails. waitFinished and waitSpeakFinished block on conditions tied to those flags, and the
 * convenience methods further down translate speech data, types and song names into these service
 * calls.
 */
package com.jaltelix.rosjava.util;

import cir_msgs.BehaviorRos_ExpressionOnlyLip_SrvRequest;
import cir_msgs.BehaviorRos_ExpressionOnlyLip_SrvResponse;
import cir_msgs.BehaviorRos_Expression_SrvRequest;
import cir_msgs.BehaviorRos_Expression_SrvResponse;
import cir_msgs.BehaviorRos_Idle_SrvRequest;
import cir_msgs.BehaviorRos_Idle_SrvResponse;
import cir_msgs.BehaviorRos_Modality_SrvRequest;
import cir_msgs.BehaviorRos_Modality_SrvResponse;
import cir_msgs.BehaviorRos_Song_SrvRequest;
import cir_msgs.BehaviorRos_Song_SrvResponse;
import cir_msgs.BehaviorRos_State_Msg;
import cir_msgs.BehaviorRos_Stop_SrvRequest;
import cir_msgs.BehaviorRos_Stop_SrvResponse;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.data.expression.ExpressionData;
import com.jaltelix.rosjava.data.speech.SpeechData;
import com.jaltelix.rosjava.data.speech.Template;
import com.jaltelix.utility.config.Config;
import com.jaltelix.utility.lock.Blocker;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;
import org.ros.exception.RemoteException;
import org.ros.exception.ServiceNotFoundException;
import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.service.ServiceClient;
import org.ros.node.service.ServiceResponseListener;
import org.ros.node.topic.Subscriber;

/*
 * Calls the behavior services and tracks when expression and speech finish
 * through the behavior state topic.
 */
public class BehaviorExpressionWithSpeakUtility extends AbstractNodeMain {
	
	/**
	 * Built eagerly when the class loads, so the constructor's Config lookup runs at that time and
	 * every caller shares the same clients, flags and locks.
	 */
	private static final BehaviorExpressionWithSpeakUtility __INSTANCE = new BehaviorExpressionWithSpeakUtility();
	public static BehaviorExpressionWithSpeakUtility getInstance() {
		return __INSTANCE;
	}
	
	@Override
    public GraphName getDefaultNodeName() {
		// The current time in milliseconds is appended to the name, giving
		// "BehaviorExpressionUtility" followed by digits, so a second node started at a different
		// moment gets a different name.
		return GraphName.of("BehaviorExpressionUtility"+System.currentTimeMillis());
    }
	
	/**
	 * Each client below stays null until onStart connects, which is why every service call first
	 * goes through the blocker.
	 */
	private ServiceClient<BehaviorRos_Expression_SrvRequest, BehaviorRos_Expression_SrvResponse> __expressionServiceClient = null;
	private ServiceClient<BehaviorRos_ExpressionOnlyLip_SrvRequest, BehaviorRos_ExpressionOnlyLip_SrvResponse> __expressionOnlyLipServiceClient = null;
	private ServiceClient<BehaviorRos_Idle_SrvRequest, BehaviorRos_Idle_SrvResponse> __idleServiceClient = null;
	private ServiceClient<BehaviorRos_Modality_SrvRequest, BehaviorRos_Modality_SrvResponse> __modalityServiceClient = null;
	private ServiceClient<BehaviorRos_Stop_SrvRequest, BehaviorRos_Stop_SrvResponse> __stopServiceClient = null;
	private ServiceClient<BehaviorRos_Song_SrvRequest, BehaviorRos_Song_SrvResponse> __songServiceClient = null;
	private Subscriber<BehaviorRos_State_Msg> __stateSubscriber = null;
	
	/**
	 * Shared gate between onStart and the public service calls, released once after all clients
	 * and the subscriber exist.
	 */
	private Blocker blocker = new Blocker();
	
	@Override
	public void onStart(ConnectedNode connectedNode) {
		// Retries every 2 s until every service is found, so the clients are all in place
		// before anything goes on.
		while (true) {
			try {
				// If any lookup below throws ServiceNotFoundException, the whole block restarts on
				// the next pass, so clients created earlier in a failed pass are created again.
				__expressionServiceClient = connectedNode.newServiceClient("/behavior_winros/expression", 
						"cir_msgs/BehaviorRos_Expression_Srv");
			
				__expressionOnlyLipServiceClient = connectedNode.newServiceClient("/behavior_winros/expression_onlylip", 
						"cir_msgs/BehaviorRos_ExpressionOnlyLip_Srv");
			
				__idleServiceClient = connectedNode.newServiceClient("/behavior_winros/idle",
						"cir_msgs/BehaviorRos_Idle_Srv");
			
				__modalityServiceClient = connectedNode.newServiceClient("/behavior_winros/modality",
						"cir_msgs/BehaviorRos_Modality_Srv");
			
				__stopServiceClient = connectedNode.newServiceClient("/behavior_winros/stop", 
						"cir_msgs/BehaviorRos_Stop_Srv");
			
				__songServiceClient = connectedNode.newServiceClient("/behavior_winros/song", 
						"cir_msgs/BehaviorRos_Song_Srv");
			
				__stateSubscriber = connectedNode.newSubscriber("/behavior_winros/state", "cir_msgs/BehaviorRos_State_Msg");
				__stateSubscriber.addMessageListener(new MessageListener<BehaviorRos_State_Msg>() {

					@Override
					public void onNewMessage(BehaviorRos_State_Msg msg) {
						// Each state string is matched exactly. STATE_FINISH ends only the motion
						// wait and SPEAK_FINISH ends only the speech wait, so a caller waiting on
						// both needs both messages.
						if (msg.getState().equals("STATE_FINISH")) {
							// The flag is checked before taking the lock, so a finish message that
							// arrives while nothing is running does nothing and wakes no one.
							if (runningFlag) {
								System.out.println("finish..........");
								__logger.info("finish..........");
								try {
									// Clearing the flag and signalling under the same lock the
									// waiters use means a waiter in waitFinished rechecks the flag
									// only after it has changed.
									finishLock.lock();
									runningFlag = false;
									finishCondition.signalAll();
								}finally {
									finishLock.unlock();
								}
							}
						}else if(msg.getState().equals("SPEAK_FINISH")) {
							if (speakRunningFlag) {
								__logger.info("seapk finish..........");
								System.out.println("seapk finish..........");
								try {
									speakfinishLock.lock();
									speakRunningFlag = false;
									speakFinishCondition.signalAll();
								}finally {
									speakfinishLock.unlock();
								}
							}
						}
					
					}
				
				});
				// This runs only after every client and the subscriber exist, and pairs with
				// blocker.take() at the start of the service calls.
				blocker.release();
				break;
			} catch (ServiceNotFoundException e) {
				e.printStackTrace();
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Default speaker id, replaced in the constructor when the SPEAKER_ID config value is set, and
	 * sent by the lip-only call and gameBehaviorWithWavPosition.
	 */
	private String SPEAKER_ID = "5";
	
	/**
	 * runningFlag is guarded by finishLock and tracks motion. speakRunningFlag is guarded by
	 * speakfinishLock and tracks speech. Each condition is created from the lock of the flag it
	 * signals.
	 */
	private boolean runningFlag = false;
	private Lock finishLock = new ReentrantLock();
	private boolean speakRunningFlag = false;
	private Condition finishCondition = finishLock.newCondition();
	private Lock speakfinishLock = new ReentrantLock();
	private Condition speakFinishCondition = speakfinishLock.newCondition();
	
	private Logger __logger = Logger.getLogger(BehaviorExpressionWithSpeakUtility.class);
	/**
	 * Maximum time, 60,000 ms, of a single await in the wait methods. The wait loops recheck the
	 * flag after each timeout, so this bounds each sleep rather than the total wait.
	 */
	private static final long __DEF_EXPRESSION_FINISH_TIME_OUT = 60*1000;
	private static final String __BEHAVIOR_EXPRESSION_URL = "";
	
	private BehaviorExpressionWithSpeakUtility() {
		// A null or empty config value keeps the default "5". Any other string, for example "7",
		// becomes the speaker id.
		String sId = Config.getParamValue("SPEAKER_ID");
		if (sId != null && !"".equals(sId)) {
			SPEAKER_ID = sId;
		}
	}
	
	public static String getUrl() {
		return __BEHAVIOR_EXPRESSION_URL;
	}
	public void ros_behavior_Expression(String sentenceType, String emotionID, String emotionIntensity, String sentence) {
		// Short form with defaults: pan, tilt, random and speaker all "0", recorded id "-1", and
		// wavPosition "-1", which matches neither "0" nor "1", so the sentence is sent unchanged.
		// emotionIntensity fills the expressionLength slot.
		ros_behavior_Expression(sentenceType, emotionID, emotionIntensity, sentence, "0", "0", "0", "0", "-1", "-1");
		
	}
	
	/**
	 * Calls the expression service unless an expression or speech is still running.
	 */
	public void ros_behavior_Expression(String sentenceType, String emotionID, String expressionLength, String sentence,
			String panOffSet, String tiltOffSet, String random, String speakerID, String recodedID, String wavPosition) {
		
		// Called before anything else so the expression client cannot be used before onStart has
		// created it.
		blocker.take();
		__logger.info("[BehaviorExpressionUtility] ros_behaviorExpressionStart");
		// wavPosition "0" puts the recorded sentence before the text, "1" after it
		if (wavPosition != null) {
			if (wavPosition.equals("0")) {
				// For example, recodedID "r1" and sentence "hi" give "r1+hi" for position "0" and
				// "hi+r1" for position "1". Any other value, null included, leaves the sentence as
				// it is.
				sentence = recodedID+"+"+sentence;
			}else if (wavPosition.equals("1")) {
				sentence = sentence+"+"+recodedID;
			}
		}
		
		try {
			// Both locks are taken in the same order here, in the lip-only and song calls, and in
			// endFailedCall. Keeping that order avoids deadlock between these methods.
			finishLock.lock();
			speakfinishLock.lock();
			// A second request that arrives while either flag is set is dropped with only a log
			// line. Nothing is queued or retried.
			if (!runningFlag && !speakRunningFlag) {
				BehaviorRos_Expression_SrvRequest request = __expressionServiceClient.newMessage();
				request.setSentenceType(sentenceType);
				request.setEmotionID(emotionID);
				request.setExpressionLength(expressionLength);
				request.setSentence(sentence);
				request.setPanoffset(panOffSet);
				request.setTiltoffset(tiltOffSet);
				request.setRandom(random);
				request.setSpeakerID(speakerID);
				request.setRecordedSentenceID(recodedID);
				request.setWavPosition(wavPosition);
				
				__expressionServiceClient.call(request, new ServiceResponseListener<BehaviorRos_Expression_SrvResponse>() {

					@Override
					public void onFailure(RemoteException exception) {
						__logger.error("\tBehaviorRos_Expression_SrvResponse fail");
						// Passing true clears both flags, because this call raised both.
						endFailedCall(true);
					}

					@Override
					public void onSuccess(BehaviorRos_Expression_SrvResponse response) {
						__logger.debug("\tBehaviorRos_Expression_SrvResponse success");
						
					}
					
				});
				// Both flags are raised only after the call is handed off and while both locks are
				// held, so a waiter never sees one set without the other. They stay set until a
				// matching state message arrives, or the call fails.
				runningFlag = true;
				speakRunningFlag = true;
				__logger.info("\t call service");
			}else {
				__logger.info("runningFlag is true");
			}
		}finally {
			finishLock.unlock();
			speakfinishLock.unlock();
		}
	}
	
	/**
	 * Calls the lip-only expression service unless an expression or speech is still running.
	 */
	public void ros_behavior_ExpressionOnlyLip(String sentenceType, String emotionID, 
			String emotionIntensity, String sentence) {
		blocker.take();
		__logger.info("[BehaviorExpressionUtility] ros_behaviorExpressionOnlyLipStart");
		try {
			finishLock.lock();
			speakfinishLock.lock();
			if (!runningFlag && !speakRunningFlag) {
				BehaviorRos_ExpressionOnlyLip_SrvRequest request = __expressionOnlyLipServiceClient.newMessage();
				request.setSentenceType(sentenceType);
				// The emotion id "playwithme" is sent as "manse". Every other id is passed through
				// unchanged.
				if (emotionID.equals("playwithme")) {
					emotionID = "manse";
				}
				request.setEmotionID(emotionID);
				request.setExpressionLength(emotionIntensity);
				// The configured SPEAKER_ID is always sent. This method has no speaker parameter.
				request.setSpeakerID(SPEAKER_ID);
				request.setSentence(sentence);
				__expressionOnlyLipServiceClient.call(request,
						new ServiceResponseListener<BehaviorRos_ExpressionOnlyLip_SrvResponse>() {

							@Override
							public void onFailure(RemoteException exception) {
								endFailedCall(true);
							}

							@Override
							public void onSuccess(BehaviorRos_ExpressionOnlyLip_SrvResponse response) {
								
							}
					
				});
				runningFlag = true;
				speakRunningFlag = true;
				__logger.info("\t call service");
			}else {
				__logger.info("runningFlag is true");
			}
		}finally {
			finishLock.unlock();
			speakfinishLock.unlock();
		}
	}
	
	public void ros_behavior_Idle(boolean isOn) {
		blocker.take();
		__logger.info("[BehaviorExpressionUtility] ros_behavoirIdle");
		BehaviorRos_Idle_SrvRequest request = __idleServiceClient.newMessage();
		// The boolean becomes the string "true" or "false", which is what the idle request's
		// command field carries.
		request.setCommand((isOn) ? "true" : "false");
		// A fresh blocker for each call, released by either callback, so success and failure are
		// treated alike before the final log line.
		final Blocker idleBlocker = new Blocker();
		__idleServiceClient.call(request, new ServiceResponseListener<BehaviorRos_Idle_SrvResponse>() {

					@Override
					public void onFailure(RemoteException exception) {
						__logger.info("[BehaviorExpressionUtility] ros_behavoirIdle call onFailure ");
						idleBlocker.release();
					}

					@Override
					public void onSuccess(BehaviorRos_Idle_SrvResponse response) {
						__logger.info("[BehaviorExpressionUtility] ros_behavoirIdle call onSuccess ");
						idleBlocker.release();
					}
			
		});
		idleBlocker.take();
		__logger.info("[BehaviorExpressionUtility] ros_behavoirIdle call end ");
	}
	
	/**
	 * Fire and forget: both callbacks are empty and no flag is touched, so a modality change never
	 * blocks or alters the running state.
	 */
	public void ros_behavior_Modality(boolean isLeftArm, boolean isRightArm, boolean isNeck, boolean isWheel
			, boolean isFace, boolean isLED, boolean isSound, boolean isTTS) {
		blocker.take();
		__logger.info("[BehaviorExpressionUtility] ros_behavoirModality");
		BehaviorRos_Modality_SrvRequest request = __modalityServiceClient.newMessage();
		request.setIsLeftArm(isLeftArm);
		request.setIsRightArm(isRightArm);
		request.setIsNeck(isNeck);
		request.setIsWheel(isWheel);
		request.setIsFace(isFace);
		request.setIsLED(isLED);
		request.setIsSound(isSound);
		request.setIsTTS(isTTS);
		__modalityServiceClient.call(request, new ServiceResponseListener<BehaviorRos_Modality_SrvResponse>() {

			@Override
			public void onFailure(RemoteException exception) {
				
			}

			@Override
			public void onSuccess(BehaviorRos_Modality_SrvResponse response) {
				
			}
			
		});
	}
	
	/**
	 * sends the stop command to the behavior service
	 */
	public void ros_behavior_Stop() {
		blocker.take();
		__logger.info("[BehaviorExpressionUtility] ros_behavoirStop");
		BehaviorRos_Stop_SrvRequest request = __stopServiceClient.newMessage();
		// The stop request does not touch the flags. Waiters are released only when the matching
		// state messages arrive.
		request.setCommand("stop");
		__stopServiceClient.call(request, new ServiceResponseListener<BehaviorRos_Stop_SrvResponse>() {

			@Override
			public void onFailure(RemoteException exception) {
				
			}

			@Override
			public void onSuccess(BehaviorRos_Stop_SrvResponse response) {
				
			}
			
		});
	}
	
	/**
	 * No state message follows a failed call, so the flags it raised are cleared here and the
	 * waiters woken. The caller holds both locks until the flags are raised, so this comes after.
	 */
	private void endFailedCall(boolean speech) {
		try {
			finishLock.lock();
			speakfinishLock.lock();
			runningFlag = false;
			finishCondition.signalAll();
			if (speech) {
				speakRunningFlag = false;
				speakFinishCondition.signalAll();
			}
		}finally {
			finishLock.unlock();
			speakfinishLock.unlock();
		}
	}
	
	/**
	 * The empty songPath makes the four-argument form skip setSongpath.
	 */
	public void ros_behavior_Song(String sentenceType, String emotionID, String emotionIntensity) {
		ros_behavior_Song(sentenceType, emotionID, emotionIntensity, "");
	}
	
	public void ros_behavior_Song(String sentenceType, String emotionID, String emotionIntensity, String songPath) {
		blocker.take();
		__logger.info("[BehaviorExpressionUtility] ros_behavoirSong : "+sentenceType+" , "+emotionID+" , "+emotionIntensity+" , "+songPath);
		System.out.println("[BehaviorExpressionUtility] ros_behavoirSong : "+sentenceType+" , "+emotionID+" , "+emotionIntensity+" , "+songPath);
		try {
			finishLock.lock();
			speakfinishLock.lock();
			// Only the motion flag gates a song, so a song can start while speakRunningFlag is
			// still set from an earlier expression.
			if (!runningFlag) {
				BehaviorRos_Song_SrvRequest request = __songServiceClient.newMessage();
				// Each song request carries a new random UUID.
				request.setUuid(UUID.randomUUID().toString());
				request.setSentenceType(sentenceType);
				request.setExpressionLength(emotionIntensity);
				if (emotionID.equals("playwithme")) {
					emotionID = "manse";
				}
				request.setEmotionID(emotionID);
				if (!songPath.equals("")) {
					request.setSongpath(songPath);
				}
				__songServiceClient.call(request, new ServiceResponseListener<BehaviorRos_Song_SrvResponse>() {

										@Override
										public void onFailure(
												RemoteException exception) {
											// Passing false clears only runningFlag, because a
											// song never raises the speech flag.
											endFailedCall(false);
										}
			
										@Override
										public void onSuccess(
												BehaviorRos_Song_SrvResponse response) {
											
										}
			
								});
				// Unlike the expression calls, only runningFlag is raised, so waitSpeakFinished
				// does not wait for a song.
				runningFlag = true;
				__logger.info("\t call service");
			}else {
				__logger.info("runningFlag is true");
			}
		}finally {
			finishLock.unlock();
			speakfinishLock.unlock();
		}
	}
	
	boolean __move_finish = false;
	boolean __speak_finish = false;
	/**
	 * Waits for motion and speech at the same time by running each blocking wait on its own
	 * thread. The caller polls every 100 ms until both threads have set their flag, so it returns
	 * at most about 100 ms after the later one finishes.
	 */
	public void _waitFinished() {
		// Both markers are reset on entry so results from an earlier call cannot end this wait
		// early.
		__move_finish = false;
		__speak_finish = false;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				waitFinished();
				__move_finish = true;
			}
		}).start();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				waitSpeakFinished();
				__speak_finish = true;
			}
		}).start();
		while(!__move_finish || !__speak_finish) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Blocking method
	 * wait until motion finished
	 */
	public void waitFinished() {
		try {
			finishLock.lock();
			// The loop rechecks after every signal or timeout. If runningFlag stays set, the
			// method keeps waiting and logs once each 60 s.
			while (runningFlag) {
				__logger.info("Behavior waitFinished...");
				finishCondition.await(__DEF_EXPRESSION_FINISH_TIME_OUT, TimeUnit.MILLISECONDS);
			}
		}catch (InterruptedException e) {
			// On interrupt the wait ends and the method returns even if runningFlag is still set.
			e.printStackTrace();
		}finally {
			finishLock.unlock();
		}
	}
	
	/**
	 * Blocking method
	 * wait until speech finished
	 */
	public void waitSpeakFinished() {
		try {
			speakfinishLock.lock();
			// Same pattern as waitFinished, but driven by speakRunningFlag and SPEAK_FINISH.
			while (speakRunningFlag) {
				__logger.info("Behavior waitSpeakFinished...");
				speakFinishCondition.await(__DEF_EXPRESSION_FINISH_TIME_OUT, TimeUnit.MILLISECONDS);
			}
		}catch (InterruptedException e) {
			e.printStackTrace();
		}finally {
			speakfinishLock.unlock();
		}
	}
	
	public void behaviorBySpeechData(SpeechData data) {
		behaviorBySpeechData(data, null);
	}
	
	/**
	 * Routes one SpeechData entry by its sentence type: "lib" and "libNoWait" go to the lip-only
	 * service, and every other type goes to the full expression service with pan and tilt "0".
	 */
	public void behaviorBySpeechData(SpeechData data, Map<String, String> paramMap) {
		blocker.take();
		__logger.info("behaviorBySpeechData");
		String sentenceType = data.getSentenceType();
		String emotionID = data.getEmotionId();
		String expressionLength = data.getExpressionLength();
		String panoffset = "0";
		String tiltoffset = "0";
		String sentence = "";
		// With no parameter map the template text is sent as it is. Otherwise Template fills in
		// the parameters from the map and the result is sent.
		if (paramMap == null) {
			sentence = data.getTemplate();
		}else {
			Template template = new Template(data.getTemplate());
			template.setParameter(paramMap);
			sentence = template.toResult();
		}
		
		System.out.println(sentenceType);
		System.out.println(emotionID);
		System.out.println(expressionLength);
		System.out.println(sentence);
		String recordedSentenceID = data.getRecordedSentenceID();
		String wavPosition = data.getWavPosition();
		if (sentenceType.equals("lib")) {
			behaviorOnlyLip(sentence, recordedSentenceID, wavPosition);
		} else if(sentenceType.equals("libNoWait")) {
			behaviorOnlyLipNoWait(sentence, recordedSentenceID, wavPosition);
		} else {
			gameBehaviorWithWavPosition(sentenceType, emotionID, expressionLength, panoffset, tiltoffset,sentence, recordedSentenceID, wavPosition);
		}
	}
	
	public void behaviorOnlyLip(String sentence, 
			String recordedSentenceID, String wavPosition) {
		// Sends fixed values, "accept", "joy" and "long", with the sentence. The recorded id and
		// wav position are not forwarded to the lip-only service.
		ros_behavior_ExpressionOnlyLip("accept", "joy", "long", sentence);
	}
	
	public void behaviorOnlyLipNoWait(String sentence, 
			String recordedSentenceID, String wavPosition) {
		// Makes the same call as behaviorOnlyLip. The call already returns without waiting, since
		// waiting is done only by the separate wait methods.
		ros_behavior_ExpressionOnlyLip("accept", "joy", "long", sentence);
	}
	
	public void gameBehaviorWithWavPosition(String sentenceType, String emotionID, String expressionLength,
			String panoffset, String tiltoffset, String sentence, String recordedSentenceID, String wavPosition) {
		__logger.info("gameBehaviorWithWavPosition");
		// "random".equals makes a null emotionID give "0" rather than throw. Only the exact id
		// "random" gives "1".
		String random = "random".equals(emotionID) ? "1" : "0";
		String speakerID = SPEAKER_ID;
		
		ros_behavior_Expression(sentenceType, emotionID, expressionLength, sentence, panoffset, tiltoffset, random, speakerID, recordedSentenceID, wavPosition);
	}
	
	public void modalitySetting(String arm1, String arm2, String neck, String pantilt, String rollbend,
			String wheel, String face, String led, String sound, String tts) {
		__logger.info("modalitySetting");
		// Each flag is true only for the exact string "1", so "0", "" or "true" all give false.
		// The pantilt and rollbend arguments are not passed on.
		ros_behavior_Modality(arm1.equals("1"), 
				arm2.equals("1"), 
				neck.equals("1"), 
				wheel.equals("1"), 
				face.equals("1"), 
				led.equals("1"), 
				sound.equals("1"), 
				tts.equals("1"));
	}

	public void behaviorByType(String type, String sentence, boolean wait) {
		blocker.take();
		__logger.info("behaviorByType type: " + type + ", sentence :" + sentence);
		// runningFlag is read here without finishLock, and if motion is running every type is
		// ignored, including lip, sound and idle.
		if (!runningFlag) {
			if ("short".equals(type)) {
				// "short" plays a lecture expression with a neutral_random emotion. When wait is
				// set it then blocks first on motion and then on speech.
				behaviorExpressionStart(new ExpressionData(sentence,"lecture","neutral_random","high",null));
				if (wait) {
					waitFinished();
					waitSpeakFinished();
				}
			}else if("tts".equals(type) || "silbot3".equals(type)) {
				if (wait) {
					LipSyncUtility.getInstance().lipSync(sentence);
				}else {
					LipSyncUtility.getInstance().lipSyncNowait(sentence);
				}
			}else if ("sound".equals(type)) {
				SoundEffectUtility.getInstance().soundEffectAsync(sentence);
			}else if ("lip".equals(type)) {
				LipSyncUtility.getInstance().lipSync(sentence);
			}else if("lipNoWait".equals(type)) {
				LipSyncUtility.getInstance().lipSyncNowait(sentence);
			}else if ("idle".equals(type)) {
				// The match is case-insensitive, so "ON" and "On" both turn idle on. Any other
				// text, "off" included, turns it off.
				if ("on".equalsIgnoreCase(sentence)) {
					idleOn();
				}else{
					idleOff();
				}
			}else {
				// Any type not listed above is sent as the sentence type itself, with emotion
				// "random", which behaviorExpressionStart turns into random "1".
				behaviorExpressionStart(new ExpressionData(sentence,type,"random","high",null));
			}
		}
	}

	public void behaviorExpressionStart(ExpressionData expressionData) {
		__logger.info("behaviorExpressionStart");
		
		// Unlike gameBehaviorWithWavPosition, this calls equals on the emotion id, so the id must
		// not be null.
		String random = (expressionData.getEmotionID().equals("random")) ? "1" : "0";
		
		// The angle fills the pan offset and the tilt offset is sent empty. The empty wavPosition
		// matches neither "0" nor "1", so the sentence goes out as it is.
		ros_behavior_Expression(expressionData.getSentenceType(), expressionData.getEmotionID(), expressionData.getEmotionIntensity(), 
				expressionData.getSentence(), expressionData.getAngle(), "", random, "", "", "");
	}
	
	public void gameBehavior(String sentenceType, String emotionID, String expressionLength, 
			String sentence) {
		__logger.info("gameBehavior");
		// Same random rule as behaviorExpressionStart. Pan, tilt, speaker, recorded id and
		// wavPosition are all sent as empty strings.
		String str = emotionID.equals("random") ? "1" : "0";
		ros_behavior_Expression(sentenceType, emotionID, expressionLength, sentence, "", "", str, "", "", "");
	}
	
	public String idleOn() {
		__logger.info("idleOn");
		ros_behavior_Idle(true);
		return "";
	}
	
	public void idleOff() {
		__logger.info("idleOff");
		ros_behavior_Idle(false);
	}
	
	public void songBehavior(String songName) {
		__logger.info("songBehavior "+songName);
		// Two known file names are mapped to their song ids, for example "basic_07.wav" becomes
		// "basic07". Any other name is used as the emotion id exactly as given.
		if(songName.equals("2010_12_6/song/L1-w13-14.wav")) {
			songName = "L1-w13-14";
		} else if(songName.equals("basic_07.wav")) {
			songName = "basic07";
		}
		
		String sentenceType = "dance";
		String emotionID = songName;
		String expressionLength = "long";
		
		// The empty songPath means no song path is set on the request.
		ros_behavior_Song(sentenceType, emotionID, expressionLength,"");
	}
	
	public void behaviorExpressionStop() {
		__logger.info("behaviorExpressionStop");
		ros_behavior_Stop();
	}
	
	public void playSongLipsyncStop() {
		__logger.info("playSongLipsyncStop");
		behaviorExpressionStop();
	}
	
	public void playSongLipsync(String name, String songPath) {
		__logger.info("playSongLipsync");
		// The name goes in the emotion id slot, so "playwithme" is renamed to "manse" inside
		// ros_behavior_Song.
		ros_behavior_Song("dance", name, "long", songPath);
	}

	public void avatarPlayStop() {
		// Same effect as behaviorExpressionStop without its log line.
		ros_behavior_Stop();
	}
	
	// JAM
	
	public void gameBehavior(String sentenceType, String emotionID, String expressionLength, 
			String panoffset, String tiltoffset, String sentence) {
		__logger.info("gameBehavior jam");
		String str = emotionID.equals("random") ? "1" : "0";
		// Like the four-argument gameBehavior, but the caller's pan and tilt offsets are sent
		// instead of empty strings.
		ros_behavior_Expression(sentenceType, emotionID, expressionLength, sentence, panoffset, tiltoffset, str, "", "", "");
	}
	
	public void behaviorByTypeSpeed(String type, String sentence, String speed) {
		__logger.info("behaviorByType (jam) type: " + type + ", sentence :" + sentence+", speed :" + speed);
		// The type and speed are only logged. The request always uses the avatar type, speak
		// emotion and short length with zero offsets.
		ros_behavior_Expression("avatar", "speak", "short", sentence, "0","0","0", "", "", "");
	}

	public static void main(String[] args) {
		System.out.println("start");
		// Starts the lip-sync node and then this node, sends one stop request, and exits the
		// process.
		RosNodeExecutor.execute(LipSyncUtility.getInstance());
		RosNodeExecutor.execute(getInstance());
		getInstance().ros_behavior_Stop();
		System.exit(0);
	}
	
}
