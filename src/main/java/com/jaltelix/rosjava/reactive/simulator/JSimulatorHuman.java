package com.jaltelix.rosjava.reactive.simulator;

/**
 * 
 * {@link JSimulatorHuman} 사람 객체에 대한 명령, 정보 요청 Interface
 *
 */
public interface JSimulatorHuman {
	
	/**
	 * humanName 의 사람을 순차적으로 이동시켜줌
	 * @param humanName
	 */
	public void humanMove(String humanName);
	/**
	 * humanName 의 사람 동작 중지
	 * @param humanName
	 */
	public void humanStop(String humanName);
	
	/**
	 * humanName 의 사람을 이동시킬 목적지 추가
	 * @param humanName
	 * @param x
	 * @param y
	 */
	public void addMovePoint(String humanName, float x, float y);
	/**
	 * humanName 의 사람을 이동시킬 목적지중 (x,y) 의 위치의 목적지 제거.
	 * (모든 좌표는 씬의 부모 기준의 좌표계)
	 * @param humanName
	 * @param x
	 * @param y
	 */
	public void removePoint(String humanName, float x, float y);
	/**
	 * humanName 의 사람을 이동시키기 위해 추가한 목적지를 모두 제거.
	 * @param humanName
	 */
	public void removeAllPoint(String humanName);
	/**
	 * humanName 사람의 현재 위치를 반환.
	 * @param humanName
	 * @return
	 */
	public JSimulatorHumanPosition getPosition(String humanName);
}
