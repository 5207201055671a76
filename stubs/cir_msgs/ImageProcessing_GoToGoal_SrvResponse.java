/* Stand-in for the robot's ROS service type cir_msgs/ImageProcessing_GoToGoal_Srv (response): only the members this project calls. */
package cir_msgs;

public interface ImageProcessing_GoToGoal_SrvResponse {
}
