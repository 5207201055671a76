package com.jaltelix.rosjava.util;

import cir_msgs.LipSyncRos_Control_SrvRequest;
import cir_msgs.LipSyncRos_Control_SrvResponse;
import cir_msgs.LipSyncRos_PlayLipsyncSong_SrvRequest;
import cir_msgs.LipSyncRos_PlayLipsyncSong_SrvResponse;
import cir_msgs.LipSyncRos_PlayLipsync_SrvRequest;
import cir_msgs.LipSyncRos_PlayLipsync_SrvResponse;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.utility.lock.Blocker;

import java.net.URI;

import org.ros.exception.RemoteException;
import org.ros.exception.ServiceNotFoundException;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.service.ServiceClient;
import org.ros.node.service.ServiceResponseListener;

/**
 * LipSync ROS Utility Class
 * <p/>
 * LipSync 모듈을 구동할 수 있는 Service 를 처리한다.
 * <p/>
 * 1) 문장 립싱크 2) 노래 파일 립싱크 3) 제어 명령(stop)
 * <p/>
 * 위 기능을 수행할 수 있는 서비스를 호출하는 클라이언트 서비스를 추가한다.
 */
public class LipSyncUtility extends AbstractNodeMain {

	/** 한 인스턴스만 가진다. */
	private static final LipSyncUtility __INSTANCE = new LipSyncUtility();

	public static LipSyncUtility getInstance() {
		return __INSTANCE;
	}

	/** 싱글턴이므로 외부 생성을 막는다. */
	private LipSyncUtility() {
	}

	/** NodeExeutor에서 사용되는 Node명칭 */
	@Override
	public GraphName getDefaultNodeName() {
		// The millisecond suffix keeps node names distinct when several instances start.
		return GraphName.of("LipSyncUtility" + System.currentTimeMillis());
	}

	/** 실행하고자 하는 Ros 서비스 클라이언트 객체 저장 */
	private ServiceClient<LipSyncRos_PlayLipsync_SrvRequest, LipSyncRos_PlayLipsync_SrvResponse> __play_lipsync = null;
	private ServiceClient<LipSyncRos_PlayLipsyncSong_SrvRequest, LipSyncRos_PlayLipsyncSong_SrvResponse> __play_lipsync_song = null;
	private ServiceClient<LipSyncRos_Control_SrvRequest, LipSyncRos_Control_SrvResponse> __control = null;

	private Blocker blocker = new Blocker();

	/** Node 실행시.. 등록한 Ros 클라이언트 서비스를 실행준비한다. */
	@Override
	public void onStart(ConnectedNode connectedNode) {
		// check service first
		checkService(connectedNode, "/lipsync_ros/play_lipsync");

		// Clients are created only after checkService sees play_lipsync registered. The song and
		// control services are not checked, so a client that fails is asked for again.
		// Retries every 2 s until every service is found, so the clients are all in place
		// before anything goes on.
		while (true) {
			try {
				/** 클라이언트 서비스 생성 */
				__play_lipsync = connectedNode.newServiceClient("/lipsync_ros/play_lipsync",
						"cir_msgs/LipSyncRos_PlayLipsync_Srv");
				__play_lipsync_song = connectedNode.newServiceClient("/lipsync_ros/play_lipsync_song",
						"cir_msgs/LipSyncRos_PlayLipsyncSong_Srv");
				__control = connectedNode.newServiceClient("/lipsync_ros/control", "cir_msgs/LipSyncRos_Control_Srv");
				// Released only once all three clients exist.
				blocker.release();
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

	/** 서비스가 등록될 때까지 500ms 간격으로 확인하며 대기한다. */
	private void checkService(ConnectedNode connectedNode, String serviceURI) {
		// Polls every 500 ms with no upper bound, so onStart does not return until the service
		// appears. Any exception, interrupt included, ends the loop and startup continues.
		boolean isEnd = false;
		try {
			while (!isEnd) {
				URI tempUri = connectedNode.lookupServiceUri(serviceURI);
				if (tempUri == null) {
					System.out.println("[LipSyncUtility]");
					System.out.println(" \t - service uri " + serviceURI + " is null... wait ");
					Thread.sleep(500);
				} else {
					isEnd = true;
					System.out.println("[LipSyncUtility] " + serviceURI + " is openned "
							+ connectedNode.lookupServiceUri(serviceURI));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("[LipSyncUtility] exception occured while checkService.");
		}
	}

	/** sentence를 립싱크하고 응답이 올 때까지 대기하는 방식으로 서비스 실행 */
	public void lipSync(String sentence) {

		blocker.take();
		/** Service 파라메터 설정 */
		LipSyncRos_PlayLipsync_SrvRequest request = __play_lipsync.newMessage();
		request.setSentence(sentence);
		// A new blocker per call keeps concurrent calls from releasing each other. It is released
		// on both success and failure, so a remote error does not leave the caller waiting.
		final Blocker responseblocker = new Blocker();

		/** Service 명령 실행 */
		__play_lipsync.call(request, new ServiceResponseListener<LipSyncRos_PlayLipsync_SrvResponse>() {

			@Override
			public void onSuccess(LipSyncRos_PlayLipsync_SrvResponse response) {
				responseblocker.release();
			}

			@Override
			public void onFailure(RemoteException exception) {
				responseblocker.release();
			}
		});
		// Holds the calling thread until this sentence's response arrives.
		responseblocker.take();
	}

	/** sentence를 립싱크하고 기다리지 않고 바로 리턴하는 형태로 서비스 실행 */
	public void lipSyncNowait(String sentence) {

		// Returns right after sending, so a following call may overlap this one.
		blocker.take();
		/** Service 파라메터 설정 */
		LipSyncRos_PlayLipsync_SrvRequest request = __play_lipsync.newMessage();
		request.setSentence(sentence);

		/** Service 명령 실행 */
		__play_lipsync.call(request, new ServiceResponseListener<LipSyncRos_PlayLipsync_SrvResponse>() {

			@Override
			public void onSuccess(LipSyncRos_PlayLipsync_SrvResponse response) {
			}

			@Override
			public void onFailure(RemoteException exception) {
			}
		});
	}

	/** 노래 파일을 립싱크 */
	public void lipSyncSong(String dirPath, String songName) {
		// Not awaited. Both callbacks ignore the result.
		blocker.take();
		LipSyncRos_PlayLipsyncSong_SrvRequest request = __play_lipsync_song.newMessage();
		request.setDirpath(dirPath);
		request.setFilename(songName);

		__play_lipsync_song.call(request, new ServiceResponseListener<LipSyncRos_PlayLipsyncSong_SrvResponse>() {

			@Override
			public void onSuccess(LipSyncRos_PlayLipsyncSong_SrvResponse response) {

			}

			@Override
			public void onFailure(RemoteException excpetion) {

			}
		});
	}

	/** lipsync를 stop */
	public void lipSyncStop() {

		blocker.take();
		LipSyncRos_Control_SrvRequest request = __control.newMessage();
		// "stop" is the only opname this class sends to the control service.
		request.setOpname("stop");

		__control.call(request, new ServiceResponseListener<LipSyncRos_Control_SrvResponse>() {

			@Override
			public void onSuccess(LipSyncRos_Control_SrvResponse response) {

			}

			@Override
			public void onFailure(RemoteException exception) {

			}
		});
	}

	public static void main(String[] arg) {

		RosNodeExecutor.execute(LipSyncUtility.getInstance());

		try {
			// Three seconds give the node time to start. lipSync also waits on the blocker.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		System.out.println("1111111111111");
		// i runs 1..15, sending "+1201+" through "+1215+". Each call waits for its response before
		// the next.
		for (int i = 1; i < 16; i++) {
			int intId = 1200 + i;
			LipSyncUtility.getInstance().lipSync("+" + intId + "+");
		}

		System.out.println("222222222222");
	}
}
