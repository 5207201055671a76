/* Stand-in for the robot's ROS service type cir_msgs/AttentionKinect_HumanPostion_Srv (request): only the members this project calls. */
package cir_msgs;

public interface AttentionKinect_HumanPostion_SrvRequest {
	void setOpname(String opname);

	void setId(int id);
}
