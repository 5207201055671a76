/* Stand-in for the robot's ROS service type cir_msgs/AttentionKinect_TrackingUserSwap_Srv (request): only the members this project calls. */
package cir_msgs;

public interface AttentionKinect_TrackingUserSwap_SrvRequest {
	void setOpname(String opname);

	void setId(int id);
}
