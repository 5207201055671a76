/* Stand-in for the robot's ROS message type cir_msgs/AttentionKinect_SoundSourceAngle_Msg: only the members this project calls. */
package cir_msgs;

public interface AttentionKinect_SoundSourceAngle_Msg {
	double getDegree();
}
