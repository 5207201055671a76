package com.jaltelix.rosjava.reactive.device.protocol;

import java.io.BufferedInputStream;
import java.io.EOFException;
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
		
		readSize = readFully(buffer);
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
		
		readSize = readFully(buffer);
		if (readSize < 0) {
			return Packetheader.INVALID;
		}
		
		return Packetheader.toHeader(buffer);
	}
	
	public byte[] read(int size) throws IOException {
		int readSize = 0;
		byte[] buffer = new byte[size];
		
		readSize = readFully(buffer);
		
		// The stream must give exactly size bytes. -1 at end of stream throws.
		if (readSize != size)  throw new IOException("Required [" + size + "] readSize [" + readSize + "] is differedt") ;
		
		return buffer;
		
	}
	
	/**
	 * Reads until the buffer is full, since one read may return fewer bytes than asked for. Gives
	 * -1 when the stream ends before the first byte, and throws EOFException when it ends later.
	 */
	private int readFully(byte[] buffer) throws IOException {
		int readSize = connection.read(buffer, 0, buffer.length);
		while (readSize >= 0 && readSize < buffer.length) {
			int more = connection.read(buffer, readSize, buffer.length - readSize);
			if (more < 0) throw new EOFException("Stream ended after [" + readSize + "] of [" + buffer.length + "] bytes");
			readSize += more;
		}
		return readSize;
	}
}
