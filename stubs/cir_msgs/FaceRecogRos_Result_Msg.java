/* Stand-in for the robot's ROS message type cir_msgs/FaceRecogRos_Result_Msg: only the members this project calls. */
package cir_msgs;

public interface FaceRecogRos_Result_Msg {
}
