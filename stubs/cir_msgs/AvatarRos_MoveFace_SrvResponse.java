/* Stand-in for the robot's ROS service type cir_msgs/AvatarRos_MoveFace_Srv (response): only the members this project calls. */
package cir_msgs;

public interface AvatarRos_MoveFace_SrvResponse {
}
