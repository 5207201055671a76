/* Stand-in for the robot's ROS service type cir_msgs/ImageProcessing_GoToGoal_Srv (request): only the members this project calls. */
package cir_msgs;

public interface ImageProcessing_GoToGoal_SrvRequest {
	void setMoveX(int moveX);

	void setMoveY(int moveY);

	void setAngle(int angle);
}
