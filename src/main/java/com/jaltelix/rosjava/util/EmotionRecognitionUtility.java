/*
 * Runs a ROS node that keeps the latest emotion result from /emotionrecog_ros/publish. Each
 * message overwrites the emotion label, its confidence and the local time of arrival, and the
 * getters return those values. Before any message arrives, they read Neutral, 0 and 0.
 */
package com.jaltelix.rosjava.util;

import cir_msgs.EmotionRecogRos_Result_Msg;

import com.jaltelix.rosjava.RosNodeExecutor;

import org.apache.log4j.Logger;
import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.topic.Subscriber;

public class EmotionRecognitionUtility extends AbstractNodeMain{

    private Logger __logger = Logger.getLogger(EmotionRecognitionUtility.class);

    @Override
    public GraphName getDefaultNodeName() {
        return GraphName.of("EmotionRecognitionUtility" + System.currentTimeMillis());
    }


    private static EmotionRecognitionUtility __INSTANCE = new EmotionRecognitionUtility();

    public static EmotionRecognitionUtility getInstance() {
        return __INSTANCE;
    }

    private EmotionRecognitionUtility(){

    }

    private String emotion = "Neutral";
    private int confidence = 0;
    /**
     * Arrival time in ms since the epoch, where 0 means no message yet; a caller can judge age
     * against the current time, so a value 3000 ms behind now is 3 s old.
     */
    private long lastTimeMillis = 0;

    private Subscriber<EmotionRecogRos_Result_Msg> __emotionSubscriber = null;

    public void onStart(ConnectedNode connectedNode) {

        __emotionSubscriber = connectedNode.newSubscriber("/emotionrecog_ros/publish", "cir_msgs/EmotionRecogRos_Result_Msg");
        __emotionSubscriber.addMessageListener(new MessageListener<EmotionRecogRos_Result_Msg>() {
            @Override
            public void onNewMessage(EmotionRecogRos_Result_Msg msg) {
                emotion = msg.getEmotion();
                confidence = msg.getConfidence();
                // Stamped with the local receive time, not with any time carried in the message.
                lastTimeMillis = System.currentTimeMillis();
            }
        });
    }

    public String getEmotion() {
        return emotion;
    }

    public int getConfidence() {
        return confidence;
    }

    public long getLastTimeMillis() {
        return lastTimeMillis;
    }

    /**
     * Starts the node and keeps main alive for 5 s; main itself reads no values.
     */
    public static void main(String[] args){
        System.out.println("11111111111111111111111111111111111111");
        RosNodeExecutor.execute(EmotionRecognitionUtility.getInstance());
        System.out.println("2222222222222222222222222222222222222222");
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.out.println("3333333333333333333333333333333333333333");
    }
}
