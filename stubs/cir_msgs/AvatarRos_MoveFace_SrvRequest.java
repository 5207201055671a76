/* Stand-in for the robot's ROS service type cir_msgs/AvatarRos_MoveFace_Srv (request): only the members this project calls. */
package cir_msgs;

public interface AvatarRos_MoveFace_SrvRequest {
	void setOpname(String opname);

	void setDuration(int duration);

	void setWeight(float weight);

	void setPosX(float posX);

	void setPosY(float posY);

	void setSide(short side);
}
