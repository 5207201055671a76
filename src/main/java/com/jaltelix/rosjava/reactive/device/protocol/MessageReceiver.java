package com.jaltelix.rosjava.reactive.device.protocol;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads framed packets from one input stream. The stream is buffered so the small fixed-size reads
 * do not each go to the source.
 */
public class MessageReceiver {


	private BufferedInputStream connection = null;
	
	public MessageReceiver(InputStream conn) {
		this.connection = new BufferedInputStream(conn); 
	}
	
	
	public Synpacket readsynPacket() throws IOException {
		int readSize = 0;
		byte[] buffer = new byte[Synpacket.SIZE];
		
		readSize = connection.read(buffer, 0, Synpacket.SIZE);
		// A negative count means end of stream. Callers then get the shared INVALID instance
		// instead of an exception.
		if (readSize < 0) {
			return Synpacket.INVALID;
		}
		
		return Synpacket.toPacket(buffer);
	}
	
	public void close() {
		
	}
	
	public Packetheader readHeader() throws IOException {
		int readSize = 0;
		byte[] buffer = new byte[Packetheader.SIZE];
		
		readSize = connection.read(buffer, 0, Packetheader.SIZE);
		if (readSize < 0) {
			return Packetheader.INVALID;
		}
		
		return Packetheader.toHeader(buffer);
	}
	
	public byte[] read(int size) throws IOException {
		int readSize = 0;
		byte[] buffer = new byte[size];
		
		readSize = connection.read(buffer, 0, size);
		
		// One read call must return exactly size bytes. A shorter read, or -1 at end of stream,
		// throws.
		if (readSize != size)  throw new IOException("Required [" + size + "] readSize [" + readSize + "] is differedt") ;
		
		return buffer;
		
	}
}
