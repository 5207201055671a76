/* Stand-in for the robot's ROS service type cir_msgs/SoundRos_SoundSync_Srv (response): only the members this project calls. */
package cir_msgs;

public interface SoundRos_SoundSync_SrvResponse {
}
