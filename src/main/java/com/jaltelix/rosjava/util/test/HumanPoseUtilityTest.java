/*
 * Starts the HumanPoseUtility node, waits three seconds, then polls isUserHandsUp every 200 ms on
 * a background thread and prints a banner each time it returns true.
 */
package com.jaltelix.rosjava.util.test;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.util.HumanPoseUtility;

public class HumanPoseUtilityTest {
	private boolean isEnd=false;
	
	
	public HumanPoseUtilityTest(){
		RosNodeExecutor.execute(HumanPoseUtility.getInstance());
	
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		this.createCheckHumanPoseThread();
	}
	
	
	
	private void createCheckHumanPoseThread(){
		new Thread(new  Runnable(){
			@Override
			public void run() {
				// isEnd is read by the polling thread; the loop runs only while it is false.
				while(!isEnd){
					boolean flag = HumanPoseUtility.getInstance().isUserHandsUp();
					
					// A pose held for one second prints about five banners, one per 200 ms poll.
					if(flag){
						System.out.println("---------");
						System.out.println(" EE! EE! ");
					}
					
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			}}).start();
	}
	
	
	
	public static void main(String[] args){
		new HumanPoseUtilityTest();
	}
	
}
