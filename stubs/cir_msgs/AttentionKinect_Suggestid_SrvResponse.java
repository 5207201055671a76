/* Stand-in for the robot's ROS service type cir_msgs/AttentionKinect_Suggestid_Srv (response): only the members this project calls. */
package cir_msgs;

public interface AttentionKinect_Suggestid_SrvResponse {
	String getResult();

	int getPeoplecount();

	int[] getIds();

	double[] getScores();
}
