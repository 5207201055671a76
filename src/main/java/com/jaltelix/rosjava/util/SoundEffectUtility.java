/*
 * Wraps a group of sound-playback ROS services in a singleton node. onStart creates the async
 * play, sync play, language, control and viseme clients, plus a player-status subscriber, and then
 * calls blocker.release(). Every public request method calls blocker.take() before it touches a
 * client. Each status message is turned into a SoundStatusData event and handed to
 * ServiceServerFactory. soundEffectSync, setLanguage, getViseme and getFileViseme wait on a
 * Blocker until their service callback fires. The viseme methods pass their result through the
 * shared visemeList field, and addDurationViseme turns the viseme durations into running end
 * times.
 */
package com.jaltelix.rosjava.util;

import cir_msgs.SoundRos_Control_SrvRequest;
import cir_msgs.SoundRos_Control_SrvResponse;
import cir_msgs.SoundRos_Language_SrvRequest;
import cir_msgs.SoundRos_Language_SrvResponse;
import cir_msgs.SoundRos_PlayerStatus_Msg;
import cir_msgs.SoundRos_Recoding_Viseme_SrvRequest;
import cir_msgs.SoundRos_Recoding_Viseme_SrvResponse;
import cir_msgs.SoundRos_SoundSync_SrvRequest;
import cir_msgs.SoundRos_SoundSync_SrvResponse;
import cir_msgs.SoundRos_Sound_SrvRequest;
import cir_msgs.SoundRos_Sound_SrvResponse;
import cir_msgs.SoundRos_Viseme_Msg;
import cir_msgs.SoundRos_Viseme_SrvRequest;
import cir_msgs.SoundRos_Viseme_SrvResponse;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.data.service.ServiceEventData;
import com.jaltelix.rosjava.data.sound.SoundStatusData;
import com.jaltelix.rosjava.util.service.ServiceServerFactory;
import com.jaltelix.utility.lock.Blocker;

import java.util.ArrayList;
import java.util.List;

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

public class SoundEffectUtility extends AbstractNodeMain {

	public static enum EFFECT_TYPE {
		READY, FEAR, BAD, NOT_BAD, GOOD, VERY_GOOD, EXCELLENT
	}

	private static SoundEffectUtility __INSTANCE = new SoundEffectUtility();
	
	public static SoundEffectUtility getInstance() {
		return __INSTANCE;
	}
	
	private ServiceClient<SoundRos_Sound_SrvRequest, SoundRos_Sound_SrvResponse>  __soundAsyncConn = null;
	private ServiceClient<SoundRos_SoundSync_SrvRequest, SoundRos_SoundSync_SrvResponse>  __soundSyncConn = null;
	private ServiceClient<SoundRos_Control_SrvRequest, SoundRos_Control_SrvResponse> __controlConn = null;
	private ServiceClient<SoundRos_Language_SrvRequest, SoundRos_Language_SrvResponse> __languageConn = null;
	private ServiceClient<SoundRos_Viseme_SrvRequest, SoundRos_Viseme_SrvResponse> __visemeConn = null;
	private ServiceClient<SoundRos_Recoding_Viseme_SrvRequest, SoundRos_Recoding_Viseme_SrvResponse> __fileVisemeConn = null;	
	
	private Subscriber<SoundRos_PlayerStatus_Msg> __soundStatusSubscriber = null;
	
	private Blocker blocker = new Blocker();
	/**
	 * Written by the viseme callbacks and read by the waiting caller after requestBlocker.take()
	 * returns.
	 */
	private List<SoundRos_Viseme_Msg> visemeList = null;
	/**
	 * Replaced by setLanguage, getViseme and getFileViseme before each call. The callbacks release
	 * whichever instance the field holds when they fire.
	 */
	private Blocker requestBlocker = new Blocker();
	
	@Override
	public void onStart(ConnectedNode connectedNode) {
		// Retries every 2 s until every service is found, so the clients are all in place
		// before anything goes on.
		while (true) {
			try {
				__soundAsyncConn = connectedNode.newServiceClient("/sound_ros/playsound","cir_msgs/SoundRos_Sound_Srv");
				__soundSyncConn = connectedNode.newServiceClient("/sound_ros/playsound_sync","cir_msgs/SoundRos_SoundSync_Srv");
				__languageConn = connectedNode.newServiceClient("/sound_ros/set_language","cir_msgs/SoundRos_Language_Srv");
				// The subscriber is created in the same try as the clients. After a
				// ServiceNotFoundException, every client and the subscriber are created again on
				// the next attempt.
				__soundStatusSubscriber = connectedNode.newSubscriber("/sound_ros/playsound_sync_status", "cir_msgs/SoundRos_PlayerStatus_Msg");
				__controlConn = connectedNode.newServiceClient("/sound_ros/control","cir_msgs/SoundRos_Control_Srv");
				__visemeConn = connectedNode.newServiceClient("/sound_ros/getviseme","cir_msgs/SoundRos_Viseme_Srv");
			
				__soundStatusSubscriber.addMessageListener(new MessageListener<SoundRos_PlayerStatus_Msg>(){
					@Override
					public void onNewMessage(SoundRos_PlayerStatus_Msg message) {
						String fileName = message.getFilename();
						String status = message.getStatus();
						int current = message.getCurrentplay();				
					
						System.out.println(fileName + " : " + status + " , " + current);
					
						// Each status message is forwarded as a SoundStatusData event, built from
						// the message's filename, status and current-play value.
						SoundStatusData data = new SoundStatusData(fileName, status, current);
						ServiceEventData event = new ServiceEventData(ServiceEventData.ServiceEventType.SoundStatusData);
						event.setData(data);
						ServiceServerFactory.getInstance().handle(event);
					}});				
				// The loop is left only after every client and the listener have been set up.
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
		
		// The release follows the loop, so anyone who takes blocker finds the clients already
		// assigned.
		blocker.release();
	}

	private Logger __logger = Logger.getLogger(SoundEffectUtility.class);
	
	private SoundEffectUtility() {
	}

	@Override
	public GraphName getDefaultNodeName() {
		return GraphName.of("SoundEffectUtility" + System.currentTimeMillis());
	}
	
	public void soundEffectStop() {
		blocker.take();	
		// Stops using the opname "sync".
		soundEffectStop("sync");
	}
	
	public void soundEffectStop(String type) {
		blocker.take();	

		// The request carries the given type as its opname and "stop" as its control name. The
		// method returns without waiting for a reply, and a failure is ignored.
		SoundRos_Control_SrvRequest request = __controlConn.newMessage();
		request.setOpname(type);
		request.setControlName("stop");
		__controlConn.call(request, new ServiceResponseListener<SoundRos_Control_SrvResponse>() {
			@Override
			public void onFailure(RemoteException e) {
			}
			@Override
			public void onSuccess(SoundRos_Control_SrvResponse message) {
				__logger.info("soundEffectStop");
			}
		});
	}	
	
	public void soundEffectSync(final String path) {
		blocker.take();
		
		SoundRos_SoundSync_SrvRequest request = __soundSyncConn.newMessage();
		request.setOpname("play");
		request.setFilename(path);
		
		// A local Blocker is made for each call, and both callbacks release it. soundEffectSync
		// therefore returns once the service replies, whether the call succeeds or fails.
		final Blocker sync = new Blocker();		
		
		__soundSyncConn.call(request, new ServiceResponseListener<SoundRos_SoundSync_SrvResponse>() {
			@Override
			public void onFailure(RemoteException e) {
				sync.release();
			}

			@Override
			public void onSuccess(SoundRos_SoundSync_SrvResponse message) {
				sync.release();
				__logger.info("soundEffectSync : " + path);
			}
		});
		
		sync.take();
	}
	
	public void soundEffectAsync(final String path) {
		blocker.take();
		
		SoundRos_Sound_SrvRequest request = __soundAsyncConn.newMessage();
		request.setOpname("play");
		request.setFilename(path);
		// Returns as soon as the request is sent. Success is only logged, and a failure is
		// ignored.
		__soundAsyncConn.call(request, new ServiceResponseListener<SoundRos_Sound_SrvResponse>() {
			@Override
			public void onFailure(RemoteException e) {
			}
			@Override
			public void onSuccess(SoundRos_Sound_SrvResponse message) {
				__logger.info("soundEffectAsync" + path);
			}
		});
	}
	public void setLanguage(int lang){
		blocker.take();
	    SoundRos_Language_SrvRequest request = __languageConn.newMessage();
		// The cast to short keeps only the low 16 bits. For example, 32768 becomes -32768.
		request.setSpeakerID((short)lang);
		// The Blocker is replaced before the call, so a callback that fires early still releases
		// the instance taken below.
		requestBlocker = new Blocker();
		__languageConn.call(request, new ServiceResponseListener<SoundRos_Language_SrvResponse>() {
			@Override
			public void onFailure(RemoteException e) {
				requestBlocker.release();
			}
			@Override
			public void onSuccess(SoundRos_Language_SrvResponse res) {
				requestBlocker.release();
			}
		});
		// Returns after either callback. The caller is not told whether the change succeeded.
		requestBlocker.take();
	}
	
	public List<SoundRos_Viseme_Msg> getViseme(String sentence){
		blocker.take();

	    SoundRos_Viseme_SrvRequest request = __visemeConn.newMessage();
		request.setSentence(sentence);
		
		// As in setLanguage, the new Blocker is in place before the request is sent.
		requestBlocker = new Blocker();
		__visemeConn.call(request, new ServiceResponseListener<SoundRos_Viseme_SrvResponse>() {
			@Override
			public void onFailure(RemoteException e) {
				// A failed call gives no visemes.
				visemeList = new ArrayList<SoundRos_Viseme_Msg>();
				requestBlocker.release();
			}
			@Override
			public void onSuccess(SoundRos_Viseme_SrvResponse res) {
				// visemeList is a shared field. The caller receives whatever the most recent
				// response stored in it.
				visemeList = res.getVisemes();
				
				requestBlocker.release();
			}
		});
		requestBlocker.take();
		
		// Returns the list that the callback stored, and that list is empty if the call failed.
		return visemeList;
	}
	
	public List<SoundRos_Viseme_Msg> getFileViseme(int id) {
		blocker.take();
		
		SoundRos_Recoding_Viseme_SrvRequest request = __fileVisemeConn.newMessage();
		request.setRecordedSentenceId(id);
		requestBlocker = new Blocker();
		__fileVisemeConn.call(request, new ServiceResponseListener<SoundRos_Recoding_Viseme_SrvResponse>() {

			@Override
			public void onFailure(RemoteException e) {
				// A failure stores an empty list, so the caller gets an empty list rather than
				// null.
				visemeList = new ArrayList<SoundRos_Viseme_Msg>();
				requestBlocker.release();
			}

			@Override
			public void onSuccess(SoundRos_Recoding_Viseme_SrvResponse res) {
				visemeList = res.getVisemes();
				
				requestBlocker.release();
			}
		});
		requestBlocker.take();
		
		return visemeList;
	}
	
	// converts per-viseme durations into cumulative end times
	public List<SoundRos_Viseme_Msg> addDurationViseme(List<SoundRos_Viseme_Msg> org){
		// The messages in org are changed in place, and result holds those same objects. For
		// example, durations 100, 50 and 30 become 100, 150 and 180. An empty input gives an empty
		// list.
		List<SoundRos_Viseme_Msg> result = new ArrayList<SoundRos_Viseme_Msg>();
		
		int duration = 0;
		for(SoundRos_Viseme_Msg v : org){
			duration += v.getDuration();
			v.setDuration(duration);
			result.add(v);
		}
		
		return result;
	}
	
	/**
	 * Starts the node and waits 2 s. It then fetches visemes for each of four sentences and prints
	 * each id with its end time, as "id,end|" pairs, before it exits.
	 */
	public static void main(String args[]) {

        System.out.println("00000000000");
		RosNodeExecutor.execute(SoundEffectUtility.getInstance());
        System.out.println("222222222222");
        
        try { Thread.sleep(2000); } catch (InterruptedException e2) { e2.printStackTrace(); }

        String[] nums = new String[]{
        		"\ufffd\ube1e\ufffd\ub01e\ufffd\ube2f\ufffd\uaf6d\ufffd\uc282. \ufffd\ufffd\ufffd\ub497 \uf9ce\ubdbe\uc908\ufffd\uc52a\u6028\ufffd \ufffd\ube40\ufffd\ub572\ufffd\ub58e. \uf9e1\uc38c\uc35d \ufffd\ube50\ufffd\ubf07\ufffd\ub104\ufffd\uc52a\ufffd\ub646\ufffd\uac95 \u6fe1\uc495\ud078\ufffd\uae3d\ufffd\uaf55\uf9e3\ub304\ubfd5\u613f\ufffd\ufffd\ubfc9 \ufffd\uc0a4\ufffd\ub58a \u5bc3\uaecb\uc4e3 \ufffd\uc19a\ufffd\uc07a\ufffd\ube40\ufffd\ub572\ufffd\ub58e.", 
        		"\u6fe1\uc495\ud078\ufffd\uae3d\ufffd\uaf55\uf9e3\ub304\ubfd5\u613f\ufffd\ufffd\ufffd 3\uf9e5\ub4ed\ubfc9 \ufffd\uc823\u8b70\uacd5\uc908\u904a\ufffd, \ufffd\ufffd\ufffd\uc08e \ufffd\ube50\ufffd\ubf07\u6fe1\uc495\ud078, \ufffd\ub63e\ufffd\ub4aa\u6fe1\uc495\ud078, \u81fe\uc1e8\ud02c\u6e72\uacd5\uc908\u904a\ufffd, \u6fe1\uc495\ud078\u5bc3\ub6af\uc5eb\ufffd\uc623\ufffd\uc520 \ufffd\uc5f3\ufffd\ubf31 \u6fe1\uc495\ud078\ufffd\uc4e3 \u613f\ufffd\ufffd\uc5fa\ufffd\ube2f\u5ac4\uacd5\uad79 \u6fe1\uc495\ud078\ufffd\uc4fd \u6028\ub4ed\ubff0\ufffd\uc4e3 \u8e42\ufffd \ufffd\ub2d4 \ufffd\uc5f3\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e.", 
        		"\u6d39\uba83\u2501\u6028\ufffd, 2\uf9e5\ub4ed\ubfc9\ufffd\ub497 \u6fe1\uc495\ud078\ufffd\uae3d\ufffd\uc80f, \ufffd\ub58e\u5a9b\uba30\uc08e \ufffd\uc805\ufffd\uc520\ufffd\ub59b \ufffd\ub586\u88d5\u0449\uc805\ufffd\uc520\ufffd\uaf63, \u6fe1\uc495\ud078\u7570\ubea2\ub384\ufffd\uc623, \ufffd\ub8f7\ufffd\ubd52\ufffd\ubf31\ufffd\ubc76\u8e30\u317c\ucfc2, \u6fe1\uc495\ud078\u63f4\uba2f\uc441\ufffd\uc623, \u6fe1\uc495\ud078\uf9e3\ub304\ubfd5\ufffd\uc623, \ufffd\uad8e\uf9dd\ub349\u3008\ufffd\uc520 \ufffd\uc5f3\ufffd\ubf31 \u6fe1\uc495\ud078\ufffd\uc4e3 \uf9de\uacf8\uc812\uf9e3\ub304\ubfd5\ufffd\ube2f\u5ac4\uacd5\uad79, \u6fe1\uc495\ud078\u63f4\uba2f\uc441\ufffd\uc4e3 \u8adb\uc3c6\uc4e3 \ufffd\ub2d4 \ufffd\uc5f3\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e.", 
        		"\u613f\ufffd\ufffd\uc5fa\u5a9b\ufffd \ufffd\ubfec\ufffd\uc72d\u907a\ufffd, \u6fe1\uc495\ud078\ufffd\ubc7e\u6028\ufffd \ufffd\ube3f\u733f\ufffd \uf9dd\uba2d\uad45\ufffd\uc2ab \ufffd\ub586\u5a9b\uafa8\ub9ba\ufffd\ub586\u6e72\ufffd \u8adb\ubdbe\uc5fb\ufffd\ub572\ufffd\ub58e. \u5a9b\uba2f\uad97\ufffd\ube40\ufffd\ub572\ufffd\ub58e."};
        
	     for(int i=0; i<nums.length; i++){
	     	String num = nums[i];
	     	
			// getViseme blocks until onStart has released blocker and until the viseme service has
			// replied.
			List<SoundRos_Viseme_Msg> result = getInstance().addDurationViseme(getInstance().getViseme(num));
			
			String str = "";
			for(SoundRos_Viseme_Msg v : result){
				str += v.getId() + "," + v.getDuration() + "|";
			}
			
			System.out.println(num + " : " + str);
	     }
		
        System.out.println("11111111");
        // System.exit ends the JVM, which also stops the running node.
        System.exit(0);
	}
	
}
