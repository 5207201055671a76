/*
 * Writes protocol frames to an output stream through a buffer: raw bytes, a sync packet, a header
 * alone, or a header followed by its body. Every send flushes at once, so nothing waits in the
 * buffer between calls.
 */
package com.jaltelix.rosjava.reactive.device.protocol;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MessageSender {

	private BufferedOutputStream out = null;
	
	/**
	 * Leaves the stream unset, so the send methods and close need an instance built with the
	 * stream constructor.
	 */
	public MessageSender() {
		
	}
	public MessageSender(OutputStream out) {
		 this.out =  new BufferedOutputStream(out);
	}
	
	
	public void send(byte[] buffer, int size) throws IOException {
		out.write(buffer, 0, size);
		out.flush();
	}
	
	public void sendsynpacket(Synpacket packet) throws IOException {
		byte[] temp = packet.toBytes();
		out.write(temp, 0, temp.length);
		out.flush();
	}
	
	
	public void send(Packetheader reqh) throws IOException {
		byte[] buffer = Packetheader.toBytes(reqh);
		out.write(buffer, 0, buffer.length);
		out.flush();
	}
	
	
	/**
	 * The header bytes go out before the body, and both share one flush.
	 */
	public void send(Packetheader reqh, Packetbody body) throws IOException {
		byte[] buffer = Packetheader.toBytes(reqh);
		byte[] bbuffer = body.getBytes();
		out.write(buffer, 0, buffer.length);
		out.write(bbuffer, 0, bbuffer.length);
		out.flush();
	}
	
	/**
	 * An IOException on close is printed and not passed to the caller.
	 */
	public void close() {
		try {
			out.close();
		} catch (IOException e ) {
			e.printStackTrace();
		}
	}

}
