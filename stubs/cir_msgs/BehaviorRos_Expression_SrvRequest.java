/* Stand-in for the robot's ROS service type cir_msgs/BehaviorRos_Expression_Srv (request): only the members this project calls. */
package cir_msgs;

public interface BehaviorRos_Expression_SrvRequest {
	void setSentenceType(String sentenceType);

	void setEmotionID(String emotionID);

	void setExpressionLength(String expressionLength);

	void setSentence(String sentence);

	void setPanoffset(String panoffset);

	void setTiltoffset(String tiltoffset);

	void setRandom(String random);

	void setSpeakerID(String speakerID);

	void setRecordedSentenceID(String recordedSentenceID);

	void setWavPosition(String wavPosition);
}
