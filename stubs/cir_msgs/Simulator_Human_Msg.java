/* Stand-in for the robot's ROS message type cir_msgs/Simulator_Human_Msg: only the members this project calls. */
package cir_msgs;

import java.util.List;

public interface Simulator_Human_Msg {
	String getId();

	void setId(String id);

	String getCommand();

	void setCommand(String command);

	List<String> getParam();

	void setParam(List<String> param);
}
