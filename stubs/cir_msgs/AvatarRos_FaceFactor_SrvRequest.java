/* Stand-in for the robot's ROS service type cir_msgs/AvatarRos_FaceFactor_Srv (request): only the members this project calls. */
package cir_msgs;

public interface AvatarRos_FaceFactor_SrvRequest {
	void setOpname(String opname);

	void setType(short type);

	void setWeight(float weight);
}
