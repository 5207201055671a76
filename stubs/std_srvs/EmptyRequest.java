/* Stand-in for the ROS service type std_srvs/Empty (request). */
package std_srvs;

public interface EmptyRequest {
}
