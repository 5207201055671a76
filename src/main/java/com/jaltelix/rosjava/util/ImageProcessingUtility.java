package com.jaltelix.rosjava.util;

import cir_msgs.ImageProcessing_Finish_Msg;
import cir_msgs.ImageProcessing_GoToGoal_SrvRequest;
import cir_msgs.ImageProcessing_GoToGoal_SrvResponse;
import cir_msgs.ImageProcessing_HumanCheck_SrvRequest;
import cir_msgs.ImageProcessing_HumanCheck_SrvResponse;
import cir_msgs.ImageProcessing_HumanStatus_Msg;
import cir_msgs.ImageProcessing_SetInitPose_SrvRequest;
import cir_msgs.ImageProcessing_SetInitPose_SrvResponse;
import cir_msgs.ImageProcessing_StartTrackinMode_SrvRequest;
import cir_msgs.ImageProcessing_StartTrackinMode_SrvResponse;
import cir_msgs.ImageProcessing_StopTrackinMode_SrvRequest;
import cir_msgs.ImageProcessing_StopTrackinMode_SrvResponse;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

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
 * 사용자 영상 인식 및 추종 Node와 연결하는 Utility로 ros java executor에 연결되어야 한다.
 * 
 * <ul> 영상처리 서비스를 호출하기 위해 서비스 클라이언트를 생성한다.
 * 	<li> setInitPose : SetInitPoseSrv 서비스 호출.
 *      <li> humanCheck : HumanCheckSrv 서비스 호출.
 *      <li> goToGoal : 목표 위치(x, y, angle)로 GoToGoalSrv 서비스 호출.
 *      <li> startTracking : 추적 모드 시작 서비스 호출.
 *      <li> stopTracking : 추적 모드 종료 서비스 호출.
 *      </li>
 * <ul> 영상처리 모듈로 부터 수신하는 이벤트 타입
 * 	<li> Finish : 추종 명령이 끝났을 때 수신.
 * 	<li> HumanStatus : 사용자 상태를 수신.
 * </ul>
 * 
 */
public class ImageProcessingUtility extends AbstractNodeMain {

	/** 싱글턴 인스턴스 */
	private static final ImageProcessingUtility __INSTANCE = new ImageProcessingUtility();

	/** NodeExecutor에서 사용하기 위해 Node명칭을 설정한다. */
	@Override
	public GraphName getDefaultNodeName() {
		// The millisecond suffix gives each start its own node name, so two instances in one ROS
		// graph do not share a name.
		return GraphName.of("ImageProcessingUtility" + System.currentTimeMillis());
	}

	/**
	 * Every client field stays null until onStart has run, so the service methods must not be
	 * called before the node is started by the executor.
	 */
	public static ImageProcessingUtility getInstance() {
		return __INSTANCE;
	}

	/** ROS Service Client객체를 보관 한다. */
	private ServiceClient<ImageProcessing_SetInitPose_SrvRequest, ImageProcessing_SetInitPose_SrvResponse> __setInitPoseClient = null;
	private ServiceClient<ImageProcessing_GoToGoal_SrvRequest, ImageProcessing_GoToGoal_SrvResponse> __goToGoalClient = null;
	private ServiceClient<ImageProcessing_HumanCheck_SrvRequest, ImageProcessing_HumanCheck_SrvResponse> __humanCheckClient = null;

	private ServiceClient<ImageProcessing_StartTrackinMode_SrvRequest, ImageProcessing_StartTrackinMode_SrvResponse> __startTrackingMode = null;

	private ServiceClient<ImageProcessing_StopTrackinMode_SrvRequest, ImageProcessing_StopTrackinMode_SrvResponse> __stopTrackingMode = null;

	/** ROS Subscriber객체를 보관한다. */
	private Subscriber<ImageProcessing_Finish_Msg> __finishSubscriber = null;
	private Subscriber<ImageProcessing_HumanStatus_Msg> __humanStatusSubscriber = null;

	/**
	 * 해당 클레스가 NodeExecutor 에 의해 실행된 이후 ImageProcessingUtility에서 사용할 서비스 클라이언드 및 Subscriber를
	 * 선언한다. <br>
	 * 실행하고자 하는 서비스에 필요한 파라메터의 명칭은 ServiceClient의 newMessage 메소드를 이용해 생성된
	 * 서비스 객체를 참조한다. <br>
	 * Subscriber를 등록하고 MessageListener를 통해 Ros로부터 생성되는 메세지를 리스닝하고 필요 한 처리를 한다.
	 */
	@Override
	public void onStart(ConnectedNode connectedNode) {
		// Subscribers are created only after all five clients succeed.
		// Retries every 2 s until every service is found, so the clients are all in place
		// before anything goes on.
		while (true) {
			try {
				__setInitPoseClient = connectedNode.newServiceClient("/ImageProcessingNode/SetInitPoseSrv",
						"cir_msgs/ImageProcessing_SetInitPose_Srv");
				__goToGoalClient = connectedNode.newServiceClient("/ImageProcessingNode/GoToGoalSrv",
						"cir_msgs/ImageProcessing_GoToGoal_Srv");
				__humanCheckClient = connectedNode.newServiceClient("/ImageProcessingNode/HumanCheckSrv",
						"cir_msgs/ImageProcessing_HumanCheck_Srv");
				// The type strings must match the cir_msgs names exactly, spelling included, while the
				// service paths use their own names.
				__startTrackingMode = connectedNode.newServiceClient("/ImageProcessingNode/StartTrackingSrv",
						"cir_msgs/ImageProcessing_StartTrackinMode_Srv");
				__stopTrackingMode = connectedNode.newServiceClient("/ImageProcessingNode/StopTrackingSrv",
						"cir_msgs/ImageProcessing_StopTrackinMode_Srv");

				__finishSubscriber = connectedNode.newSubscriber("/ImageProcessingNode/Finish",
						"cir_msgs/ImageProcessing_Finish_Msg");
				__humanStatusSubscriber = connectedNode.newSubscriber("/ImageProcessingNode/HumanStatus",
						"cir_msgs/ImageProcessing_HumanStatus_Msg");

				/** 추종 완료 이벤트 핸들러: 대기 중인 waitFinished를 깨운다. */
				__finishSubscriber.addMessageListener(new MessageListener<ImageProcessing_Finish_Msg>() {

					@Override
					public void onNewMessage(ImageProcessing_Finish_Msg msg) {
						System.out.println("receive finish state");
						System.out.println("\t command : " + msg.getCommand());

						// Only a pending goToGoal sets runningFlag, so Finish messages with nothing
						// pending are ignored. The flag is cleared under finishLock before signalling,
						// so waitFinished sees false when it wakes.
						if (runningFlag) {
							try {
								finishLock.lock();
								runningFlag = false;
								finishCondition.signalAll();
							} finally {
								finishLock.unlock();
							}
						}
					}

				});
				// Human status is only logged and changes no state here.
				__humanStatusSubscriber.addMessageListener(new MessageListener<ImageProcessing_HumanStatus_Msg>() {

					@Override
					public void onNewMessage(ImageProcessing_HumanStatus_Msg msg) {
						System.out.println("receive human status ");
						System.out.println("\t status : " + msg.getStatus());
					}
				});

				break;
			} catch (ServiceNotFoundException e) {
				e.printStackTrace();
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean runningFlag = false;

	private Lock finishLock = new ReentrantLock();
	private Condition finishCondition = finishLock.newCondition();
	/**
	 * 60 * 1000 = 60000 ms, one minute per await round.
	 */
	private static final long __DEF_IMAGEPROCESSING_FINISH_TIME_OUT = 60 * 1000;

	/**
	 * Blocks while a goToGoal is pending and returns at once if none is. The timeout does not end
	 * the wait: after each minute the loop rechecks runningFlag and waits again, so only a Finish
	 * message, a failed call or an interrupt ends it. An interrupt is printed, not rethrown.
	 */
	public void waitFinished() {

		try {
			finishLock.lock();
			while (runningFlag) {
				System.out.println("Image processing waitFinished...");
				finishCondition.await(__DEF_IMAGEPROCESSING_FINISH_TIME_OUT, TimeUnit.MILLISECONDS);

			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			finishLock.unlock();
		}
	}

	/**
	 * Returns as soon as the call is sent. The response arrives later on a ROS thread and is only
	 * logged.
	 */
	public void setInitPose() {
		/** Service 파라메터 설정 */
		ImageProcessing_SetInitPose_SrvRequest request = __setInitPoseClient.newMessage();

		/** Service 호출 */
		__setInitPoseClient.call(request, new ServiceResponseListener<ImageProcessing_SetInitPose_SrvResponse>() {
			@Override
			public void onSuccess(ImageProcessing_SetInitPose_SrvResponse response) {
				System.out.println("[ImageProcessingUtility] setInitPose");
			}

			@Override
			public void onFailure(RemoteException exception) {
			}
		});
	}

	public void humanCheck() {
		/** Service 파라메터 설정 */
		ImageProcessing_HumanCheck_SrvRequest request = __humanCheckClient.newMessage();

		/** Service 호출 */
		__humanCheckClient.call(request, new ServiceResponseListener<ImageProcessing_HumanCheck_SrvResponse>() {

			@Override
			public void onFailure(RemoteException exception) {
			}

			@Override
			public void onSuccess(ImageProcessing_HumanCheck_SrvResponse response) {
				System.out.println("[ImageProcessingUtility] humanCheck");
			}

		});
	}

	/**
	 * 목표 위치로 이동하는 서비스를 호출하기 위한 파라메터로 (x, y, angle)를 설정하고 실행 중 상태로 표시한다.
	 * 완료는 Finish 메세지로 통보되며 waitFinished로 대기할 수 있다.
	 * 
	 * @param x
	 * @param y
	 * @param angle
	 */
	public void goToGoal(final int x, final int y, final int angle) {

		// Set before the call so that a Finish arriving quickly is not ignored, and so that
		// waitFinished called right after blocks. A Finish message clears it, or a failed call.
		runningFlag = true;
		/** Service 파라메터 설정 */
		ImageProcessing_GoToGoal_SrvRequest request = __goToGoalClient.newMessage();

		// Coordinates and angle are passed through unchanged as ints.
		request.setMoveX(x);
		request.setMoveY(y);
		request.setAngle(angle);

		/** Service 호출 */
		__goToGoalClient.call(request, new ServiceResponseListener<ImageProcessing_GoToGoal_SrvResponse>() {
			// Success means the service accepted the goal. Reaching it is reported separately by
			// the Finish topic.
			@Override
			public void onSuccess(ImageProcessing_GoToGoal_SrvResponse response) {
				System.out.println("[ImageProcessingUtility] goToGoal");
				System.out.println(" x : " + x);
				System.out.println(" y : " + y);
				System.out.println(" t : " + angle);

			}

			@Override
			public void onFailure(RemoteException exception) {
				// No Finish message follows a failed call, so the wait ends here.
				try {
					finishLock.lock();
					runningFlag = false;
					finishCondition.signalAll();
				} finally {
					finishLock.unlock();
				}
			}

		});
	}

	/**
	 * 추적 모드를 시작하는 서비스를 호출한다.
	 */

	public void startTracking() {
		/** Service 파라메터 설정 */
		ImageProcessing_StartTrackinMode_SrvRequest request = __startTrackingMode.newMessage();

		// Like setInitPose, this does not wait for the response.
		__startTrackingMode.call(request, new ServiceResponseListener<ImageProcessing_StartTrackinMode_SrvResponse>() {

			@Override
			public void onSuccess(ImageProcessing_StartTrackinMode_SrvResponse response) {
				System.out.println("[ImageProcessingUtility] startTracking");
			}

			@Override
			public void onFailure(RemoteException exception) {
			}
		});
	}

	/**
	 * 추적 모드를 멈추는 서비스를 호출한다.
	 */
	public void stopTracking() {
		/** Service 파라메터 설정 */
		ImageProcessing_StopTrackinMode_SrvRequest request = __stopTrackingMode.newMessage();

		__stopTrackingMode.call(request, new ServiceResponseListener<ImageProcessing_StopTrackinMode_SrvResponse>() {

			@Override
			public void onSuccess(ImageProcessing_StopTrackinMode_SrvResponse response) {
				System.out.println("[ImageProcessingUtility] stopTracking");
			}

			@Override
			public void onFailure(RemoteException exception) {
			}
		});
	}

}
