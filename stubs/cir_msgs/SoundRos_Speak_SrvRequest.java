/* Stand-in for the robot's ROS service type cir_msgs/SoundRos_Speak_Srv (request): only the members this project calls. */
package cir_msgs;

public interface SoundRos_Speak_SrvRequest {
	void setSentence(String sentence);
}
