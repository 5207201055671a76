/* Stand-in for the robot's ROS service type cir_msgs/AttentionKinect_Control_Srv (request): only the members this project calls. */
package cir_msgs;

public interface AttentionKinect_Control_SrvRequest {
	void setOpname(String opname);
}
