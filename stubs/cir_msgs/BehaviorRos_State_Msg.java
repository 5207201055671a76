/* Stand-in for the robot's ROS message type cir_msgs/BehaviorRos_State_Msg: only the members this project calls. */
package cir_msgs;

public interface BehaviorRos_State_Msg {
	String getState();
}
