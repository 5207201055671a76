package com.jaltelix.rosjava.reactive.simulator;

/**
 * {@link JSimulatorHumanPosition} 사람의 위치정보를 저장하기 위한 클래스 
 */
public class JSimulatorHumanPosition{
	
	private float x, y;
	
	/**
	 * 생성자, x,y 좌표로 사람의 위치를 구성한다.
	 * (모든 좌표는 씬의 부모 기준의 좌표계)
	 * @param x
	 * @param y
	 */
	public JSimulatorHumanPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}
	/**
	 * 사람의 x좌표 반환.
	 * (모든 좌표는 씬의 부모 기준의 좌표계)
	 * @return
	 */
	public float getX() {
		// Rounds only when read, to three decimals (1.23456 reads as 1.235). The stored x keeps
		// full precision.
		return (Math.round(x*1000))/1000f;
	}
	public void setX(float x) {
		this.x = x;
	}
	/**
	 * 사람의 y좌표 반환.
	 * (모든 좌표는 씬의 부모 기준의 좌표계)
	 * @return
	 */
	public float getY() {
		// Same three-decimal rounding on read as getX.
		return (Math.round(y*1000))/1000f;
	}
	public void setY(float y) {
		this.y = y;
	}
	
	
	public static void main(String args[]){
		float temp = 0.259235f;
		System.out.println(Math.round(temp*100)/100f);
	}
}
