/*
 * Holds a 3-byte sync packet, a validation code followed by a sync type, and converts it to and
 * from bytes for MessageSender and MessageReceiver. Unlike Packetheader, it uses ByteBuffer's
 * default big-endian order. Both toBytes and toPacket use that order, so they round-trip with each
 * other.
 */
package com.jaltelix.rosjava.reactive.device.protocol;

import com.jaltelix.rosjava.reactive.device.DeviceDefinition;

import java.io.IOException;
import java.nio.ByteBuffer;

public class Synpacket {
	
	private char validation = 0;                                             // 확인용 code                  
	private byte syntype = 0;
	public final static int SIZE = Character.SIZE/8 + Byte.SIZE/8;
	public final static Synpacket INVALID = new Synpacket();

	
	public Synpacket(char val, byte synType) {
		this.validation = val;
		this.syntype = synType;
	}
	
	public Synpacket() {
		
	}
	
	/**
	 * Sets the validation code, so a packet set up this way passes validate.
	 */
	public void initialze(byte syntype) {
		this.validation = DeviceDefinition.PACKET_VALIDATAION_VALUE;
		this.syntype = syntype;
	}

	public char getValidation() {
		return validation;
	}

	public void setValidation(char validation) {
		this.validation = validation;
	}

	public byte getSyntype() {
		return syntype;
	}

	public void setSyntype(byte syntype) {
		this.syntype = syntype;
	}
	
	public byte[] toBytes() {
		ByteBuffer buffer =  ByteBuffer.allocate(SIZE);
		buffer.putChar(validation);
		buffer.put(syntype);
		return buffer.array();
	}
	
	
	/**
	 * Needs at least 3 bytes; extra bytes are ignored.
	 */
	public static Synpacket toPacket(byte[] buffer) {
		ByteBuffer bbuffer = ByteBuffer.wrap(buffer);
		char validation = bbuffer.getChar();
		byte syntype = bbuffer.get();
		
		return new Synpacket(validation, syntype);
	}
	
	/**
	 * Checks only the validation code; the sync type is not checked.
	 */
	public void validate() throws IOException {
		if (validation != DeviceDefinition.PACKET_VALIDATAION_VALUE) {
			throw new IOException("Synpacket validation fault");
		}
	}

	public String toHex() {
		StringBuilder sb = new StringBuilder();
		
		sb.append(String.format("%04x", (short)validation));
		sb.append(" ");
		sb.append(String.format("%02x", syntype));
		return sb.toString();
	}
}
