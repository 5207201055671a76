/*
 * Singleton that lets a caller wait on a finish condition. waitFinished holds finishLock and keeps
 * waiting on finishCondition for as long as runningFlag is true. runningFlag starts out false, and
 * none of the other methods here changes it or signals the condition.
 */
package com.jaltelix.rosjava.util;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SilbotKinectUtility {

	private static final SilbotKinectUtility __INSTANCE = new SilbotKinectUtility();
	/**
	 * 1000 * 10 = 10,000 ms, which is the longest a single await lasts before the loop checks
	 * runningFlag again.
	 */
	private static final long __DEF_FINISH_TIME_OUT = 1000 * 10;
	private static final String __SILBOT_KINECT_URL = "";
	
	private boolean runningFlag = false;
	
	private Lock finishLock = new ReentrantLock();
	private Condition finishCondition = finishLock.newCondition();
	
	public static SilbotKinectUtility getInstance() {
		return __INSTANCE;
	}
	
	private SilbotKinectUtility() {
		
	}
	
	public static String getUrl() {
		return __SILBOT_KINECT_URL;
	}
	
	public void humanAttentionStart() {
		
	}
	
	public void humanAttentionStop() {
	}
	
	public void attentionSeat(int seatNumber) {
	}
	
	public boolean peopleChange() {
		return true;
	}
	
	public void waitFinished() {
		try{
			finishLock.lock();
			// The while loop checks the flag again after each timeout or wakeup, because an await
			// can return without the flag having changed.
			while(runningFlag) {
				finishCondition.await(__DEF_FINISH_TIME_OUT, TimeUnit.MILLISECONDS);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			finishLock.unlock();
		}
	}
}
