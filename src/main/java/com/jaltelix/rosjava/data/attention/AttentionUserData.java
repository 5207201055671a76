/*
 * Holds one tracked user's tracking id and status string, built by AttentionUserDataContainer
 * while it parses an "AZU::" message.
 */
package com.jaltelix.rosjava.data.attention;

public class AttentionUserData {

	private String trackingId;
	private String status;
	
	
	public String getTrackingId() {
		return trackingId;
	}
	public void setTrackingId(String trackingId) {
		this.trackingId = trackingId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
