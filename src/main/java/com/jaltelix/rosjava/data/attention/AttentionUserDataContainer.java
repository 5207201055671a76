/*
 * Keeps the latest attention state per tracking id from text messages that arrive through
 * handleMessage once addListener registers the singleton with the listener factory. "AZU::"
 * messages replace the whole set of ids and their statuses. "ADP::" messages set poses only for
 * ids that already have a status. Names are stored only through setName. handleMessage, setName,
 * resetPoseData and the readers are synchronized on the singleton, so a reader never sees a
 * half-applied message. Unknown ids read as null status, "-1" pose and "NONE" name.
 */
package com.jaltelix.rosjava.data.attention;

import com.jaltelix.rosjava.RosNodeExecutor;
import com.jaltelix.rosjava.util.AttentionKinectUtility;
import com.jaltelix.rosjava.util.listener.UtilityMessageListener;
import com.jaltelix.rosjava.util.listener.UtilityMessageListenerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class AttentionUserDataContainer implements UtilityMessageListener{


	private static AttentionUserDataContainer __instance = new AttentionUserDataContainer();
	
	public static AttentionUserDataContainer getInstance(){
		return __instance;
	}
	
	/**
	 * This map alone defines which ids are current: getSize and getIdList read only it. Pose and
	 * name entries stay in their maps after an id drops out of an "AZU::" message.
	 */
	private Map<String,String> idStatusMap = new HashMap<String, String>();
	
	private Map<String,String> idPoseMap = new HashMap<String, String>();
	private Map<String,String> idNameMap = new HashMap<String, String>();
	
	private AttentionUserDataContainer(){
		
	}
	public void addListener(){
		UtilityMessageListenerFactory.getInstance().addListener(this);
	}
	
	public void removeListener(){
		UtilityMessageListenerFactory.getInstance().removeListener(this);
	}
	/**
	 * unused !!!! 
	 */
	private void setDefalut(){
		
	}
	
	public synchronized String getStatusByID(String id){
		if(idStatusMap.containsKey(id)){
			return idStatusMap.get(id);
		}
		return null;
	}
	
	public synchronized String getPoseByID(String id){
		
		if(idPoseMap.containsKey(id)){
			return idPoseMap.get(id);
		}
		return "-1";
	}

	public synchronized String getNameByID(String id){
		System.out.println("getNameByID id " + id);
		if(idNameMap.containsKey(id)){
			System.out.println("getNameByID name " + idNameMap.get(id));
			return idNameMap.get(id);
		}
		return "NONE";
	}
	public synchronized void setName(String id, String name){
		System.out.println("setName id : " +  id + " , name : " + name);
		idNameMap.put(id, name);
	}
	
	// 모든 id의 위치정보를 -1로 리셋
	public synchronized void resetPoseData(){
		// Replacing the value of an existing key is not a structural change, so writing while
		// iterating keySet does not throw ConcurrentModificationException.
		for(String id : idPoseMap.keySet()) {	
			idPoseMap.put(id, "-1");
		}

	}
	
	public synchronized int getSize(){
		return idStatusMap.size();
	}
	
	public synchronized List<String> getIdList(){
		List<String> idList = new ArrayList<String>();
		for(String id : idStatusMap.keySet()){
			idList.add(id);
		}
		return idList;
	}
	
	private boolean containsId(List<AttentionUserData> userList, String id){
		for(AttentionUserData d : userList){
			if(id.equals(d.getTrackingId())){
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Ids to drop are collected first because removing from idStatusMap while iterating its keySet
	 * would throw ConcurrentModificationException. The incoming entries then add new ids or
	 * overwrite the status of existing ones.
	 */
	private void mergeList(List<AttentionUserData> tempList){
		List<String> removeList = new ArrayList<String>();
		
		for(String key : idStatusMap.keySet()){
			if(!containsId(tempList, key)){
				removeList.add(key);
			}
		}
		for(String removeId : removeList){
			idStatusMap.remove(removeId);
		}
		
		for(AttentionUserData d : tempList){
			idStatusMap.put(d.getTrackingId(), d.getStatus());
		}	
	}
	
	@Override
	public synchronized void handleMessage(String msg) {
		
		// A bare "AZU::" means no users are present, so only statuses are cleared; poses and names
		// are kept.
		if(msg.equals("AZU::")){
			idStatusMap.clear();		
		}
		else if(msg.startsWith("AZU::")){
			
			// Drops the trailing separator. For example, "AZU::1||5::0||-1::" becomes
			// "1||5::0||-1" after the prefix is removed. StringTokenizer treats each ':' and each
			// '|' as a single delimiter and skips empty tokens. This gives the entries "1||5" and
			// "0||-1", so id 5 gets status "1" and id -1 is skipped.
			String r = msg.substring(0, msg.length() - 2);
			r = r.replace("AZU::", "");
			
			StringTokenizer st = new StringTokenizer(r,"::");
			
			List<AttentionUserData> tempList = new ArrayList<AttentionUserData>();
			
			while(st.hasMoreTokens()){
				
				String ud = st.nextToken();
				StringTokenizer st2 = new StringTokenizer(ud,"||");
				
				// Each entry is status first, then id. An entry without a second '|'-separated
				// part throws NoSuchElementException and leaves the maps unchanged.
				String status = st2.nextToken();
				String id = st2.nextToken();
				if(!id.equals("-1")){
					AttentionUserData ad = new AttentionUserData();
					ad.setStatus(status);
					ad.setTrackingId(id);
					tempList.add(ad);
				}
			}
			mergeList(tempList);
		}		
		else if(msg.startsWith("ADP::")){
			// The format is "id,pose" pairs joined by '|'. For example, "ADP::5,2|7,1" stores pose
			// "2" for id 5 only if id 5 already has a status, and likewise for id 7.
			String r = msg.replace("ADP::", "");
			
			StringTokenizer st = new StringTokenizer(r,"|");
			
			while(st.hasMoreTokens()){
				String ud = st.nextToken();
				StringTokenizer st2 = new StringTokenizer(ud,",");
				String id = st2.nextToken();
				String pose = st2.nextToken();
				
				if(!id.equals("-1")){
					// The lock is reentrant, so calling this synchronized getter from within
					// handleMessage does not block.
					String status = getStatusByID(id);
					
					if(status != null){ // 이전에 인식된 id
						idPoseMap.put(id,pose);
					}
				}
			}
		}
	}
	
	/**
	 * Demo: registers the listener, starts the Kinect utility node, waits 3 s for messages, then
	 * prints every id's status and pose every 500 ms until the process is killed.
	 */
	public static void main(String args[]){
		AttentionUserDataContainer.getInstance().addListener();
		
		RosNodeExecutor.execute(AttentionKinectUtility.getInstance());
		
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		while(true){
		System.out.println("==========================");
		for(String key : AttentionUserDataContainer.getInstance().getIdList()){
			System.out.println("id : " + key);
			System.out.println("status : " + AttentionUserDataContainer.getInstance().getStatusByID(key));
			System.out.println(AttentionUserDataContainer.getInstance().getPoseByID(key));
		}

		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		}
	}
}
