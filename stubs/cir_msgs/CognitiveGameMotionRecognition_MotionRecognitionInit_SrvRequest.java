/* Stand-in for the robot's ROS service type cir_msgs/CognitiveGameMotionRecognition_MotionRecognitionInit_Srv (request): only the members this project calls. */
package cir_msgs;

public interface CognitiveGameMotionRecognition_MotionRecognitionInit_SrvRequest {
	void setUuid(String uuid);
}
