/* Stand-in for the robot's ROS service type cir_msgs/CognitiveGameMotionRecognition_MotionGeneration_Srv (request): only the members this project calls. */
package cir_msgs;

public interface CognitiveGameMotionRecognition_MotionGeneration_SrvRequest {
	void setUuid(String uuid);

	void setRound(int round);

	void setDifficulty(int difficulty);
}
