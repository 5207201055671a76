package com.jaltelix.rosjava.data.facereccognition;

/**
 * One registered face: its id and name. toString gives the "id,name" row of the registry file.
 */
public class FaceRecognitionData {

	private String id;
	private String name;

	public FaceRecognitionData(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return id + "," + name;
	}
}
