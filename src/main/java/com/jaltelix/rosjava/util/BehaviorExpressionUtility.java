/*
 * Drives a robot's behavior service over ROS as one shared node. It creates clients for the
 * expression, lip-only expression, idle, modality, stop and song services, and subscribes to a
 * behavior state topic. Expression, lip-only and song requests go out one at a time: each sets
 * runningFlag under finishLock after issuing its call. The flag is cleared by an initial or
 * finished state message, a failed call or an explicit stop, and clearing it wakes any thread
 * parked in waitFinished. Higher-level helpers turn speech data, type strings and song names into
 * these requests, and every ros_behavior_* method first calls blocker.take(), which pairs with the
 * single release at the end of onStart.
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

public class BehaviorExpressionUtility extends AbstractNodeMain {
	
	/**
	 * Built eagerly when the class loads, so the constructor's Config lookup runs once, before any
	 * caller can reach the instance.
	 */
	private static final BehaviorExpressionUtility __INSTANCE = new BehaviorExpressionUtility();
	
	public static BehaviorExpressionUtility getInstance() {
		return __INSTANCE;
	}

	@Override
	public GraphName getDefaultNodeName() {
		// The millisecond suffix gives each run a different node name, so two processes using this
		// class don't register under the same graph name.
		return GraphName.of("BehaviorExpressionUtility" + System.currentTimeMillis());
	}


	private ServiceClient<BehaviorRos_Expression_SrvRequest, BehaviorRos_Expression_SrvResponse> 
		__expressionServiceClient = null;
	
	private ServiceClient<BehaviorRos_ExpressionOnlyLip_SrvRequest, BehaviorRos_ExpressionOnlyLip_SrvResponse>
		__expressionOnlyLipServiceClient = null;
	
	private ServiceClient<BehaviorRos_Idle_SrvRequest, BehaviorRos_Idle_SrvResponse>
		__idleServiceClient = null;
	
	private ServiceClient<BehaviorRos_Modality_SrvRequest, BehaviorRos_Modality_SrvResponse>
		__modalityServiceClient = null;
	
	private ServiceClient<BehaviorRos_Stop_SrvRequest, BehaviorRos_Stop_SrvResponse>
		__stopServiceClient = null;
	
	private ServiceClient<BehaviorRos_Song_SrvRequest, BehaviorRos_Song_SrvResponse>
		__songServiceClient = null;
	
	private Subscriber<BehaviorRos_State_Msg> __stateSubscriber = null;

	@Override
	public void onStart(ConnectedNode connectedNode) {
		// Retries every 2 s until every service is found, so the clients are all in place
		// before anything goes on.
		while (true) {
			try {
				// If any of these lookups throws ServiceNotFoundException, the whole block
				// restarts on the next pass, and clients created before the failure are created
				// again.
				__expressionServiceClient = connectedNode.newServiceClient("/behavior_winros/expression", "cir_msgs/BehaviorRos_Expression_Srv");
				__expressionOnlyLipServiceClient = connectedNode.newServiceClient("/behavior_winros/expression_onlylip", "cir_msgs/BehaviorRos_ExpressionOnlyLip_Srv");
				__idleServiceClient = connectedNode.newServiceClient("/behavior_winros/idle", "cir_msgs/BehaviorRos_Idle_Srv");
				__modalityServiceClient = connectedNode.newServiceClient("/behavior_winros/modality", "cir_msgs/BehaviorRos_Modality_Srv");
				__stopServiceClient = connectedNode.newServiceClient("/behavior_winros/stop", "cir_msgs/BehaviorRos_Stop_Srv");
				__songServiceClient = connectedNode.newServiceClient("/behavior_winros/song", "cir_msgs/BehaviorRos_Song_Srv");
				__stateSubscriber = connectedNode.newSubscriber("/behavior_winros/state", "cir_msgs/BehaviorRos_State_Msg");
				// The listener is registered before blocker.release(), so state messages can
				// already clear runningFlag by the time the first request is sent.
				__stateSubscriber.addMessageListener(new MessageListener<BehaviorRos_State_Msg>() {
					@Override
					public void onNewMessage(BehaviorRos_State_Msg msg) {
						System.out.println("receive behavior state : " + msg.getState());
						// Both INIT_STATE and STATE_FINISH count as the end of a behavior. The
						// flag is only reset and waiters only signalled when a behavior was marked
						// running; other states are just printed.
						if(msg.getState().equals("INIT_STATE") || msg.getState().equals("STATE_FINISH")){
							if(runningFlag){
								__logger.info("finish..........");
								try{
									finishLock.lock();
									runningFlag = false;
									finishCondition.signalAll();			
								} finally{
									finishLock.unlock();
								}	
							}
						}
						
					
					}
				});
				// Runs only after all six clients and the subscriber exist, so callers that take
				// the blocker afterwards find non-null clients.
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
	 * Shared gate released once in onStart and taken at the start of each ros_behavior_* call and
	 * of the speech and type dispatchers.
	 */
	private Blocker blocker = new Blocker();
	/**
	 * Default speaker id, replaced in the constructor by the SPEAKER_ID config value when that
	 * value is present and non-empty.
	 */
	private String SPEAKER_ID = "5";
	/**
	 * True while an expression, lip-only or song behavior is in progress. Writes happen under
	 * finishLock, and new requests of those three kinds are dropped, not queued, while it is set.
	 */
	private boolean runningFlag = false;
	private Lock finishLock = new ReentrantLock();
	private Condition finishCondition = finishLock.newCondition();
	private Logger __logger = Logger.getLogger(BehaviorExpressionUtility.class);
	/**
	 * Bound in milliseconds for each single await in waitFinished. The loop waits again after a
	 * timeout, so it does not cap the total wait.
	 */
	private static final long __DEF_EXPRESSION_FINISH_TIME_OUT = 60000;
	private static final String __BEHAVIOR_EXPRESSION_URL = "";
	private BehaviorExpressionUtility(){
		String sId = Config.getParamValue("SPEAKER_ID");
		if(sId!=null && !"".equals(sId)) SPEAKER_ID = sId;
	}
	
	public static String getUrl(){
		return __BEHAVIOR_EXPRESSION_URL;
	}
	
	public void ros_behavior_Expression(String sentenceType, String emotionID, String expressionLength,	String sentence) {
		// The defaults give pan, tilt, random and speaker "0" and recorded id and wav position
		// "-1". With a wav position of "-1" the sentence is sent without a recorded id joined to
		// it.
		ros_behavior_Expression(sentenceType, emotionID, expressionLength,	sentence, "0", "0", "0", "0", "-1", "-1");
	}
	
	public void ros_behavior_Expression(String sentenceType, String emotionID, String expressionLength,	String sentence,String	panOffSet,String	tiltOffSet,String	random,String	speakerID,String	recodedID,String	wavPosition) {
		blocker.take();
		__logger.info("[BehaviorExpressionUtility] ros_behaviorExpressionStart");
		// Example: recodedID "r7", sentence "hi". Position "0" gives "r7+hi", position "1" gives
		// "hi+r7", and any other value, or null, leaves "hi" as it is.
		if(wavPosition != null) {
			if(wavPosition.equals("0"))
				sentence = recodedID+"+"+sentence;
			else if(wavPosition.equals("1"))
				sentence = sentence+"+"+recodedID;	
		}
		try{
			finishLock.lock();
			// While a behavior is marked running, the request is only logged and discarded. The
			// caller gets no error.
			if(!runningFlag){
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
				System.out.println("behavior : __expressionServiceClient.call");
				// The call is issued while finishLock is still held. A failure callback arriving
				// on another thread therefore blocks until runningFlag has been set below, so its
				// reset is not overwritten.
				__expressionServiceClient.call(request, new ServiceResponseListener<BehaviorRos_Expression_SrvResponse>() {
					@Override
					public void onFailure(RemoteException e) {						
						System.out.println("finish..........");
						__logger.info("finish..........");
						try{
							finishLock.lock();
							runningFlag = false;
							finishCondition.signalAll();			
						} finally{
							finishLock.unlock();
						}	
						__logger.error("\tBehaviorRos_Expression_SrvResponse fail");
					}
					@Override
					public void onSuccess(BehaviorRos_Expression_SrvResponse response) {
						__logger.debug("\tBehaviorRos_Expression_SrvResponse success");
					}
				});
				// On success nothing clears the flag here. Completion is left to the state topic
				// listener in onStart, or to behaviorExpressionStop.
				runningFlag = true;
				__logger.info("\t call service");
			} else {
				__logger.info("runningFlag is true");
			}
		}finally{
			finishLock.unlock();
		}
	}

	public void ros_behavior_ExpressionOnlyLip(String sentenceType, String emotionID, String expressionLength, String sentence){
		blocker.take();
		__logger.info("[BehaviorExpressionUtility] ros_behaviorExpressionOnlyLipStart");
		try{
			finishLock.lock();
			if(!runningFlag){
				BehaviorRos_ExpressionOnlyLip_SrvRequest request = __expressionOnlyLipServiceClient.newMessage();
				request.setSentenceType(sentenceType);
				// The lip-only and song requests both swap this emotion id for "manse" before
				// sending. Any other id is passed through unchanged, and a null emotionID throws
				// before any request is sent.
				if (emotionID.equals("playwithme")) emotionID = "manse"; 
				request.setEmotionID(emotionID);
				request.setExpressionLength(expressionLength);
				// The speaker comes from the configured SPEAKER_ID, not from a parameter.
				request.setSpeakerID(SPEAKER_ID);
				request.setSentence(sentence);
	
				__expressionOnlyLipServiceClient.call(request, new ServiceResponseListener<BehaviorRos_ExpressionOnlyLip_SrvResponse>() {
					@Override
					public void onFailure(RemoteException e) {
						System.out.println("finish..........");
						__logger.info("finish..........");
						try{
							finishLock.lock();
							runningFlag = false;
							finishCondition.signalAll();			
						} finally{
							finishLock.unlock();
						}	
					}
					@Override
					public void onSuccess(BehaviorRos_ExpressionOnlyLip_SrvResponse response) {
					}
				});
				runningFlag = true;	
				__logger.info("\t call service");
			} else {
				__logger.info("runningFlag is true");
			}
		}finally{
			finishLock.unlock();
		}
	}
	
	public void ros_behavior_Idle(boolean isOn){
		blocker.take();
		__logger.info("[BehaviorExpressionUtility] ros_behavoirIdle");
		// Unlike the expression calls, idle neither checks nor touches runningFlag.
		BehaviorRos_Idle_SrvRequest request = __idleServiceClient.newMessage();
		request.setCommand((isOn) ? "true" : "false");
		// Waits for the service's answer; either callback releases the wait.
		final Blocker idleBlocker = new Blocker();
		__idleServiceClient.call(request, new ServiceResponseListener<BehaviorRos_Idle_SrvResponse>() {
			@Override
			public void onFailure(RemoteException e) {
				idleBlocker.release();
			}
			@Override
			public void onSuccess(BehaviorRos_Idle_SrvResponse response) {
				idleBlocker.release();
			}
		});
		// Returns only after the idle service has answered, success or failure.
		idleBlocker.take();
	}
	
	public void ros_behavior_Modality(boolean isLeftArm, boolean isRightArm, boolean isNeck, boolean isWheel, boolean isFace, boolean isLED, boolean isSound, boolean isTTS){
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
		
		// The call returns at once. Both callbacks ignore the outcome, so the caller never learns
		// whether the settings were applied.
		__modalityServiceClient.call(request, new ServiceResponseListener<BehaviorRos_Modality_SrvResponse>() {
			@Override
			public void onFailure(RemoteException e) {
			}
			@Override
			public void onSuccess(BehaviorRos_Modality_SrvResponse response) {
			}
		});
	}
	
	public void ros_behavior_Stop(){
		blocker.take();
		__logger.info("[BehaviorExpressionUtility] ros_behavoirStop");
		BehaviorRos_Stop_SrvRequest request = __stopServiceClient.newMessage();
		request.setCommand("stop");
		
		// Sent without waiting for an answer and without touching runningFlag.
		// behaviorExpressionStop clears the flag itself after this call.
		__stopServiceClient.call(request, new ServiceResponseListener<BehaviorRos_Stop_SrvResponse>() {
			@Override
			public void onFailure(RemoteException e) {
			}
			@Override
			public void onSuccess(BehaviorRos_Stop_SrvResponse response) {
			}
		});
	}

	public void ros_behavior_Song(String sentenceType, String emotionID, String expressionLength){
		ros_behavior_Song(sentenceType, emotionID, expressionLength, "");
	}
	
	public void ros_behavior_Song(String sentenceType, String emotionID, String expressionLength, String songPath){
		blocker.take();
		__logger.info("[BehaviorExpressionUtility] ros_behavoirSong : " + sentenceType + " , " + emotionID + " , " + expressionLength + " , " +songPath );
		System.out.println("[BehaviorExpressionUtility] ros_behavoirSong : " + sentenceType + " , " + emotionID + " , " + expressionLength + " , " +songPath );
		try{
			finishLock.lock();
			if(!runningFlag){
				BehaviorRos_Song_SrvRequest request = __songServiceClient.newMessage();
				// Each song request carries a fresh random UUID.
				request.setUuid(UUID.randomUUID().toString());
				request.setSentenceType(sentenceType);
				request.setExpressionLength(expressionLength);
				if (emotionID.equals("playwithme")) emotionID = "manse"; 
				request.setEmotionID(emotionID);
				// An empty songPath leaves songpath unset in the request, as in the three-argument
				// overload. A null songPath throws here.
				if(!songPath.equals(""))
				request.setSongpath(songPath);
				__songServiceClient.call(request, new ServiceResponseListener<BehaviorRos_Song_SrvResponse>() {
					@Override
					public void onFailure(RemoteException e) {
						System.out.println("finish..........");
						__logger.info("finish..........");
						try{
							finishLock.lock();
							runningFlag = false;
							finishCondition.signalAll();			
						} finally{
							finishLock.unlock();
						}	
					}
					@Override
					public void onSuccess(BehaviorRos_Song_SrvResponse response) {
					}
				});
				runningFlag = true;
				__logger.info("\t call service");
			} else {
				__logger.info("runningFlag is true");
			}
		}finally{
			finishLock.unlock();
		}
		
	}
	
	/**
	 * Returns once runningFlag is false; if it is already false, it returns at once. A timed-out
	 * await loops back and waits again, and an interrupt prints the stack trace and returns with
	 * the flag possibly still set.
	 */
	public void waitFinished(){
		try{
			finishLock.lock();
			while(runningFlag == true){
				__logger.info("Behavior waitFinished...");
				finishCondition.await(__DEF_EXPRESSION_FINISH_TIME_OUT, TimeUnit.MILLISECONDS);
			}
		} catch(InterruptedException e){
			e.printStackTrace();
		} finally{
			finishLock.unlock();
		}	
	}
	
	public void behaviorBySpeechData(SpeechData data) {
		behaviorBySpeechData(data, null);
	}
	
	/**
	 * Builds the sentence from the speech data's template, filling in parameters only when
	 * paramMap is non-null, then routes by sentence type.
	 */
	public void behaviorBySpeechData(SpeechData data, Map<String, String> paramMap){
		blocker.take();
		__logger.info("behaviorBySpeechData");
        String sentenceType 	= data.getSentenceType();
        String emotionID 		= data.getEmotionId();
        String expressionLength = data.getExpressionLength();
        String panoffset 		= "0";
        String tiltoffset 		= "0";
        String sentence 		= "";
        if(paramMap == null) {
        	sentence            = data.getTemplate();
        }else {
        	Template template = new Template(data.getTemplate());
    		template.setParameter(paramMap);
        	sentence            = template.toResult();
        }
        String recordedSentenceID = data.getRecordedSentenceID();
        String wavPosition      = data.getWavPosition();
        // "lib" and "tts" run a lip-only expression and wait for it to finish. "libNoWait" and
        // "ttsNoWait" do the same without waiting, and every other type goes to the full
        // expression service with pan and tilt "0".
        if(sentenceType.equals("lib") || sentenceType.equals("tts")){
	        behaviorOnlyLip(sentence, recordedSentenceID, wavPosition);
        } else if(sentenceType.equals("libNoWait") || sentenceType.equals("ttsNoWait")){
	        behaviorOnlyLipNoWait(sentence, recordedSentenceID, wavPosition);
        } else{
	        gameBehaviorWithWavPosition(sentenceType, emotionID, expressionLength, panoffset, tiltoffset, sentence, recordedSentenceID, wavPosition);
        }
	}
	
	public void behaviorOnlyLip(String sentence, String recordedSentenceID, String wavPosition) {
		// Uses fixed avatar, speak and short values; the sentence is the only caller-supplied
		// value sent.
		ros_behavior_ExpressionOnlyLip("avatar", "speak", "short", sentence);
		waitFinished();
	}
	
	public void behaviorOnlyLipNoWait(String sentence, String recordedSentenceID, String wavPosition) {
		ros_behavior_ExpressionOnlyLip("avatar", "speak", "short", sentence);
	}
	
	public void gameBehaviorWithWavPosition(String sentenceType, String emotionID, String expressionLength, String panoffset, String tiltoffset, String sentence, String recordedSentenceID, String wavPosition) {
		__logger.info("gameBehaviorWithWavPosition");
		  // Written as "random".equals(...), so a null emotionID yields "0" here instead of
		  // throwing.
		  String random 	= "random".equals(emotionID)?"1":"0";
	      String speakerID 	= SPEAKER_ID;
	      ros_behavior_Expression(sentenceType, emotionID, expressionLength, sentence, panoffset, tiltoffset, random, speakerID, recordedSentenceID, wavPosition);
	}
	
	public void modalitySetting(String arm1, String arm2, String neck, String pantilt, String rollbend, String wheel, String face, String led, String sound, String tts) {
        __logger.info("modalitySetting");
        
        // Each flag is true only when its string is exactly "1". A null argument among those used
        // throws NullPointerException.
        ros_behavior_Modality(
        	arm1.equals("1"), 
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
		__logger.info("behaviorByType"
				+ " type: " + type
				+ ", sentence :" + sentence);
		// The dispatch runs only while no expression is marked running; otherwise the call does
		// nothing. The check reads runningFlag without taking finishLock.
		if(runningFlag == false){
			// Example: type "short" builds ExpressionData from the sentence with "lecture",
			// "neutral_random" and "high", and waits only when wait is true. An unrecognized type
			// such as "happy" falls to the last branch, where the type itself is passed along with
			// "random".
			if("short".equals(type)){
				ExpressionData expressionData = new ExpressionData(sentence, "lecture", "neutral_random", "high", null);
				behaviorExpressionStart(expressionData);
				if(wait) waitFinished();
			} else if("tts".equals(type) || "silbot3".equals(type)){
				if(wait)
					LipSyncUtility.getInstance().lipSync(sentence);
				else
					LipSyncUtility.getInstance().lipSyncNowait(sentence);					
			} else if("sound".equals(type)){
				// Sound effects go through SoundEffectUtility, and the three lip types through
				// LipSyncUtility. These branches do not set runningFlag, so waitFinished does not
				// track them.
				SoundEffectUtility.getInstance().soundEffectAsync(sentence);
			} else if("lip".equals(type)){
				
				LipSyncUtility.getInstance().lipSync(sentence);	
			} else if("lipNoWait".equals(type)){
				LipSyncUtility.getInstance().lipSyncNowait(sentence);	
			} else if("idle".equals(type)){
				// Any sentence other than "on", compared ignoring case, turns idle off, including
				// null.
				if("on".equalsIgnoreCase(sentence)){
					idleOn();
				} else
				{
					idleOff();
				}
			} else{
				ExpressionData expressionData = new ExpressionData(sentence, type, "random", "high", null);
				behaviorExpressionStart(expressionData);
			
			}
		}
	}
	
	public void behaviorExpressionStart(ExpressionData expressionData){
		__logger.info("behaviorExpressionStart");
		// The random field is "1" only when the emotion id is exactly "random". The tilt, speaker,
		// recorded id and wav position fields are all sent empty.
		String random 	= expressionData.getEmotionID().equals("random")?"1":"0";
		ros_behavior_Expression(expressionData.getSentenceType(), expressionData.getEmotionID(),expressionData.getEmotionIntensity(), expressionData.getSentence(), expressionData.getAngle(), "", random, "", "", "");
	}
	
	public void gameBehavior(String sentenceType, String emotionID, String expressionLength, String sentence) {
		__logger.info("gameBehavior");
		  String random 	= emotionID.equals("random")?"1":"0";
	      ros_behavior_Expression(sentenceType, emotionID, expressionLength, sentence, 
	    		  "", "", random, "", "", "");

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
	
	/***************************
	 * Song behavior
	 * 
	 **************************** */

	public void songBehavior(String songName) {
		__logger.info("songBehavior " + songName);
		
		// Two known file names are rewritten to short ids; every other name is sent unchanged as
		// the emotion id.
		if (songName.equals("2010_12_6/song/L1-w13-14.wav")){
			songName = "L1-w13-14";
		} else if(songName.equals("basic_07.wav")){
			songName = "basic07";
		};

		String sentenceType 	= "dance";
		String emotionID 		= songName;
		String expressionLength = "long";
		
		ros_behavior_Song(sentenceType, emotionID, expressionLength, "");
	}


	public void behaviorExpressionStop() {
		__logger.info("behaviorExpressionStop");
		ros_behavior_Stop();
		// After the stop request, the flag is cleared locally and waiters are signalled, so
		// waitFinished returns without waiting for a state message.
		if(runningFlag){
			try{
				finishLock.lock();
				runningFlag = false;
				finishCondition.signalAll();			
			} finally{
				finishLock.unlock();
			}	
		}
	}
	
	public void playSongLipsyncStop() {
		__logger.info("playSongLipsyncStop");
		behaviorExpressionStop();
	}
	
	public void playSongLipsync(String name, String songPath) {
		__logger.info("playSongLipsync");
		
		String sentenceType 	= "dance";
		String emotionID 		= name;
		String expressionLength = "long";

		// Same song request as songBehavior, but the caller's songPath is passed through; an empty
		// string leaves it unset.
		ros_behavior_Song(sentenceType, emotionID, expressionLength, songPath);
		
	}
	
	public void avatarPlayStop() {
		ros_behavior_Stop();
	}

	public void gameBehavior(String sentenceType, String emotionID, String expressionLength, String panoffset, String tiltoffset, String sentence) {
		__logger.info("gameBehavior jam");
        String random 	= emotionID.equals("random")?"1":"0";
        ros_behavior_Expression(sentenceType, emotionID, expressionLength, sentence, panoffset, tiltoffset, random, "", "", "");
  }
	
	public void behaviorByTypeSpeed(String type, String sentence, String speed) {
		__logger.info("behaviorByType (jam)"
				+ " type: " + type
				+ ", sentence :" + sentence
				+ ", speed :" + speed);
		// Always sends avatar, speak and short with pan and tilt "0". The type and speed appear
		// only in the log line above.
		ros_behavior_Expression("avatar", "speak", "short", sentence, "0", "0", "0", "", "", "");		
	}
	
	
	public static void main(String[] args) {
		// Forces the singleton and its config lookup before the nodes are started.
		BehaviorExpressionUtility.getInstance();
		System.out.println("start");

		// Starts the sound effect, lip sync and behavior nodes. The behavior node's onStart keeps
		// retrying until its services appear.
		RosNodeExecutor.execute(SoundEffectUtility.getInstance());
		RosNodeExecutor.execute(LipSyncUtility.getInstance());
		RosNodeExecutor.execute(BehaviorExpressionUtility.getInstance());

		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Sent after the two 2 s sleeps. It still waits on blocker.take() if the services have not
		// all connected yet.
		BehaviorExpressionUtility.getInstance().ros_behavior_Stop();
	}
}
