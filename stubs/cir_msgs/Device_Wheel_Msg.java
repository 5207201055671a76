/* Stand-in for the robot's ROS message type cir_msgs/Device_Wheel_Msg: only the members this project calls. */
package cir_msgs;

public interface Device_Wheel_Msg {
	void setCommand(String command);

	void setDParams(double[] dParams);

	void setIParams(int[] iParams);

	int[] getIParams();
}
