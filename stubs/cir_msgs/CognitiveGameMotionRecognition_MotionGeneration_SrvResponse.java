/* Stand-in for the robot's ROS service type cir_msgs/CognitiveGameMotionRecognition_MotionGeneration_Srv (response): only the members this project calls. */
package cir_msgs;

public interface CognitiveGameMotionRecognition_MotionGeneration_SrvResponse {
	int getNumMotion();

	byte[] getMotion();
}
