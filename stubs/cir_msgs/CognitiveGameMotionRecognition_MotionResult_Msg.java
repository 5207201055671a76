/* Stand-in for the robot's ROS message type cir_msgs/CognitiveGameMotionRecognition_MotionResult_Msg: only the members this project calls. */
package cir_msgs;

public interface CognitiveGameMotionRecognition_MotionResult_Msg {
	byte getMotion();

	byte getResult();

	byte getStatus();

	byte getUser();
}
