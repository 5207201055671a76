/* Stand-in for the robot's ROS service type cir_msgs/SoundRos_Recoding_Viseme_Srv (request): only the members this project calls. */
package cir_msgs;

public interface SoundRos_Recoding_Viseme_SrvRequest {
	void setRecordedSentenceId(int recordedSentenceId);
}
