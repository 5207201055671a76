/* Stand-in for the robot's ROS service type cir_msgs/BehaviorRos_ExpressionOnlyLip_Srv (request): only the members this project calls. */
package cir_msgs;

public interface BehaviorRos_ExpressionOnlyLip_SrvRequest {
	void setSentenceType(String sentenceType);

	void setEmotionID(String emotionID);

	void setExpressionLength(String expressionLength);

	void setSpeakerID(String speakerID);

	void setSentence(String sentence);
}
