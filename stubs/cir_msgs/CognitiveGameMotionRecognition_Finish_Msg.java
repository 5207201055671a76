/* Stand-in for the robot's ROS message type cir_msgs/CognitiveGameMotionRecognition_Finish_Msg: only the members this project calls. */
package cir_msgs;

public interface CognitiveGameMotionRecognition_Finish_Msg {
	String getUuid();

	String getCommand();

	byte getUser();

	byte getScore();
}
