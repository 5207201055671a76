package com.jaltelix.rosjava.reactive.simulator;

import cir_msgs.Simulator_Human_Msg;

import com.jaltelix.rosjava.RosNodeExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ros.message.MessageListener;
import org.ros.namespace.GraphName;
import org.ros.node.AbstractNodeMain;
import org.ros.node.ConnectedNode;
import org.ros.node.topic.Publisher;
import org.ros.node.topic.Subscriber;

/**
 * 
 * {@link JSimulatorHumanRosStub} 사람 객체에 대한 명령, 정보 요청 Interface 의 Ros Stub Class
 *
 */
public class JSimulatorHumanRosStub extends AbstractNodeMain implements JSimulatorHuman{

	/**
	 * These fields stay null until onStart runs, so calling any command or getPosition before the
	 * node starts throws NullPointerException.
	 */
	private Publisher<Simulator_Human_Msg> __human_publisher = null;
	private Subscriber<Simulator_Human_Msg> __human_subscriber = null;
	private ConnectedNode __node = null;
	private Map<String, JSimulatorHumanPosition> positionMap = null;
	@Override
	public GraphName getDefaultNodeName() {
		// The millisecond suffix gives instances started at different times different node names.
		return GraphName.of("JSimulatorHumanRosStub" + System.currentTimeMillis());
	}

	@Override
	public void onStart(ConnectedNode node) {
		positionMap = new ConcurrentHashMap<String, JSimulatorHumanPosition>();
		__node = node;
		// Commands go out on one topic and replies come back on another, with the same message
		// type in both directions.
		__human_publisher = node.newPublisher("/SimulatorNode/Human/commands", "cir_msgs/Simulator_Human_Msg");
		__human_subscriber = node.newSubscriber("/SimulatorNode/Human/data", "cir_msgs/Simulator_Human_Msg");
		
		__human_subscriber.addMessageListener(new MessageListener<Simulator_Human_Msg>() {

			@Override
			public void onNewMessage(Simulator_Human_Msg msg) {
				String id = msg.getId();
				String command = msg.getCommand();
				// Only GET_HUMAN_POSITION replies are used. Every other command arriving on the
				// data topic is ignored.
				if(command.equals("GET_HUMAN_POSITION")){
					// A reply needs at least two params (x, then y). With fewer, get throws
					// IndexOutOfBoundsException, which is not caught here.
					String paramX = msg.getParam().get(0);
					String paramY = msg.getParam().get(1);
					try{
						float x = Float.parseFloat(paramX);
						float y = Float.parseFloat(paramY);
						JSimulatorHumanPosition position = new JSimulatorHumanPosition(x, y);
						// The newest reply for an id replaces the earlier one. If a number fails
						// to parse, the exception is logged and the previous position stays.
						positionMap.put(id, position);
					}catch(NumberFormatException e){
						e.printStackTrace();
					}
				}
			}
			
		});
	}

	
	
	/**
	 * humanName 의 사람을 순차적으로 이동시켜줌
	 * @param humanName
	 */
	@Override
	public void humanMove(String humanName){
		// No params are sent; the move follows the points queued earlier with addMovePoint.
		Simulator_Human_Msg msg = __human_publisher.newMessage();
		msg.setId(humanName);
		msg.setCommand("HUMAN_MOVE");
		
		__human_publisher.publish(msg);
	}
	/**
	 * humanName 의 사람 동작 중지
	 * @param humanName
	 */
	@Override
	public void humanStop(String humanName){
		Simulator_Human_Msg msg = __human_publisher.newMessage();
		msg.setId(humanName);
		msg.setCommand("HUMAN_STOP");
		
		__human_publisher.publish(msg);
	}
	
	/**
	 * humanName 의 사람을 이동시킬 목적지 추가
	 * (모든 좌표는 씬의 부모 기준의 좌표계)
	 * @param humanName
	 * @param x
	 * @param y
	 */
	@Override
	public void addMovePoint(String humanName, float x, float y){
			Simulator_Human_Msg msg = __human_publisher.newMessage();
			msg.setId(humanName);
			msg.setCommand("ADD_POINT");
			// Coordinates travel as text from String.valueOf, e.g. 3.9f becomes "3.9".
			List<String> paramList = new ArrayList<>();
			paramList.add(String.valueOf(x));
			paramList.add(String.valueOf(y));
			msg.setParam(paramList);
			__human_publisher.publish(msg);
	}
	/**
	 * humanName 의 사람을 이동시킬 목적지중 (x,y) 의 위치의 목적지 제거.
	 * (모든 좌표는 씬의 부모 기준의 좌표계)
	 * @param humanName
	 * @param x
	 * @param y
	 */
	@Override	
	public void removePoint(String humanName, float x, float y){
			Simulator_Human_Msg msg = __human_publisher.newMessage();
			msg.setId(humanName);
			// The point to remove is identified by its coordinates, sent as text in the same way
			// as ADD_POINT.
			msg.setCommand("REMOVE_POINT");
			List<String> paramList = new ArrayList<>();
			paramList.add(String.valueOf(x));
			paramList.add(String.valueOf(y));
			msg.setParam(paramList);
			__human_publisher.publish(msg);
	}
	/**
	 * humanName 의 사람을 이동시키기 위해 추가한 목적지를 모두 제거.
	 * @param humanName
	 */
	@Override	
	public void removeAllPoint(String humanName){
			Simulator_Human_Msg msg = __human_publisher.newMessage();
			msg.setId(humanName);
			msg.setCommand("REMOVE_POINT_ALL");
			__human_publisher.publish(msg);
	}
	/**
	 * humanName 사람의 현재 위치를 반환.
	 * (모든 좌표는 씬의 부모 기준의 좌표계)
	 * @param humanName
	 * @return
	 */
	@Override
	public JSimulatorHumanPosition getPosition(String humanName){
		// This only reads what the simulator has already pushed; nothing here sends a position
		// request. An unknown name gets a new (0,0), which looks the same as a human standing at
		// the origin.
		if(positionMap.containsKey(humanName)){
			return positionMap.get(humanName);
		}else{
			return new JSimulatorHumanPosition(0f, 0f);
		}
	}
	
	
	
	
	public static void main(String args[]){
		final JSimulatorHumanRosStub human = new JSimulatorHumanRosStub();
		RosNodeExecutor.execute(human);
		
		try {
			// Gives the node time to start so the publisher exists before the first command.
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		human.addMovePoint("Human3", 3.9f, -3.6f);
		human.humanMove("Human3");
		
		
		Thread temp = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Prints the cached position every 100 ms.
				for(int i = 0; i < 10000000; i++){
					JSimulatorHumanPosition position = human.getPosition("Human3");
					System.out.println("position (  "+position.getX()+" , "+position.getY()+" ) ");
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		temp.start();
	}
	
}
