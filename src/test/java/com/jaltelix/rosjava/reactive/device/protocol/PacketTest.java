/*
 * Checks the device wire format at byte level: Packetheader encoding and decoding, Packetbody
 * value widths by data type, Synpacket validation, and MessageReceiver reassembling a sync packet,
 * header and body that arrive split across several reads. All multi-byte fields are little-endian.
 */
package com.jaltelix.rosjava.reactive.device.protocol;

import static org.junit.Assert.*;

import java.io.IOException;

import org.junit.Test;

public class PacketTest {

	@Test
	public void headerIsLittleEndianAndReadsBack() {
		Packetheader h = Packetheader.newPacket();
		h.setDevice((short) 0x0002);
		h.setCommand((byte) 0x08);
		h.setDatatype((byte) 0x0A);
		h.setDatacount(3);
		byte[] bytes = Packetheader.toBytes(h);
		// Device 2 becomes 02 00, count 3 becomes 03 00 00 00, and the last byte is zero.
		assertArrayEquals(new byte[] { (byte) 0xcf, (byte) 0xcf, 2, 0, 8, 0x0a, 3, 0, 0, 0, 0 }, bytes);
		// The last header byte is overwritten with 0xfd, which getErrono reads back as the signed
		// value -3.
		bytes[10] = (byte) 0xfd;
		Packetheader back = Packetheader.toHeader(bytes);
		assertEquals('\ucfcf', back.getValidation());
		assertEquals(2, back.getDevice());
		assertEquals(8, back.getCommand());
		assertEquals(3, back.getDatacount());
		assertEquals(-3, back.getErrono());
	}

	@Test
	public void bodyWidthsFollowTheDataType() {
		Packetbody d = Packetbody.newPacket((byte) 0x0A, 1);
		d.putDouble(1.0);
		// 1.0 as an IEEE 754 double is 0x3ff0000000000000, so its little-endian bytes end with f0
		// 3f.
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 0, 0, (byte) 0xf0, 0x3f }, d.getBytes());
		Packetbody l = Packetbody.newPacket((byte) 0x07, 1);
		l.putLong(0x1122334455L);
		// Type 0x07 stores 4 bytes per value, so 0x1122334455 keeps only its low 32 bits
		// 0x22334455, written as 55 44 33 22.
		assertArrayEquals(new byte[] { 0x55, 0x44, 0x33, 0x22 }, l.getBytes());
		try {
			// Data type 0x02 is refused with a NoSuchElementException.
			Packetbody.newPacket((byte) 0x02, 1);
			fail("unsigned types are not supported");
		} catch (java.util.NoSuchElementException expected) {
		}
	}

	@Test
	public void packetsSplitAcrossReadsArriveWhole() throws IOException {
		Packetheader h = Packetheader.newPacket();
		h.setDevice((short) 2);
		h.setDatacount(3);
		byte[] header = Packetheader.toBytes(h);
		// The stream holds 3 sync bytes, the 11-byte header and a 4-byte body: 18 bytes in all.
		byte[] stream = new byte[3 + header.length + 4];
		System.arraycopy(new byte[] { (byte) 0xcf, (byte) 0xcf, 0 }, 0, stream, 0, 3);
		System.arraycopy(header, 0, stream, 3, header.length);
		System.arraycopy(new byte[] { 9, 8, 7, 6 }, 0, stream, 3 + header.length, 4);
		// Each segment ends inside a packet: in the sync packet, the header and the body.
		java.util.Vector<java.io.InputStream> segments = new java.util.Vector<java.io.InputStream>();
		// The cuts at 2, 8 and 16 fall inside the sync packet (bytes 0 to 2), the header (3 to 13)
		// and the body (14 to 17).
		for (int[] cut : new int[][] { { 0, 2 }, { 2, 8 }, { 8, 16 }, { 16, stream.length } })
			segments.add(new java.io.ByteArrayInputStream(stream, cut[0], cut[1] - cut[0]));
		// A SequenceInputStream read returns data from one segment at most, so the receiver has to
		// keep reading to fill each part.
		MessageReceiver receiver = new MessageReceiver(new java.io.SequenceInputStream(segments.elements()));
		receiver.readsynPacket().validate();
		Packetheader back = receiver.readHeader();
		assertEquals(2, back.getDevice());
		assertEquals(3, back.getDatacount());
		assertArrayEquals(new byte[] { 9, 8, 7, 6 }, receiver.read(4));
		// Once the stream is exhausted, readHeader returns the INVALID sentinel instead of
		// throwing.
		assertSame(Packetheader.INVALID, receiver.readHeader());
	}

	@Test
	public void synpacketValidates() throws IOException {
		Synpacket s = new Synpacket();
		// Initialising with 0 gives the marker bytes cf cf followed by that zero.
		s.initialze((byte) 0);
		assertArrayEquals(new byte[] { (byte) 0xcf, (byte) 0xcf, 0 }, s.toBytes());
		Synpacket.toPacket(s.toBytes()).validate();
		try {
			Synpacket.toPacket(new byte[] { 1, 2, 0 }).validate();
			fail("a wrong marker is refused");
		} catch (IOException expected) {
		}
	}
}
