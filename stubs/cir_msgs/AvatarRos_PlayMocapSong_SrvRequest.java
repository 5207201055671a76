/* Stand-in for the robot's ROS service type cir_msgs/AvatarRos_PlayMocapSong_Srv (request): only the members this project calls. */
package cir_msgs;

public interface AvatarRos_PlayMocapSong_SrvRequest {
	void setOpname(String opname);

	void setMocapDirPath(String mocapDirPath);

	void setMocapFilename(String mocapFilename);

	void setSongDirPath(String songDirPath);

	void setSongFilename(String songFilename);
}
