/* Stand-in for the robot's ROS service type cir_msgs/SoundRos_Speak_Srv (response): only the members this project calls. */
package cir_msgs;

public interface SoundRos_Speak_SrvResponse {
}
