/* Stand-in for the robot's ROS service type cir_msgs/AvatarRos_SetMode_Srv (response): only the members this project calls. */
package cir_msgs;

public interface AvatarRos_SetMode_SrvResponse {
	String getResult();
}
