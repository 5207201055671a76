/* Stand-in for the robot's ROS service type cir_msgs/AttentionKinect_Suggestid_Srv (request): only the members this project calls. */
package cir_msgs;

public interface AttentionKinect_Suggestid_SrvRequest {
	void setOpname(String opname);

	void setAnswer(String answer);
}
