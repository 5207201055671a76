/*
 * Keeps the latest skeleton reading from a tracking topic and answers whether a hand is raised.
 * onStart subscribes to the skeleton topic, and each message replaces __current_user_skeleton_data
 * with a fresh UserSkeletonData. When the message reports at least one user, each of its sixteen
 * points is copied from the first three array elements, or set to (-1, -1, -1) when the array is
 * shorter. isUserHandsUp reads the hand and head heights from that latest object and caches its
 * answer in __IS_USER_HAND_UP. The inner class is a plain holder of x, y, z doubles per point.
 */
package com.jaltelix.rosjava.util;

import cir_msgs.KinectServer_Tracking_Msg;

import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.topic.Subscriber;

public class HumanPoseUtility extends AbstractNodeMain{
	
	/*
	 	[TOPIC] === USER POSE ===
	 */
	private static HumanPoseUtility __instance = new HumanPoseUtility();
	
	/**
	 * Returns the instance created when the class loads.
	 */
	public static HumanPoseUtility getInstance()
	{
		return __instance;
	}
	
    @Override
    public GraphName getDefaultNodeName() {
    	// A fixed name with no timestamp suffix, unlike the one HandPointUtility builds.
    	return GraphName.of("HumanPoseUtility");
    }    
   
    private Subscriber<KinectServer_Tracking_Msg> __skeletonSubscriber = null;
    /**
     * Starts null and is replaced, not updated in place, on each message. isUserHandsUp therefore
     * needs at least one message to have arrived first, or it dereferences null.
     */
    private UserSkeletonData __current_user_skeleton_data = null;
    
	@Override
	public void onStart(ConnectedNode connectedNode) {
		
		System.out.println("[MySubscriber] onStart! ");
		__skeletonSubscriber = connectedNode.newSubscriber("/KinectServerNode/skeleton/data", "cir_msgs/KinectServer_Tracking_Msg");			
		__skeletonSubscriber.addMessageListener(new MessageListener<KinectServer_Tracking_Msg>() {
			@Override
			public void onNewMessage(KinectServer_Tracking_Msg msg) {
			
				// When the count is zero or less, the fresh object below keeps its default zeros
				// rather than -1. isUserHandsUp then sees head and hands all at y = 0, passes its
				// -1 check, and answers false because 0 > 0 fails.
				byte userCount = msg.getUsersCount();
				
				// Created before any check, so even a message with no users replaces the previous
				// reading. As a non-static inner class, it takes this listener's enclosing
				// HumanPoseUtility as its outer instance.
				__current_user_skeleton_data = new UserSkeletonData();
				
				if (userCount > 0)
				{
					// Only indices 0 to 2 are read. A longer array contributes its first three
					// values and the rest are ignored, while a shorter one yields the (-1, -1, -1)
					// marker that isUserHandsUp checks for.
					if (msg.getPosition().length >= 3)
					{
						__current_user_skeleton_data.setPosition(msg.getPosition()[0], msg.getPosition()[1], msg.getPosition()[2]);
					}
					else
					{
						// -1 in every axis marks a point the message did not carry.
						__current_user_skeleton_data.setPosition(-1, -1, -1);
					}
					
					
					
					// The remaining points follow the same pattern. Only the head y and the two
					// hand y values feed isUserHandsUp, so the other points are stored without
					// being read in this class.
					if (msg.getHead().length >= 3)
					{
						__current_user_skeleton_data.setHeadPoint(msg.getHead()[0], msg.getHead()[1], msg.getHead()[2]);
					}
					else
					{
						__current_user_skeleton_data.setHeadPoint(-1, -1, -1);
					}					

					if (msg.getNeck().length >= 3)
					{
						__current_user_skeleton_data.setNeckPoint(msg.getNeck()[0], msg.getNeck()[1], msg.getNeck()[2]);
					}
					else
					{
						__current_user_skeleton_data.setNeckPoint(-1, -1, -1);
					}		
					
					
					if (msg.getTorso().length >= 3)
					{
						__current_user_skeleton_data.setTorsoPoint(msg.getTorso()[0], msg.getTorso()[1], msg.getTorso()[2]);
					}
					else
					{
						__current_user_skeleton_data.setTorsoPoint(-1, -1, -1);
					}		
					
					
					if (msg.getLeftShoulder().length >= 3)
					{
						__current_user_skeleton_data.setLeftShoulderPoint(msg.getLeftShoulder()[0], msg.getLeftShoulder()[1], msg.getLeftShoulder()[2]);
					}
					else
					{
						__current_user_skeleton_data.setLeftShoulderPoint(-1, -1, -1);
					}					
					
					
					if (msg.getLeftElbow().length >= 3)
					{
						__current_user_skeleton_data.setLeftElbowPoint(msg.getLeftElbow()[0], msg.getLeftElbow()[1], msg.getLeftElbow()[2]);
					}
					else
					{
						__current_user_skeleton_data.setLeftElbowPoint(-1, -1, -1);
					}					
					
					
					// Example: a left-hand array of length 2 stores (-1, -1, -1), which makes
					// isUserHandsUp keep its previous answer.
					if (msg.getLeftHand().length >= 3)
					{
						__current_user_skeleton_data.setLeftHandPoint(msg.getLeftHand()[0], msg.getLeftHand()[1], msg.getLeftHand()[2]);
					}
					else
					{
						__current_user_skeleton_data.setLeftHandPoint(-1, -1, -1);
					}					
					
					
					if (msg.getRightShoulder().length >= 3)
					{
						__current_user_skeleton_data.setRightShoulderPoint(msg.getRightShoulder()[0], msg.getRightShoulder()[1], msg.getRightShoulder()[2]);
					}
					else
					{
						__current_user_skeleton_data.setRightShoulderPoint(-1, -1, -1);
					}					
					
					
					if (msg.getRightElbow().length >= 3)
					{
						__current_user_skeleton_data.setRightElbowPoint(msg.getRightElbow()[0], msg.getRightElbow()[1], msg.getRightElbow()[2]);
					}
					else
					{
						__current_user_skeleton_data.setRightElbowPoint(-1, -1, -1);
					}					
					
					
					if (msg.getRightHand().length >= 3)
					{
						__current_user_skeleton_data.setRightHandPoint(msg.getRightHand()[0], msg.getRightHand()[1], msg.getRightHand()[2]);
					}
					else
					{
						__current_user_skeleton_data.setRightHandPoint(-1, -1, -1);
					}					
					
					
					if (msg.getLeftHip().length >= 3)
					{
						__current_user_skeleton_data.setLeftHipPoint(msg.getLeftHip()[0], msg.getLeftHip()[1], msg.getLeftHip()[2]);
					}
					else
					{
						__current_user_skeleton_data.setLeftHipPoint(-1, -1, -1);
					}					
					
					
					if (msg.getLeftKnee().length >= 3)
					{	
						__current_user_skeleton_data.setLeftKneePoint(msg.getLeftKnee()[0], msg.getLeftKnee()[1], msg.getLeftKnee()[2]);
					}
					else
					{
						__current_user_skeleton_data.setLeftKneePoint(-1, -1, -1);
					}					
					
					
					if (msg.getLeftFoot().length >= 3)
					{
						__current_user_skeleton_data.setLeftFootPoint(msg.getLeftFoot()[0], msg.getLeftFoot()[1], msg.getLeftFoot()[2]);
					}
					else
					{
						__current_user_skeleton_data.setLeftFootPoint(-1, -1, -1);
					}					
					
					
					if (msg.getRightHip().length >= 3)
					{
						__current_user_skeleton_data.setRightHipPoint(msg.getRightHip()[0], msg.getRightHip()[1], msg.getRightHip()[2]);
					}
					else
					{
						__current_user_skeleton_data.setRightHipPoint(-1, -1, -1);
					}					
					
					
					if (msg.getRightKnee().length >= 3)
					{
						__current_user_skeleton_data.setRightKneePoint(msg.getRightKnee()[0], msg.getRightKnee()[1], msg.getRightKnee()[2]);
					}
					else
					{
						__current_user_skeleton_data.setRightKneePoint(-1, -1, -1);
					}					
					
					
					// Last branch. Together, the branches set all sixteen points, so none keeps
					// its default 0 when a user is present.
					if (msg.getRightFoot().length >= 3)
					{
						__current_user_skeleton_data.setRightFootPoint(msg.getRightFoot()[0], msg.getRightFoot()[1], msg.getRightFoot()[2]);
					}
					else
					{
						__current_user_skeleton_data.setRightFootPoint(-1, -1, -1);
					}					
				}
				

			}
		});
		
	}
	
	/**
	 * Cached answer. It starts false and is left unchanged whenever a needed y value is -1, so it
	 * reports the last reading that had all three values.
	 */
	private boolean __IS_USER_HAND_UP = false;
	
	public boolean isUserHandsUp()
	{
		// Each getter returns a new array; index 1 is the y value.
		double left_hand_position_y = __current_user_skeleton_data.getLeftHandPoint()[1];
		double right_hand_position_y = __current_user_skeleton_data.getRightHandPoint()[1];
		double head_position_y = __current_user_skeleton_data.getHeadPoint()[1];
		
		// A -1 in any of the three marks a missing point, so no new decision is made and the
		// cached value is returned.
		if ( (left_hand_position_y != -1) && (right_hand_position_y != -1) && (head_position_y != -1) )
		{
			// A larger y counts as higher, and one hand is enough: e.g. left y 0.9, right y 0.2
			// and head y 0.6 give true.
			if ((left_hand_position_y > head_position_y) || (right_hand_position_y > head_position_y))
			{
				__IS_USER_HAND_UP = true;
			}
			else
			{
				__IS_USER_HAND_UP = false;
			}
		}
		
		
		return __IS_USER_HAND_UP;
		
	}
	
	
	/* ------[USER POSE CLASS]---------------------------------------------------- */    
    public class UserSkeletonData
	{
		/**
		 * Three doubles per point, sixteen points. Every field starts at 0, which is what a point
		 * reads as when no setter has run, e.g. after a message whose user count is zero.
		 */
		private double POSITION_X = 0;
		private double POSITION_Y = 0;
		private double POSITION_Z = 0;
		
		private double HEAD_X = 0;
		private double HEAD_Y = 0;
		private double HEAD_Z = 0;

		private double NECK_X = 0;
		private double NECK_Y = 0;
		private double NECK_Z = 0;
		
		private double TORSO_X = 0;
		private double TORSO_Y = 0;
		private double TORSO_Z = 0;
		
		private double LEFT_SHOULDER_X = 0;
		private double LEFT_SHOULDER_Y = 0;
		private double LEFT_SHOULDER_Z = 0;
		
		private double LEFT_ELBOW_X = 0;
		private double LEFT_ELBOW_Y = 0;
		private double LEFT_ELBOW_Z = 0;

		/**
		 * The hand y fields here and HEAD_Y above are the ones isUserHandsUp compares.
		 */
		private double LEFT_HAND_X = 0;
		private double LEFT_HAND_Y = 0;
		private double LEFT_HAND_Z = 0;
		
		private double RIGHT_SHOULDER_X = 0;
		private double RIGHT_SHOULDER_Y = 0;
		private double RIGHT_SHOULDER_Z = 0;
		
		private double RIGHT_ELBOW_X = 0;
		private double RIGHT_ELBOW_Y = 0;
		private double RIGHT_ELBOW_Z = 0;

		private double RIGHT_HAND_X = 0;
		private double RIGHT_HAND_Y = 0;
		private double RIGHT_HAND_Z = 0;

		private double LEFT_HIP_X = 0;
		private double LEFT_HIP_Y = 0;
		private double LEFT_HIP_Z = 0;
		
		private double LEFT_KNEE_X = 0;
		private double LEFT_KNEE_Y = 0;
		private double LEFT_KNEE_Z = 0;

		private double LEFT_FOOT_X = 0;
		private double LEFT_FOOT_Y = 0;
		private double LEFT_FOOT_Z = 0;

		private double RIGHT_HIP_X = 0;
		private double RIGHT_HIP_Y = 0;
		private double RIGHT_HIP_Z = 0;

		private double RIGHT_KNEE_X = 0;
		private double RIGHT_KNEE_Y = 0;
		private double RIGHT_KNEE_Z = 0;

		private double RIGHT_FOOT_X = 0;
		private double RIGHT_FOOT_Y = 0;
		private double RIGHT_FOOT_Z = 0;
		
		
		/**
		 * Each setter overwrites all three axes at once with no range check; the -1 marker from
		 * the listener is stored like any other value.
		 */
		public void setPosition(double x, double y, double z)
		{
			this.POSITION_X = x;
			this.POSITION_Y = y;
			this.POSITION_Z = z;
			
		}
		
		public void setHeadPoint(double x, double y, double z)
		{
			this.HEAD_X = x;
			this.HEAD_Y = y;
			this.HEAD_Z = z;
		}

		public void setNeckPoint(double x, double y, double z)
		{
			this.NECK_X = x;
			this.NECK_Y = y;
			this.NECK_Z = z;
		}

		public void setTorsoPoint(double x, double y, double z)
		{
			this.TORSO_X = x;
			this.TORSO_Y = y;
			this.TORSO_Z = z;
		}

		public void setLeftShoulderPoint(double x, double y, double z)
		{
			this.LEFT_SHOULDER_X = x;
			this.LEFT_SHOULDER_Y = y;
			this.LEFT_SHOULDER_Z = z;
		}

		public void setLeftElbowPoint(double x, double y, double z)
		{
			this.LEFT_ELBOW_X = x;
			this.LEFT_ELBOW_Y = y;
			this.LEFT_ELBOW_Z = z;
		}
		
		public void setLeftHandPoint(double x, double y, double z)
		{
			this.LEFT_HAND_X = x;
			this.LEFT_HAND_Y = y;
			this.LEFT_HAND_Z = z;
		}

		public void setRightShoulderPoint(double x, double y, double z)
		{
			this.RIGHT_SHOULDER_X = x;
			this.RIGHT_SHOULDER_Y = y;
			this.RIGHT_SHOULDER_Z = z;
		}

		public void setRightElbowPoint(double x, double y, double z)
		{
			this.RIGHT_ELBOW_X = x;
			this.RIGHT_ELBOW_Y = y;
			this.RIGHT_ELBOW_Z = z;
		}
		
		public void setRightHandPoint(double x, double y, double z)
		{
			this.RIGHT_HAND_X = x;
			this.RIGHT_HAND_Y = y;
			this.RIGHT_HAND_Z = z;
		}
		
		public void setLeftHipPoint(double x, double y, double z)
		{
			this.LEFT_HIP_X = x;
			this.LEFT_HIP_Y = y;
			this.LEFT_HIP_Z = z;
		}

		public void setLeftKneePoint(double x, double y, double z)
		{
			this.LEFT_KNEE_X = x;
			this.LEFT_KNEE_Y = y;
			this.LEFT_KNEE_Z = z;
		}

		public void setLeftFootPoint(double x, double y, double z)
		{
			this.LEFT_FOOT_X = x;
			this.LEFT_FOOT_Y = y;
			this.LEFT_FOOT_Z = z;
		}

		public void setRightHipPoint(double x, double y, double z)
		{
			this.RIGHT_HIP_X = x;
			this.RIGHT_HIP_Y = y;
			this.RIGHT_HIP_Z = z;
		}
		
		public void setRightKneePoint(double x, double y, double z)
		{
			this.RIGHT_KNEE_X = x;
			this.RIGHT_KNEE_Y = y;
			this.RIGHT_KNEE_Z = z;
		}

		public void setRightFootPoint(double x, double y, double z)
		{
			this.RIGHT_FOOT_X = x;
			this.RIGHT_FOOT_Y = y;
			this.RIGHT_FOOT_Z = z;
		}		

		/**
		 * Getters build a new 3-element array on each call, so a caller changing the array does
		 * not alter the stored point.
		 */
		public double[] getPosition()
		{
			double[] temp = {this.POSITION_X , this.POSITION_Y , this.POSITION_Z};
			return temp;
		}

		public double[] getHeadPoint()
		{
			double[] temp = {this.HEAD_X , this.HEAD_Y , this.HEAD_Z};
			return temp;
		}

		public double[] getNeckPoint()
		{
			double[] temp = {this.NECK_X , this.NECK_Y , this.NECK_Z};
			return temp;
		}
		
		public double[] getTorsoPoint()
		{
			double[] temp = {this.TORSO_X , this.TORSO_Y , this.TORSO_Z};
			return temp;
		}
		
		public double[] getLeftShoulderPoint()
		{
			double[] temp = {this.LEFT_SHOULDER_X , this.LEFT_SHOULDER_Y , this.LEFT_SHOULDER_Z};
			return temp;
		}

		public double[] getLeftElbowPoint()
		{
			double[] temp = {this.LEFT_ELBOW_X , this.LEFT_ELBOW_Y , this.LEFT_ELBOW_Z};
			return temp;
		}
		
		/**
		 * Used by isUserHandsUp, which reads only index 1.
		 */
		public double[] getLeftHandPoint()
		{
			double[] temp = {this.LEFT_HAND_X , this.LEFT_HAND_Y , this.LEFT_HAND_Z};
			return temp;
		}
		
		public double[] getRightShoulderPoint()
		{
			double[] temp = {this.RIGHT_SHOULDER_X , this.RIGHT_SHOULDER_Y , this.RIGHT_SHOULDER_Z};
			return temp;
		}

		public double[] getRightElbowPoint()
		{
			double[] temp = {this.RIGHT_ELBOW_X , this.RIGHT_ELBOW_Y , this.RIGHT_ELBOW_Z};
			return temp;
		}

		public double[] getRightHandPoint()
		{
			double[] temp = {this.RIGHT_HAND_X , this.RIGHT_HAND_Y , this.RIGHT_HAND_Z};
			return temp;
		}
		
		public double[] getLeftHipPoint()
		{
			double[] temp = {this.LEFT_HIP_X , this.LEFT_HIP_Y , this.LEFT_HIP_Z};
			return temp;
		}

		public double[] getLeftKneePoint()
		{
			double[] temp = {this.LEFT_KNEE_X , this.LEFT_KNEE_Y , this.LEFT_KNEE_Z};
			return temp;
		}

		public double[] getLeftFootPoint()
		{
			double[] temp = {this.LEFT_FOOT_X , this.LEFT_FOOT_Y , this.LEFT_FOOT_Z};
			return temp;
		}
		
		public double[] getRightHipPoint()
		{
			double[] temp = {this.RIGHT_HIP_X , this.RIGHT_HIP_Y , this.RIGHT_HIP_Z};
			return temp;
		}

		public double[] getRightKneePoint()
		{
			double[] temp = {this.RIGHT_KNEE_X , this.RIGHT_KNEE_Y , this.RIGHT_KNEE_Z};
			return temp;
		}

		/**
		 * As in every getter, index 0 is x, 1 is y and 2 is z, matching the argument order of the
		 * corresponding setter.
		 */
		public double[] getRightFootPoint()
		{
			double[] temp = {this.RIGHT_FOOT_X , this.RIGHT_FOOT_Y , this.RIGHT_FOOT_Z};
			return temp;
		}
		
		
		
	}	
	
}
