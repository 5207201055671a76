/* Stand-in for the robot's ROS service type cir_msgs/SoundRos_Sound_Srv (request): only the members this project calls. */
package cir_msgs;

public interface SoundRos_Sound_SrvRequest {
	void setOpname(String opname);

	void setFilename(String filename);
}
