/* Stand-in for the robot's ROS service type cir_msgs/AvatarRos_Expression_Srv (request): only the members this project calls. */
package cir_msgs;

public interface AvatarRos_Expression_SrvRequest {
	void setOpname(String opname);

	void setDuartion(int duartion);

	void setWeight(float weight);
}
