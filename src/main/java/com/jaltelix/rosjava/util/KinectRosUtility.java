package com.jaltelix.rosjava.util;

import cir_msgs.CirKinect_Control_SrvRequest;
import cir_msgs.CirKinect_Control_SrvResponse;
import cir_msgs.CirKinect_DetectedPose_Msg;
import cir_msgs.CirKinect_ZoneUserStateList_Msg;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.util.listener.UtilityMessageListenerFactory;
import com.jaltelix.utility.lock.Blocker;

import java.util.List;

import org.ros.exception.RemoteException;
import org.ros.exception.ServiceNotFoundException;
import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.service.ServiceClient;
import org.ros.node.service.ServiceResponseListener;
import org.ros.node.topic.Subscriber;

/**
 * Kinect ROS Utility Class
 * 
 * Kinect Ros의 control 서비스로 기능을 켜고 끄며, Kinect Ros로부터
 * <ul>
 * <li> 사용자 포즈 : "KinectRosPos::" 접두어로 ID,포즈ID 목록
 * <li> 존 사용자 상태 : "KinectRosZoneUser::" 접두어로 ID,상태 목록
 * </ul>
 * 를 수신하여 UtilityMessageListenerFactory를 통해 사용하는 측에 전달한다.
 * 
 */
public class KinectRosUtility extends AbstractNodeMain {

	/** NodeExecutor를 통해 실행되는 Node명칭을 설정 */
	@Override
	public GraphName getDefaultNodeName() {
		// The millisecond suffix keeps node names distinct when several instances start.
		return GraphName.of("KinectRosUtility" + System.currentTimeMillis());
	}

	private static KinectRosUtility __INSTANCE = new KinectRosUtility(); // singleton

	public static KinectRosUtility getInstance() {
		return __INSTANCE;
	}

	/** ROS Service Client 객체 */
	private ServiceClient<CirKinect_Control_SrvRequest, CirKinect_Control_SrvResponse> __control = null;

	private Subscriber<CirKinect_DetectedPose_Msg> __detected_pose = null;
	private Subscriber<CirKinect_ZoneUserStateList_Msg> __zone_user_state_list = null;

	private Blocker blocker = new Blocker();

	/** Node가 NodeExecutor에 의해서 실행된 이후 서비스 클라이언트와 Subscriber를 선언 */
	@Override
	public void onStart(ConnectedNode connectedNode) {

		// A missing control service does not stop startup. Subscribers are still registered and
		// the blocker still released, with __control left null.
		try {
			__control = connectedNode.newServiceClient("/kinect_ros/control", "cir_msgs/CirKinect_Control_Srv");

		} catch (ServiceNotFoundException e) {
			e.printStackTrace();
		}

		__detected_pose = connectedNode.newSubscriber("/kinect_ros/detected_users_pose",
				"cir_msgs/CirKinect_DetectedPose_Msg");

		__zone_user_state_list = connectedNode.newSubscriber("/kinect_ros/user_zone_state_list_result",
				"cir_msgs/CirKinect_ZoneUserStateList_Msg");

		__detected_pose.addMessageListener(new MessageListener<CirKinect_DetectedPose_Msg>() {
			@Override
			public void onNewMessage(CirKinect_DetectedPose_Msg msg) {
				StringBuilder builder = new StringBuilder();
				builder.append("KinectRosPos::");
				// IDs and pose IDs are paired by index, so getPoseID must be at least as long as
				// getIDs. For example, IDs [3,5] with poses [1,2] give "KinectRosPos::3,1|5,2|".
				for (int i = 0; i < msg.getIDs().length; i++) {
					builder.append(msg.getIDs()[i]).append(",").append(msg.getPoseID()[i]).append("|");
				}
				String result = builder.toString();
				UtilityMessageListenerFactory.getInstance().handle(result);
			}
		});

		// 존 사용자 상태 리스너
		__zone_user_state_list.addMessageListener(new MessageListener<CirKinect_ZoneUserStateList_Msg>() {
			@Override
			public void onNewMessage(CirKinect_ZoneUserStateList_Msg msg) {
				// Tracking IDs and states are paired by index, so stateList needs at least
				// ids.length entries. For example, ids [7] with states ["IN"] give
				// "KinectRosZoneUser::7,IN|".
				long[] ids = msg.getTrackingIDs();
				List<String> stateList = msg.getStates();

				String result = "KinectRosZoneUser::";
				for (int i = 0; i < ids.length; i++) {
					result += ids[i] + "," + stateList.get(i) + "|";
				}

				// An empty list still sends a message,
				// "KinectRosZoneUser::NON_UER_ID,ANYONE_NOT_TRACKED", with no trailing bar, so
				// listeners hear when tracking stops.
				if (ids.length == 0) {
					// 추적된 사용자가 없을 때
					result += "NON_UER_ID,ANYONE_NOT_TRACKED";
				}
				UtilityMessageListenerFactory.getInstance().handle(result);
			}
		});

		// Released only after both listeners are attached. waitOnStart and setControl take this
		// same blocker.
		blocker.release();
	}

	public void waitOnStart() {
		blocker.take();
	}

	/**
	 * KinectRos Service에 opName 값의 Push Event를 전달한다. <p/>
	 * 
	 * 사용할 수 있는 Pushed Event의 종류는 아래의 목록을 참고한다.
	 * <ul>
	 * <li>Mouse Interface : mouseOn, mouseOff (mouse interface를 활성화, 비활성화)
	 * <li>Pose Detection : poseDetectionOn, poseDetectionOff (사용자 포즈 검출을 활성화 비활성화)
	 * </ul>
	 */
	public void setControl(String opName) {
		// Taken before touching __control, which is assigned in onStart. The reply is not awaited.
		blocker.take();
		// The control service was not found at start: nothing can be sent.
		if (__control == null)
			return;
		/** KinectControl Service 파라메터 설정 */
		CirKinect_Control_SrvRequest request = __control.newMessage();
		request.setOpname(opName);

		__control.call(request, new ServiceResponseListener<CirKinect_Control_SrvResponse>() {
			@Override
			public void onSuccess(CirKinect_Control_SrvResponse response) {
				System.out.println("setControl success " + response.getResult());
			}

			@Override
			public void onFailure(RemoteException exception) {
			}
		});
	}

	public void mouseOn() {
		setControl("mouseOn");
	}

	public void mouseOff() {
		setControl("mouseOff");
	}

	public void detectPoseOn() {
		setControl("poseDetectionOn");
	}

	public void detectPoseOff() {
		setControl("poseDetectionOff");
	}

	public void detectFlagPoseOn() {
		setControl("poseFlagUpDownOn");
	}

	public void detectFlagPoseOff() {
		setControl("poseFlagUpDownOff");
	}

	public void zoneUsersOn() {
		setControl("zoneUsersOn");
	}

	public void zoneUsersOff() {
		setControl("zoneUsersOff");
	}

	public void specificZoneOn() {
		setControl("specificZoneOn");
	}

	public void specificZoneOff() {
		setControl("specificZoneOff");

	}

	public void attentionOn() {
		setControl("attentionOn");
	}

	public void attentionOff() {
		setControl("attentionOff");
	}

	/**
	 * Executes the node, waits for onStart to finish, and only then sends the control request.
	 */
	public static void main(String[] arg) {

		RosNodeExecutor.execute(KinectRosUtility.getInstance());
		KinectRosUtility.getInstance().waitOnStart();
		KinectRosUtility.getInstance().detectPoseOn();
	}
}
