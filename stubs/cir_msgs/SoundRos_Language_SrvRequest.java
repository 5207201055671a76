/* Stand-in for the robot's ROS service type cir_msgs/SoundRos_Language_Srv (request): only the members this project calls. */
package cir_msgs;

public interface SoundRos_Language_SrvRequest {
	void setSpeakerID(short speakerID);
}
