package com.jaltelix.rosjava.data.service;

/**
 * 인터페이스에 정의 된 데이터 중 특정 종류의 데이터를 반환할 때 사용하는 구조체
 *
 */
public class ServiceEventData {
	public enum ServiceEventType {
		Default,
		TraceData,
		MotionData,
		HandTraceData,
		MentData,
		MotionScoreData,
		SoundStatusData
	}
	
	private ServiceEventType __thisDataType = ServiceEventType.Default;
	/**
	 * The type is fixed at construction. getType returns this tag, which says nothing about the
	 * runtime class of the object from getData.
	 */
	public ServiceEventData(ServiceEventType type) {
		this.__thisDataType = type;
	}
	
	private Object __thisObject = null;
	
	public void setData(Object object) {
		this.__thisObject = object;
	}
	
	public Object getData() {
		return this.__thisObject;
	}
	
	/**
	 * 데이터 종류 반환(not type instanceof)
	 * @return
	 */
	public ServiceEventType getType() {
		return this.__thisDataType;
	}
}
