/* Stand-in for the robot's ROS service type cir_msgs/AvatarRos_SetWindow_Srv (request): only the members this project calls. */
package cir_msgs;

public interface AvatarRos_SetWindow_SrvRequest {
	void setOpname(String opname);

	void setPosX(int posX);

	void setPosY(int posY);

	void setWidth(int width);

	void setHeight(int height);
}
