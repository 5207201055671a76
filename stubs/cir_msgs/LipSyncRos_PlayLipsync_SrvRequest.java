/* Stand-in for the robot's ROS service type cir_msgs/LipSyncRos_PlayLipsync_Srv (request): only the members this project calls. */
package cir_msgs;

public interface LipSyncRos_PlayLipsync_SrvRequest {
	void setSentence(String sentence);
}
