/* Stand-in for the robot's ROS service type cir_msgs/ObjectRecognition_RecognitionStart_Srv (request): only the members this project calls. */
package cir_msgs;

public interface ObjectRecognition_RecognitionStart_SrvRequest {
	void setSecenarioNum(byte secenarioNum);

	void setModelName(String modelName);
}
