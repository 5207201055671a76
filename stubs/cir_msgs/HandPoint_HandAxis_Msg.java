/* Stand-in for the robot's ROS message type cir_msgs/HandPoint_HandAxis_Msg: only the members this project calls. */
package cir_msgs;

public interface HandPoint_HandAxis_Msg {
	boolean getFlagUser1();

	boolean getFlagUser2();

	int getUser1LefthandX();

	int getUser1LefthandY();

	int getUser1LefthandZ();

	int getUser1RighthandX();

	int getUser1RighthandY();

	int getUser1RighthandZ();

	int getUser2LefthandX();

	int getUser2LefthandY();

	int getUser2LefthandZ();

	int getUser2RighthandX();

	int getUser2RighthandY();

	int getUser2RighthandZ();
}
