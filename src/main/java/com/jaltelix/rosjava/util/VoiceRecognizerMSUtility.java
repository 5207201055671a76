/*
 * Singleton ROS node for a Kinect voice recognizer. A subscriber receives recognized words,
 * base64-decodes them into UTF-8 text, stores the last one and forwards it to the shared listener
 * factory. A service client sends a new word list, comma-joined and base64-encoded. A shared
 * Blocker orders the calls: onStart and setLastRecogWord release it, while getLastRecogWord and
 * changeCallWords take it before going on.
 */
package com.jaltelix.rosjava.util;

import cir_msgs.AttentionKinect_VoiceRecognizerList_SrvRequest;
import cir_msgs.AttentionKinect_VoiceRecognizerList_SrvResponse;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.util.listener.UtilityMessageListenerFactory;
import com.jaltelix.utility.lock.Blocker;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.ros.exception.RemoteException;
import org.ros.exception.ServiceNotFoundException;
import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.service.ServiceClient;
import org.ros.node.service.ServiceResponseListener;
import org.ros.node.topic.Subscriber;

public class VoiceRecognizerMSUtility extends AbstractNodeMain {
	
	private static VoiceRecognizerMSUtility __INSTANCE = new VoiceRecognizerMSUtility();
	public static VoiceRecognizerMSUtility getInstance() {
		return __INSTANCE;
	}

	private Blocker blocker = new Blocker();
	private Subscriber<cir_msgs.AttentionKinect_VoiceRecognizeResult_Msg> __subscriber = null;
	private ServiceClient<cir_msgs.AttentionKinect_VoiceRecognizerList_SrvRequest, cir_msgs.AttentionKinect_VoiceRecognizerList_SrvResponse> __listServiceClient  = null;
	private VoiceRecognizerMSUtility() {
	}

	@Override
	public GraphName getDefaultNodeName() {
		return GraphName.of("VoiceRecognizerMSUtility" + System.currentTimeMillis());
	}
	
	/**
	 * Holds the last word, overwritten by each message or by setLastRecogWord.
	 */
	private String __recog_word = "";
	@Override
	public void onStart(final ConnectedNode connectedNode) {
		this.__subscriber = connectedNode.newSubscriber("/voice_recognizer_ros/voice_recognize_result", "cir_msgs/AttentionKinect_VoiceRecognizeResult_Msg");
		this.__subscriber.addMessageListener(new MessageListener<cir_msgs.AttentionKinect_VoiceRecognizeResult_Msg>() {
			@Override
			public void onNewMessage(cir_msgs.AttentionKinect_VoiceRecognizeResult_Msg msg) {
				__recog_word = msg.getWord();
				
				System.out.println("result : " + __recog_word);
				try {
					// When the word is not valid base64, decode falls back to the raw text, so the
					// stored word is then the text as received.
					String temp = new String(decode(__recog_word),"utf-8");
					System.out.println(" decode : " + temp);
					__recog_word = temp;
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				handleRecogSentence(__recog_word);
			}
		});
		try {
			// On ServiceNotFoundException the client stays null and changeCallWords returns
			// without sending.
			__listServiceClient = connectedNode.newServiceClient("/voice_recognizer_ros/voice_recognize_list", "cir_msgs/AttentionKinect_VoiceRecognizerList_Srv");
		} catch (ServiceNotFoundException e) {
			e.printStackTrace();
		}
		// Released after both the subscriber and the service client are set up.
		this.blocker.release();
	}
	
	// getter
	public String getLastRecogWord(){
		// Takes the shared Blocker before reading, so the returned value follows a release by
		// onStart or setLastRecogWord.
		this.blocker.take();
		return this.__recog_word;
	}
	
	public void setLastRecogWord(String word){
		__recog_word = word;
		this.blocker.release();
	}
	
	/**
	 * Each word goes out twice, once bare and once prefixed. A ConcurrentModificationException
	 * from the factory is printed and swallowed, so if the first call throws, the prefixed one is
	 * not made.
	 */
	public void handleRecogSentence(String word){
		try {
			// 단어 그대로, 그리고 "VR::" 접두어를 붙여서 두 번 전달
			UtilityMessageListenerFactory.getInstance().handle(word);
			UtilityMessageListenerFactory.getInstance().handle("VR::"+word);
		}
		catch(ConcurrentModificationException e){
			e.printStackTrace();
		}
	}
	
	// Decoding, base64
    public static byte[] decode(String strDecode) {
        byte[] buf = null;
        Base64.Decoder base64Decoder = Base64.getDecoder();
        try {
            buf = base64Decoder.decode(strDecode.getBytes());
        } catch (Exception e) {
            System.out.println("Exception");
            e.printStackTrace();
            // Not Base64: the text is kept as it came.
            buf = strDecode.getBytes(StandardCharsets.UTF_8);
        }
        return buf;
    }
    
	// Encoding
    public static byte[] encode(String src) {
        byte[] buf = null;
        Base64.Encoder base64Encode = Base64.getEncoder();
        try {
            buf = base64Encode.encode(src.getBytes());
        } catch (Exception e) {
            System.out.println("Exception");
            e.printStackTrace();
        }
        return buf;
    }
    
    
    public void changeCallWords(List<String> wordList){
    	// Takes the shared Blocker, released by onStart, before touching the client.
    	this.blocker.take();
    	// The list service was not found at start: nothing can be sent.
    	if(__listServiceClient == null)
    		return;
    	
    	AttentionKinect_VoiceRecognizerList_SrvRequest finishRequest = __listServiceClient.newMessage();
    	finishRequest.setOpname("voiceRecognizerList");
    	
    	StringBuilder sb = new StringBuilder();
    	
    	// Joins the words with no trailing comma: ["apple","banana"] gives "apple,banana".
    	for(int i = 0; i < wordList.size(); i++){
    		String word = wordList.get(i);
    		sb.append(word);
    		
    		if(i != wordList.size() - 1) sb.append(",");
    	}
    	
    	// 입력된 단어 string
    	System.out.println("VoiceRecognizerMSUtility.changeCallWords : " + sb.toString());
    	
    	String encodeWordList;
		try {
			// base64로 인코딩
			encodeWordList = new String(encode(sb.toString()),"utf-8");
			
			finishRequest.setWords(encodeWordList);
			
			System.out.println(sb.toString());
			System.out.println(encodeWordList);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// 변경을 요청함~
    	__listServiceClient.call(finishRequest, new ServiceResponseListener<AttentionKinect_VoiceRecognizerList_SrvResponse>(){

			// Results are only printed, so callers get no sign of success or failure.
			@Override
			public void onFailure(RemoteException arg0) {
				System.out.println("onFailure");
			}

			@Override
			public void onSuccess(AttentionKinect_VoiceRecognizerList_SrvResponse response) {
				System.out.println("onSuccess : " + response.getResult());
			}

    	});
    }
   
	// Test Main
	public static void main(String[] args) {
		System.out.println("Start");
		RosNodeExecutor.execute(getInstance());
		
		System.out.println("2222");
		
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Sample list, sent after a two-second pause for the node to start.
		List<String> wordList = new ArrayList<String>();
		wordList.add("apple");
		wordList.add("banana");
		wordList.add("cherry");
		wordList.add("dog");
		
		
		VoiceRecognizerMSUtility.getInstance().changeCallWords(wordList);
		
		System.out.println("3333333333");
	}
}
