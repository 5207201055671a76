/* Stand-in for the robot's ROS service type cir_msgs/SoundRos_Viseme_Srv (request): only the members this project calls. */
package cir_msgs;

public interface SoundRos_Viseme_SrvRequest {
	void setSentence(String sentence);
}
