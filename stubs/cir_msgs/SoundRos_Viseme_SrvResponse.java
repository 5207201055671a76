/* Stand-in for the robot's ROS service type cir_msgs/SoundRos_Viseme_Srv (response): only the members this project calls. */
package cir_msgs;

import java.util.List;

public interface SoundRos_Viseme_SrvResponse {
	List<SoundRos_Viseme_Msg> getVisemes();
}
