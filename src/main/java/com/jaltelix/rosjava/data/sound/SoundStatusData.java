package com.jaltelix.rosjava.data.sound;

/**
 * A sound player status: the file, its state and the current play position.
 */
public class SoundStatusData {

	private String fileName;
	private String status;
	private int current;

	public SoundStatusData(String fileName, String status, int current) {
		this.fileName = fileName;
		this.status = status;
		this.current = current;
	}
}
