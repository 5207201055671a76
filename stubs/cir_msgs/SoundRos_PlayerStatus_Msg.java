/* Stand-in for the robot's ROS message type cir_msgs/SoundRos_PlayerStatus_Msg: only the members this project calls. */
package cir_msgs;

public interface SoundRos_PlayerStatus_Msg {
	String getFilename();

	String getStatus();

	int getCurrentplay();
}
