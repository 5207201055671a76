/* Stand-in for the robot's ROS service type cir_msgs/LipSyncRos_PlayLipsyncSong_Srv (request): only the members this project calls. */
package cir_msgs;

public interface LipSyncRos_PlayLipsyncSong_SrvRequest {
	void setDirpath(String dirpath);

	void setFilename(String filename);
}
