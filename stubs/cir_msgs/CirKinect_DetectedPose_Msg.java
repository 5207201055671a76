/* Stand-in for the robot's ROS message type cir_msgs/CirKinect_DetectedPose_Msg: only the members this project calls. */
package cir_msgs;

public interface CirKinect_DetectedPose_Msg {
	int[] getIDs();

	int[] getPoseID();
}
