/*
 * Debug and utility helpers for the packet protocol: a check of a header's validation code,
 * console dumps of a header and a buffer, and a conversion of an int to its unsigned value. The
 * main method prints the bit widths of Java's primitive types.
 */
package com.jaltelix.rosjava.reactive.device.protocol;

import com.jaltelix.rosjava.reactive.device.DeviceDefinition;

public class Packet {


	private char[] buffer = null;
	
	void allocate_buffer(char datatype, int count) {
		buffer = new char[count];
	}
	
	/**
	 * A header counts as valid only when its validation field equals
	 * DeviceDefinition.PACKET_VALIDATAION_VALUE; no other field is checked.
	 */
	boolean isvalidpacket(Packetheader header) {
		if (header.getValidation() == DeviceDefinition.PACKET_VALIDATAION_VALUE) return true;
		else
		return false;
	}
	
	boolean validatepacket(Packet packet) {

		return false;
		
	}
	
	
	void create_request_body(Packetbody body) {
	
	}
	
	void create_response_body(Packetbody body) {
		
	}
	
	void printheader(Packetheader header) {
		System.out.println("--- header --- ");
		System.out.println("header [validation : " + header.getValidation() + "   device : " + header.getDevice() + "] command(" + 
	              header.getCommand() + ") count(" + header.getDatacount() + ") errorno(" + header.getErrono() + ") datatype(" + header.getDatatype() + ")");
	}
	
	void print_buffer(char datatype, char[] buffer, int count) {
		System.out.print("[");
		for (int i=0;i<count;i++) {
			System.out.println(buffer[i]);
		}
		System.out.println("]");
	}
	
	void copy_packet(Packet dest, Packet src) {
		
	}
	
	/**
	 * Masks the int into a long, so the sign bit becomes a value bit: -1 gives 4294967295 and 5
	 * stays 5.
	 */
	public static long unsigned32(int n) {
		return n & 0xFFFFFFFFl;
	}

	public static void main(String[] argv) {
		System.out.println("Integer \t: " + Integer.SIZE + "");
		System.out.println("Character \t: " + Character.SIZE + "");
		System.out.println("Short \t\t: " + Short.SIZE + "");
		System.out.println("Long \t\t: " + Long.SIZE + "");
		System.out.println("Float \t\t: " + Float.SIZE + "");
		System.out.println("Double \t\t: " + Double.SIZE + "");

		
	}
}
