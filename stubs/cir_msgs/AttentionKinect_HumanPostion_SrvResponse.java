/* Stand-in for the robot's ROS service type cir_msgs/AttentionKinect_HumanPostion_Srv (response): only the members this project calls. */
package cir_msgs;

public interface AttentionKinect_HumanPostion_SrvResponse {
	String getResult();

	int getId();

	double getX();

	double getY();

	double getZ();
}
