/* Stand-in for the robot's ROS message type cir_msgs/KinectServer_Tracking_Msg: only the members this project calls. */
package cir_msgs;

public interface KinectServer_Tracking_Msg {
	byte getUsersCount();

	double[] getPosition();

	double[] getHead();

	double[] getNeck();

	double[] getTorso();

	double[] getLeftShoulder();

	double[] getLeftElbow();

	double[] getLeftHand();

	double[] getRightShoulder();

	double[] getRightElbow();

	double[] getRightHand();

	double[] getLeftHip();

	double[] getLeftKnee();

	double[] getLeftFoot();

	double[] getRightHip();

	double[] getRightKnee();

	double[] getRightFoot();
}
