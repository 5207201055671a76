/* Stand-in for the robot's ROS message type cir_msgs/CognitiveGameMotionRecognition_MentData_Msg: only the members this project calls. */
package cir_msgs;

public interface CognitiveGameMotionRecognition_MentData_Msg {
	String getId();

	String getParam();
}
