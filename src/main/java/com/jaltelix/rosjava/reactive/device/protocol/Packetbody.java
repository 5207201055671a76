/*
 * Builds the body of a protocol frame as a little-endian byte buffer whose size is fixed at
 * construction from the header's data type and item count. The put methods append values in call
 * order, each advancing the buffer's position. MessageSender then writes the array that getBytes
 * returns. Writing past the size chosen at construction throws BufferOverflowException, so the
 * constructor's count must cover every put.
 */
package com.jaltelix.rosjava.reactive.device.protocol;

import com.jaltelix.rosjava.reactive.device.CirAPIDefinition;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.NoSuchElementException;

public class Packetbody {

	private ByteBuffer buffer = null;
	
	public static Packetbody newPacket(byte dataType, int dataCount) {
		return new Packetbody(dataType,dataCount) ;
	}
	
	/**
	 * Little-endian order matches Packetheader. A negative dataCount makes ByteBuffer.allocate
	 * throw IllegalArgumentException.
	 */
	public Packetbody(byte dataType, int dataCount) {
		this.buffer = ByteBuffer.allocate(bufferSizeCalculator(dataType,dataCount) );
		this.buffer.order(ByteOrder.LITTLE_ENDIAN);
	}
	
	// maps the header's data type code to the body size in bytes
	private int bufferSizeCalculator(byte dataType, int dataCount) {
		// Bytes per item: char and byte take 1, short takes 2, int, long and float take 4, and
		// double takes 8. For example, double with count 3 gives 24 bytes, and count 0 gives an
		// empty body.
		if (dataType == CirAPIDefinition.DATA_TYPE_CHAR) {
			return  dataCount;
		} else if (dataType == CirAPIDefinition.DATA_TYPE_INT) {
			return dataCount * 4;
		} else if (dataType == CirAPIDefinition.DATA_TYPE_SHORT) {
			return dataCount * 2;
		} else if (dataType == CirAPIDefinition.DATA_TYPE_LONG) {
			return dataCount * 4;
		}else if (dataType == CirAPIDefinition.DATA_TYPE_FLOAT) {
			return dataCount * 4;
		} else if (dataType == CirAPIDefinition.DATA_TYPE_DOUBLE) {
			return dataCount * 8;
		} else if (dataType == CirAPIDefinition.DATA_TYPE_BYTE) {
			return dataCount * 1;
		}    
		 // Any data type code outside the seven listed ends here with a NoSuchElementException
		 // with an empty message, and no buffer is made.
		 throw (new NoSuchElementException(""));
	}

	/**
	 * Returns the backing array itself at full size; positions never written stay zero.
	 */
	public byte[] getBytes() {
		return buffer.array();
	}

	
	
	public void putByte(byte b) {
		this.buffer.put(b);
	}
	
	public void putByteArray(byte[] b) {
		for (int i=0;i<b.length;i++) {
			this.buffer.put(b[i]);
		}
	}

	/**
	 * The count overloads write only the first count items. A count above the array length throws
	 * ArrayIndexOutOfBoundsException part-way, after the earlier items are already in the buffer.
	 */
	public void putByteArray(byte[] b, int count) {
		for (int i=0;i<count;i++) {
			this.buffer.put(b[i]);
		}
	}
	
	/**
	 * The cast keeps only the low 8 bits of the char, one byte per item, as the CHAR size rule
	 * counts it.
	 */
	public void putCharacter(char c) {
		this.buffer.put((byte)c);
	}
	public void putCharacterArray(char[] c) {
		for (int i=0;i<c.length;i++) {
			this.buffer.put((byte)c[i]);
		}
	}
	
	public void putCharacterArray(char[] c, int count) {
		for (int i=0;i<count;i++) {
			this.buffer.put((byte)c[i]);
		}
	}
	
	public void putInteger(int i) {
		this.buffer.putInt(i);
	}
	
	public void putIntegerArray(int[] c) {
		for (int i=0;i<c.length;i++) {
			this.buffer.putInt(c[i]);
		}
	}
	public void putIntegerArray(int[] c, int count) {
		for (int i=0;i<count;i++) {
			this.buffer.putInt(c[i]);
		}
	}
	
	/**
	 * Writes row by row: for a 2 by 3 array, c[0][0..2] and then c[1][0..2], six ints or 24 bytes.
	 */
	public void putIntegerArray(int[][] c, int iCount, int jCount) {
		for (int i=0;i<iCount;i++) {
			for (int j=0;j<jCount;j++) {
				this.buffer.putInt(c[i][j]);
			}
		}
	}
	
	public void putDouble(double d) {
		this.buffer.putDouble(d);
	}
	public void putDoubleArray(double[] d) {
		for (int i=0;i<d.length;i++) {
			this.buffer.putDouble(d[i]);
		}
	}
	public void putDoubleArray(double[] d, int count) {
		for (int i=0;i<count;i++) {
			this.buffer.putDouble(d[i]);
		}
	}
	
	/**
	 * The long is cast to int, so only its low 32 bits are written, the four bytes the LONG size
	 * rule expects; 4294967301 (2 to the 32 plus 5) is written as 5.
	 */
	public void putLong(long l) {
		this.buffer.putInt((int)l);
	}
	
	public void putLongArray(long[] l) {
		for (int i=0;i<l.length;i++) {
			this.buffer.putInt((int)l[i]);
		}
	}
	
	public void putLongArray(long[] l, int count) {
		for (int i=0;i<count;i++) {
			this.buffer.putInt((int)l[i]);
		}
	}
	
	public void putFloat(float f) {
		this.buffer.putFloat(f);
	}
	public void putFloatArray(float[] f) {
		for (int i=0;i<f.length;i++) {
			this.buffer.putFloat(f[i]);
		}
	}
	public void putFloatArray(float[] f, int count) {
		for (int i=0;i<count;i++) {
			this.buffer.putFloat(f[i]);
		}
	}
	
	public void putShort(short s) {
		this.buffer.putShort(s);
	}
	
	public void putShortArray(short[] s) {
		for (int i=0;i<s.length;i++) {
			this.buffer.putShort(s[i]);
		}
	}
	
	public void putShortArray(short[] s, int count) {
		for (int i=0;i<count;i++) {
			this.buffer.putShort(s[i]);
		}
	}
}
