package com.jaltelix.rosjava.reactive.communication.synchronous;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

import org.apache.log4j.Logger;

/**
 * ê°„ë‹¨í•œ SocketCall êµ¬í˜„ í´ëž˜ìŠ¤
 * 
 */
public class SyncMessageSocketProcessor extends Thread {
	/**
	 * Logger Instance
	 */
	private static final Logger logger = Logger.getLogger(SyncMessageSocketProcessor.class);

	/**
	 * ë©”ì‹œì§€ ê¸¸ì´ ë¬¸ìžì—´ ê¸¸ì´
	 */
	private static final String MESSAGE_LENGTH_DECIMAL_FORMAT = "00000000";

	/**
	 * ì†Œì¼“ ê°ì²´
	 */
	private Socket socket;

	/**
	 * ì†Œì¼“ë¡œë¶€í„° ë°ì´í„°ê°€ ë“¤ì–´ì˜¬ë•Œ ì“°ê¸° ìœ„í•œ Stream
	 */
	private DataInputStream dataInputStream;

	/**
	 * ì†Œì¼“ìœ¼ë¡œ ë°ì´í„°ë¥¼ ë³´ë‚¼ë•Œ ì“°ê¸° ìœ„í•œ Stream
	 */
	private DataOutputStream dataOutputStream;

	/**
	 * ì†Œì¼“ì˜ ìœ íš¨ì„± ì—¬ë¶€
	 */
	private boolean isSocketValid;

	/**
	 * @param socket
	 *            [in] Accept Method ë¥¼ í˜¸ì¶œí•´ë¦¬í„´ë˜ëŠ” ì†Œì¼“ ê°ì²´
	 */
	public SyncMessageSocketProcessor(Socket socket) {
		/*
		 * ë°›ì€ ì†Œì¼“ì„ í´ëž˜ìŠ¤ë³€ìˆ˜ì— ì €ìž¥
		 */
		this.socket = socket;

		/*
		 * ì†Œì¼“ì— ëŒ€í•œ ìœ íš¨ì„±ê°’ê³¼ inputStream,OutputStreamì„ ì´ˆê¸°í™”
		 */
		isSocketValid = openIOStream();
	}

	/**
	 * Input,Output ìŠ¤íŠ¸ë¦¼ì„ ìƒì„±í•˜ëŠ” ë©”ì†Œë“œ
	 * 
	 * @return íŒŒë¼ë¯¸í„°ë¡œ ë“¤ì–´ì˜¨ ì†Œì¼“ì— ëŒ€í•´ ìœ íš¨ì„± ì—¬ë¶€ë¥¼ ë¦¬í„´í•¨
	 * 
	 */
	private boolean openIOStream() {
		/*
		 * ë¦¬í„´ê°’ì˜ ì´ˆê¸°ê°’ì€ false
		 */
		boolean openSuccess = false;

		// Both streams come from the one socket; if either fails, the socket is closed and false
		// is returned, so every later call throws "Socket is not Valid".
		try {
			/*
			 * íŒŒë¼ë¯¸í„°ë¡œ ë“¤ì–´ì˜¨ ì†Œì¼“ì—ì„œ inputStream,OutPutStreamì„ ì–»ëŠ”ë‹¤.
			 */
			dataInputStream = new DataInputStream(socket.getInputStream());
			dataOutputStream = new DataOutputStream(socket.getOutputStream());
			/*
			 * ì§€ê¸ˆê¹Œì§€ ì—ëŸ¬ê°€ ì—†ì—ˆë‹¤ë©´ ì„±ê³µì´ë¯€ë¡œ trueë¡œ ì„¸íŒ…í•´ì¤€ë‹¤.
			 */
			openSuccess = true;
		} catch (Throwable e) {
			/*
			 * ì˜ˆì™¸ê°€ ë°œìƒí•˜ê²Œ ë ê²½ìš° ë¡œê¹…í›„ ì†Œì¼“ì„ ë‹«ëŠ”ë‹¤.
			 */
			logger.error("IOStream Open Error.." + e);
			closeSocket();
		}
		return openSuccess;
	}

	/**
	 * ë©”ì‹œì§€ë¥¼ ë°›ëŠ”ë‹¤.
	 * 
	 * @return DataInputStreamìœ¼ë¡œë¶€í„° ì½ì–´ë“¤ì¸ ë°ì´í„°
	 * @throws Exception
	 *             ë¹„ì •ìƒì ì¸ ì†Œì¼“ìƒíƒœ
	 */
	public String receiveMessage() throws Exception {
		/*
		 * ì†Œì¼“ì´ Validí•˜ì§€ ì•Šì€ ê²½ìš° ì˜ˆì™¸ë¥¼ ë˜ì§„ë‹¤.
		 */
		if (!isSocketValid)
			throw new Exception("Socket is not Valid");

		// Stays null when the length header is not a decimal number, so callers must handle a null
		// reply.
		String receivedString = null;
		/*
		 * ìˆ˜ì‹ ë  ë©”ì‹œì§€ì˜ ê¸¸ì´
		 */
		byte[] byteInputDataLength;
		// The header is exactly eight bytes, the width that sendMessage writes.
		byteInputDataLength = new byte[8];

		int inputDataLength = 0;

		try {
			/*
			 * ë©”ì‹œì§€ì˜ first bite read íŒ¨í‚· ì½ê¸°ì‹œìž‘ ì½ì–´ì§€ì§€ ì•Šì•˜ì„ê²½ìš°(byte array is empty)ê¸°ë‹¤ë¦°ë‹¤.
			 */
			while (dataInputStream.readByte() != 0) // skip bytes up to the 0x00 start marker
				;

			/*
			 * ë©”ì‹œì§€ì˜ ê¸¸ì´ read
			 */
			do {
				// Extra 0x00 bytes after the marker are skipped. Length digits are ASCII, so a
				// leading '0' (0x30) is kept as part of the length.
				byteInputDataLength[0] = dataInputStream.readByte();
			} while (byteInputDataLength[0] == 0);

			// The other seven digits are read as they come; readByte throws EOFException if the
			// peer closes mid-header.
			for (int inx = 1; inx < byteInputDataLength.length; inx++) {
				byteInputDataLength[inx] = dataInputStream.readByte();
			}

			/*
			 * ì½ì–´ì§€ëŠ” ê¸¸ì´ë¥¼ ìˆ«ìžê¸¸ì´ë¡œ ë³€ê²½
			 */
			inputDataLength = Integer.parseInt(new String(byteInputDataLength));

			/*
			 * ë©”ì‹œì§€ì˜ ê¸¸ì´ + 4ë§Œí¼ Read
			 */
			/*
			 * read until the whole packet length has arrived.
			 */
			byte[] byteInputDataBuffer = readPayload(inputDataLength);
			// Decoded with the platform default charset, so both ends must share the one that
			// getBytes used when sending.
			receivedString = new String(byteInputDataBuffer);

		} catch (NumberFormatException e) {
			logger.error("NumberFormatException.." + e);
		}
		// A negative length also lands here as null, because readPayload raises
		// NumberFormatException for it.
		return receivedString;
	}

	/**
	 * ë©”ì‹œì§€ë¥¼ ë³´ë‚¸ë‹¤.
	 * 
	 * @param message
	 *            ì‚¬ìš©ìž ì½”ë“œë¡œë¶€í„°  ìš”ì²­ëœ  ì„œë¹„ìŠ¤ìˆ˜í–‰í›„ ìƒì„±ë˜ëŠ” ë©”ì‹œì§€
	 * @throws Throwable
	 *             ì‹¤í–‰ì¤‘ ë°œìƒí•˜ëŠ” ì˜ˆì™¸
	 * 
	 */
	public void sendMessage(String message) throws Throwable {
		/*
		 * ì†Œì¼“ìƒíƒœê°€ Validí•˜ì§€ ì•Šì€ ê²½ìš° ì˜ˆì™¸ë¥¼ ë˜ì§„ë‹¤.
		 */
		if (!isSocketValid) {
			closeSocket();
			throw new Exception("Socket is not Valid");
		}

		/*
		 * String ì„ byteë¡œ ë°”ê¿”ì¤€ë‹¤.
		 */
		byte[] byteMessage;

		/*
		 * ë©”ì‹œì§€ì˜ ê¸¸ì´ì— ëŒ€í•œ ë¬¸ìžì—´ ë³€ìˆ˜
		 */
		String messageLength;
		byte[] byteMessageLength;
		/*
		 * 8ìžë¦¬ ì´ë¯€ë¡œ 4bytes ê³ ë¡œ intê°’ìœ¼ë¡œ í• ë‹¹
		 */
		DecimalFormat messageLengthFormat;

		// A frame is one 0x00 byte, the byte length as eight ASCII digits, then the bytes. For
		// example "hello" is 0x00, "00000005" and 5 bytes, 14 bytes in all.
		try {
			/*
			 * ë©”ì‹œì§€ë¥¼ byte arrayë¡œ ë°”ê¿”ì¤€ë‹¤.
			 */
			byteMessage = message.getBytes();
			/*
			 * Message 8ë°”ì´íŠ¸ ì„¤ì •
			 */
			messageLengthFormat = new DecimalFormat(MESSAGE_LENGTH_DECIMAL_FORMAT);
			/*
			 * 8ìžë¦¬ìˆ«ìž í˜•íƒœì˜ Message ê¸¸ì´ë¥¼ ë§Œë“ ë‹¤.
			 */
			messageLength = messageLengthFormat.format(byteMessage.length);

			/*
			 * ë©”ì‹œì§€ì˜ ê¸¸ì´ë¥¼ byteë°°ì—´ë¡œ ë°”ê¿”ì¤€ë‹¤.
			 */
			byteMessageLength = messageLength.getBytes();
			/*
			 * ì†Œì¼“ìœ¼ë¡œ ë©”ì‹œì§€ë¥¼ ì“´ë‹¤.
			 */

			dataOutputStream.writeByte(0);
			// The length must stay below 100,000,000 so the header keeps to the eight digits the
			// receiver reads.
			dataOutputStream.write(byteMessageLength);

			dataOutputStream.write(byteMessage);
			// Flushed so the whole frame leaves before the peer waits for it.
			dataOutputStream.flush();
		} catch (Throwable e) {

			// Any failure marks the processor invalid and closes the socket before rethrowing, so
			// later calls fail at once.
			logger.debug("sendMessage Error.." + e);
			isSocketValid = false;
			closeSocket();
			throw e;
		}
	}

	/**
	 * ì†Œì¼“ì„ ë‹«ëŠ”ë‹¤.
	 */
	public void closeSocket() {
		// Null checks let this run after a failed openIOStream, when some streams were never
		// created.
		try {
			if (dataOutputStream != null)
				dataOutputStream.close();
			if (dataInputStream != null)
				dataInputStream.close();
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			logger.error("Error.." + e);
		}
	}

	/**
	 * Socketì´ Connected ë˜ì–´ìžˆëŠ”ì§€ ì—¬ë¶€ë¥¼ í™•ì¸í•œë‹¤.
	 * 
	 * @return isSocketValid Socket Connected ì—¬ë¶€
	 */
	public boolean isConnected() {
		// Only stream setup and send failures clear this flag; receive errors leave it set.
		return isSocketValid;
	}

	/**
	 * Uses the same framing as receiveMessage, and also writes the payload to the file
	 * saveFileName, replacing its contents.
	 */
	public byte[] receiveFile(String saveFileName) throws Exception {
		/*
		 * ì†Œì¼“ì´ Validí•˜ì§€ ì•Šì€ ê²½ìš° ì˜ˆì™¸ë¥¼ ë˜ì§„ë‹¤.
		 */
		if (!isSocketValid)
			throw new Exception("Socket is not Valid");

		/*
		 * ìˆ˜ì‹ ë  ë©”ì‹œì§€ì˜ ê¸¸ì´
		 */
		byte[] byteInputDataLength;

		int inputDataLength = 0;
		try {
			byteInputDataLength = new byte[8];
			/*
			 * ë©”ì‹œì§€ì˜ first bite read íŒ¨í‚· ì½ê¸°ì‹œìž‘ ì½ì–´ì§€ì§€ ì•Šì•˜ì„ê²½ìš°(byte array is empty)ê¸°ë‹¤ë¦°ë‹¤.
			 */
			while (dataInputStream.readByte() != 0) // skip bytes up to the 0x00 start marker
				;

			/*
			 * ë©”ì‹œì§€ì˜ ê¸¸ì´ read
			 */
			do {
				byteInputDataLength[0] = dataInputStream.readByte();
			} while (byteInputDataLength[0] == 0);

			for (int inx = 1; inx < byteInputDataLength.length; inx++) {
				byteInputDataLength[inx] = dataInputStream.readByte();
			}

			/*
			 * ì½ì–´ì§€ëŠ” ê¸¸ì´ë¥¼ ìˆ«ìžê¸¸ì´ë¡œ ë³€ê²½
			 */
			inputDataLength = Integer.parseInt(new String(byteInputDataLength));

			/*
			 * ë©”ì‹œì§€ì˜ ê¸¸ì´ + 4ë§Œí¼ Read
			 */
			/*
			 * read until the whole packet length has arrived.
			 */
			byte[] byteInputDataBuffer = readPayload(inputDataLength);
			write(byteInputDataBuffer, saveFileName);

			return byteInputDataBuffer;

		} catch (NumberFormatException e) {
			logger.error("NumberFormatException.." + e);
		}
		// Reached when the length header is malformed or negative.
		return null;
	}

	/**
	 * Reads the whole file into memory and sends it with the same framing as sendMessage; on
	 * failure the flag is cleared and the exception rethrown.
	 */
	public void sendFile(String fileName) throws Exception {
		/*
		 * ì†Œì¼“ìƒíƒœê°€ Validí•˜ì§€ ì•Šì€ ê²½ìš° ì˜ˆì™¸ë¥¼ ë˜ì§„ë‹¤.
		 */
		if (!isSocketValid) {
			throw new Exception("Socket is not Valid");
		}

		/*
		 * ë©”ì‹œì§€ì˜ ê¸¸ì´ì— ëŒ€í•œ ë¬¸ìžì—´ ë³€ìˆ˜
		 */
		String messageLength;
		byte[] byteMessageLength;

		try {
			/*
			 * ë©”ì‹œì§€ë¥¼ byte arrayë¡œ ë°”ê¿”ì¤€ë‹¤.
			 */

			byte[] fileArray = read(fileName);
			/*
			 * 8ìžë¦¬ìˆ«ìž í˜•íƒœì˜ Message ê¸¸ì´ë¥¼ ë§Œë“ ë‹¤.
			 */
			DecimalFormat messageLengthFormat;
			messageLengthFormat = new DecimalFormat(MESSAGE_LENGTH_DECIMAL_FORMAT);
			messageLength = messageLengthFormat.format(fileArray.length);
			/*
			 * ë©”ì‹œì§€ì˜ ê¸¸ì´ë¥¼ byteë°°ì—´ë¡œ ë°”ê¿”ì¤€ë‹¤.
			 */
			byteMessageLength = messageLength.getBytes();
			/*
			 * ì†Œì¼“ìœ¼ë¡œ ë©”ì‹œì§€ë¥¼ ì“´ë‹¤.
			 */

			dataOutputStream.writeByte(0);
			dataOutputStream.write(byteMessageLength);
			dataOutputStream.write(fileArray);
			dataOutputStream.flush();
		} catch (Exception e) {
			isSocketValid = false;
			throw e;
		}
	}

	/**
	 * Copies in chunks of up to 8192 bytes, so memory grows with the data that actually arrives.
	 * For example 20000 is read as 8192, 8192 and 3616. A length of 0 gives an empty array.
	 */
	private byte[] readPayload(int length) throws IOException {
		if (length < 0)
			throw new NumberFormatException("Invalid message length: " + length);
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] chunk = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			dataInputStream.readFully(chunk, 0, n);
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	private byte[] read(String fileName) throws Exception {
		FileInputStream fileInputStream = new FileInputStream(fileName);
		FileChannel fileChannel = fileInputStream.getChannel();

		byte[] byteArray = new byte[(int) fileChannel.size()];
		ByteBuffer byteBuffer = ByteBuffer.wrap(byteArray);

		fileChannel.read(byteBuffer);

		return byteArray;
	}

	private void write(byte[] byteArray, String fileName) {
		try {
			ByteArrayInputStream byteArrayInputStream = null;
			FileOutputStream fileOutputStream = null;

			byteArrayInputStream = new ByteArrayInputStream(byteArray);
			File file = new File(fileName);
			fileOutputStream = new FileOutputStream(file);

			byte[] buffer = new byte[4096];
			int readDataLength = 0;
			// Copies in 4096-byte steps until read returns -1.
			while ((readDataLength = byteArrayInputStream.read(buffer)) >= 0) {
				fileOutputStream.write(buffer, 0, readDataLength);
			}
			fileOutputStream.close();
			byteArrayInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
