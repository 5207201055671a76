/* Stand-in for the robot's ROS message type cir_msgs/SoundRos_Viseme_Msg: only the members this project calls. */
package cir_msgs;

public interface SoundRos_Viseme_Msg {
	int getDuration();

	void setDuration(int duration);

	String getId();
}
