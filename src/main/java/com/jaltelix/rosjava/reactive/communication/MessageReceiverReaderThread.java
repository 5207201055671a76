/*
 * Serves one accepted connection. It reads length-prefixed frames from the socket, parses each
 * into a Message stamped with the peer's address and queues it for dispatch. When a read fails it
 * closes the socket and asks the manager to close the outgoing connection for that host address.
 */
package com.jaltelix.rosjava.reactive.communication;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

import org.apache.log4j.Logger;

public class MessageReceiverReaderThread extends Thread{
	private static final Logger logger = Logger.getLogger(MessageReceiverReaderThread.class);
	private static final int    READ_CHUNK_SIZE = 8192;
	
	private Socket           socket;
	private MessageManager   messageManager;
	private MessageQueue     receivingMessageQueue;
	private DataInputStream  dataInputStream;
	
	public MessageReceiverReaderThread(Socket socket, MessageQueue messageQueue, MessageManager messageManager){
		/// 쓰레드 실행에 필요한 파라메터 설정
		this.socket                = socket;
		this.receivingMessageQueue = messageQueue;
		this.messageManager        = messageManager;
	}
	
	@Override
	public void run() {
		if(openDataInputStream()){
			while(true){
				// NumberFormatException is handled inside readMessage, so only other failures
				// reach the catch below, such as EOFException at end of stream or a body with
				// fewer than four '#'.
				try{
					/// 소켓 접속이 끊어져 있을 떄까지 메시지 수신. 남은 데이터가 없는 상황은 소켓이 끊어져 있는 상황
					readMessage();
				}catch (Exception e){
					/// 수신 중 소켓이 끊어진 경우 소켓과 쓰레드 종료
					logger.debug("Input Socket("+socket+") is disconnected..");
					logger.trace("This Thread("+this+") is terminated..");
					try{
						dataInputStream.close();
						socket.close();
					}catch (IOException ie) {
						logger.error("Error = "+ie);
					}
					messageManager.closeReceiverConnection(socket.getInetAddress().getHostAddress());
					break;
				}
			}
		}
	}
	
	private boolean openDataInputStream(){
		boolean openSuccess = false;
		try{
			dataInputStream = new DataInputStream(socket.getInputStream());
			openSuccess = true;
		}catch (IOException e){
			logger.error("Error.."+e);
		}
		return openSuccess;
	}
	
	private void readMessage() throws Exception{
		int     inputDataLength;
		int     remainingLength;
		byte[]  byteInputDataLength = new byte[8];
		byte[]  byteInputDataBuffer;
		String  inputString;
		Message message;
		
		try{
			/// 메시지 수신. 먼저 8바이트 만큼 읽어서 메시지의 길이를 구한다.
			while(dataInputStream.readByte()!=(byte)0);
			do{
				byteInputDataLength[0] = dataInputStream.readByte();
			}while(byteInputDataLength[0]==(byte)0);
			for(int inx=1; inx<byteInputDataLength.length; inx++){
				byteInputDataLength[inx] = dataInputStream.readByte();
			}

			// A field with spaces or other non-digits fails parseInt. The catch below drops that
			// frame, and the next call resyncs by scanning for a zero byte.
			inputDataLength  = Integer.parseInt(new String(byteInputDataLength));
			if(inputDataLength < 0){
				throw new NumberFormatException("negative message length: "+inputDataLength);
			}
			
			/// 구해진 메시지 길이 만큼 버퍼에 다 읽어 들인다.
			byte[] chunk = new byte[Math.min(inputDataLength, READ_CHUNK_SIZE)];
			ByteArrayOutputStream inputDataStream = new ByteArrayOutputStream(chunk.length);
			remainingLength = inputDataLength;
			while(remainingLength > 0){
				int readLength = Math.min(remainingLength, chunk.length);
				dataInputStream.readFully(chunk, 0, readLength);
				inputDataStream.write(chunk, 0, readLength);
				remainingLength -= readLength;
			}
			byteInputDataBuffer = inputDataStream.toByteArray();

			/// 받은 메시지에서 한줄 길이 만큼의 메시지 추출 후 큐에 넣음
			inputString = new String(byteInputDataBuffer);
			message = new Message(inputString);
			// The address from the socket replaces the one parsed from the text; the parsed port
			// is kept.
			message.setIpAddress(socket.getInetAddress().getHostAddress());
			receivingMessageQueue.enqueue(message);
		}catch(NumberFormatException e){
			logger.error("NumberFormatException.."+e);
		}

	}
}
