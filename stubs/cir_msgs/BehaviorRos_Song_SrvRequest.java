/* Stand-in for the robot's ROS service type cir_msgs/BehaviorRos_Song_Srv (request): only the members this project calls. */
package cir_msgs;

public interface BehaviorRos_Song_SrvRequest {
	void setUuid(String uuid);

	void setSentenceType(String sentenceType);

	void setExpressionLength(String expressionLength);

	void setEmotionID(String emotionID);

	void setSongpath(String songpath);
}
