/* Stand-in for the robot's ROS message type cir_msgs/CirKinect_ZoneUserStateList_Msg: only the members this project calls. */
package cir_msgs;

import java.util.List;

public interface CirKinect_ZoneUserStateList_Msg {
	long[] getTrackingIDs();

	List<String> getStates();
}
