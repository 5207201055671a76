/*
 * Runs as a ROS node that always subscribes to the simulator wheel encoder topic and serves the
 * latest received pose through JWheelEncoder. onStart attaches a listener that overwrites the pose
 * fields on each message and then calls release on a Blocker. open and readData call take on the
 * same Blocker, pairing them with that release. The pose fields are written on the listener's
 * thread and read by readData.
 */
package com.jaltelix.rosjava.reactive.idif.wheelencoder;

import cir_msgs.Device_WheelEncoder_Msg;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.utility.lock.Blocker;

import java.io.IOException;

import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.topic.Subscriber;

public class JWheelEncoderSimulatorRosStub extends AbstractNodeMain implements	JWheelEncoder
{
    /**
     * Latest simulated pose, replaced on each message; it is zero until the first message arrives.
     */
    private double robot_X      = 0;
    private double robot_Y      = 0;
    private double robot_angle   = 0;
    
    private double temp_robot_X     = 0;
    private double temp_robot_Y     = 0;
    
    /**
     * Baseline pose for the delta computation, replaced at the end of each computation.
     */
    private double before_robot_X   = 0;
    private double before_robot_Y   = 0;
    private double before_robot_angle   = 0;
    
    /**
     * Move since the baseline, expressed in the robot frame.
     */
    private double delta_robot_X    = 0;
    private double delta_robot_Y    = 0;
    private double delta_robot_angle = 0;
	
	private Subscriber< Device_WheelEncoder_Msg > __wheelEncoder_subscriber = null;
	private ConnectedNode __node = null;
    private int[]    __this_data = new int[12];
	private  Blocker blocker = new Blocker();
	
	private double heading;
	private double attitude;
	private double bank;
	
	@Override
	public GraphName getDefaultNodeName() {
		// Builds a new name from the current time on every call, so repeated calls can return
		// different names.
		return GraphName.of("JWheelEncoderRosStub" + System.currentTimeMillis());
	}

	@Override
	public void open() throws IOException 
	{
		
		blocker.take();
	}

	@Override
	public void close() 
	{

		
	}

	@Override
	public JWheelEncoderData readData() 
	{
		blocker.take();
		// Returns zero tooth counts together with whatever pose the listener last stored.
		return new JWheelEncoderData(new long[3], robot_X, robot_Y, robot_angle, 3);
	}
	
	@Override
	public void onStart(final ConnectedNode connectedNode) 
	{
		__node = connectedNode;
		// The topic is fixed here and does not depend on any config value.
		__wheelEncoder_subscriber = 
				connectedNode.newSubscriber("/DeviceNode/WheelEncoder_Simul/data", "cir_msgs/Device_WheelEncoder_Msg");
		 // The listener keeps no history; each message replaces all three pose fields.
		 __wheelEncoder_subscriber.addMessageListener(new MessageListener<Device_WheelEncoder_Msg>() {
	      @Override
	      public void onNewMessage(Device_WheelEncoder_Msg msg) 
	      {
	          robot_X = msg.getX();
	          robot_Y = msg.getY();
	          robot_angle = msg.getT();
	      }
	    });
		 // Runs after the subscription and listener exist, so callers released by this have a
		 // working feed.
		 blocker.release();
	}
	 
	 /**
	  * Subtracts the baseline from the current pose, rotates that world-frame difference by the
	  * negative current heading into the robot frame, wraps the heading change, and then stores
	  * the current pose as the next baseline.
	  */
	 private void convertWheelEncorderToDelta()
	 {
	     Mod_CVector del_vector = new Mod_CVector();
	     
	     double cur_x = robot_X;					
	     double cur_y = robot_Y;
	     double cur_t = robot_angle;
	     double before_x = before_robot_X;				
	     double before_y = before_robot_Y;
	     double before_t = before_robot_angle;
	    
	    
	     del_vector.setX( cur_x - before_x );
	     del_vector.setY( cur_y - before_y );
	    
	     del_vector.setZ( 0.0) ;
	     
	    
	     // For example, a heading of 90 turns a world delta of (0, 1) into about (1, 0) in the
	     // robot frame.
	     del_vector = roatedVecAxisZ( (-cur_t),del_vector);
	    
	     
	     double del_Ax = del_vector.getX();
	     double del_Ay = del_vector.getY();
	     
	     //-- Check for angle condition
	     double del_At = cur_t - before_t;
	     // Keeps the heading change inside (-180, 180); for example, going from -170 to 170 gives
	     // 340, which becomes -20.
	     if(del_At >= 180)
	    	 del_At -= 360.0;
	     else if(del_At <= -180)
	    	 del_At += 360.0; 
	     
	     
	     // The float casts round the stored baseline and delta values to float precision.
	     before_robot_X  = (float)cur_x ;
	     before_robot_Y  = (float)cur_y ;
	     before_robot_angle  = (float)cur_t ;
	    
	     delta_robot_X = (float)del_Ax;
	     delta_robot_Y = (float)del_Ay;
	     delta_robot_angle = (float)del_At;
	 }
	
	 /**
	  * Multiplies vec by a Z-axis rotation matrix built from the angle; x and y are rotated, z
	  * passes through unchanged, and a fresh vector is returned.
	  */
	 Mod_CVector roatedVecAxisZ(double Degree, Mod_CVector vec)
	 {
		 double[] r_mat = new double[9];
		 Mod_CVector temp_Vec = new Mod_CVector();
		  double angle = Degree / 57.324840764331206;
		    
		     r_mat[0] = Math.cos(angle);
		     r_mat[1] = -Math.sin(angle);
		     r_mat[2] = 0.0;
		     r_mat[3] = Math.sin(angle);
		     r_mat[4] = Math.cos(angle);
		     r_mat[5] = 0.0;
		     r_mat[6] = 0.0;
		     r_mat[7] = 0.0;
		     r_mat[8] = 1.0;
		     
		     temp_Vec.setX(vec.getX() * r_mat[0] + vec.getY() * r_mat[1] + vec.getZ() * r_mat[2]);
		     temp_Vec.setY(vec.getX() * r_mat[3] + vec.getY() * r_mat[4] + vec.getZ() * r_mat[5]);
		     temp_Vec.setZ(vec.getX() * r_mat[6] + vec.getY() * r_mat[7] + vec.getZ() * r_mat[8]);
		    
		     return temp_Vec;
	 }

	 /**
	  * Starts the node, then prints X, Y and angle 10000 times, pausing 300 ms between reads.
	  */
	 public static void main(String[] args) 
	 {
		JWheelEncoderSimulatorRosStub encoder = new JWheelEncoderSimulatorRosStub();
		
		// register node in node executor
		RosNodeExecutor.execute(encoder);
		
		// main loop
		for (int i = 0; i < 10000; i++) 
		{
			// read data
			JWheelEncoderData data = encoder.readData();
			System.out.println("X \t  : " + data.getX());
			System.out.println("Y \t  : " + data.getY());
			System.out.println("Angle : " + data.getTheta());

			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
