/*
 * Delivers one message to its receiver on a thread of its own. run reads the receiver's address
 * and port from the message, then overwrites them with this host's address and open port. While
 * holding the lock of the socket table that all dispatchers share, it gets a stream from
 * getDataOutputStream. That method reuses the cached socket for the receiver or opens and caches a
 * new one. Over that stream it writes one frame: a 0 byte, the eight-digit length, then the
 * message bytes. Any failure is logged and the message is dropped.
 */
package com.jaltelix.rosjava.reactive.communication;

import java.io.DataOutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.text.DecimalFormat;

import org.apache.log4j.Logger;

public class MessageSenderDispatcherThread extends Thread {
	private static final Logger logger = Logger.getLogger(MessageSenderDispatcherThread.class);

	private static final String MESSAGE_LENGTH_DECIMAL_FORMAT = "00000000";

	private String hostIPAddress;
	private int openPort;
	private Message sendingMessage;
	private MessageDestinationSocketTable destinationSocketTable;

	public MessageSenderDispatcherThread(String hostIPAddress, int openPort, Message sendingMessage, 
			MessageDestinationSocketTable destinationSocketTable) {
		this.hostIPAddress = hostIPAddress;
		this.openPort = openPort;
		this.sendingMessage = sendingMessage;
		this.destinationSocketTable = destinationSocketTable;
	}

	@Override
	public void run() {
		// The receiver's address must be read here, because the next two lines overwrite the same
		// message fields.
		String receiverIpAddress = sendingMessage.getIpAddress();
		int receiverPort = sendingMessage.getPort();
		sendingMessage.setIpAddress( hostIPAddress );		// IPAddress Modify (Message에 자신이 누구인지 알려주기 위하여)
		sendingMessage.setPort( openPort );					// Port Modify (Message에 자신이 누구인지 알려주기 위하여)

		logger.trace("--------------------------------------------------------------------------");
		logger.trace("ReceiverIP:Port = ["+receiverIpAddress+":"+receiverPort+"]");
		logger.trace("Content = ["+sendingMessage.getMessageContent()+"]");
		logger.trace("--------------------------------------------------------------------------");

		try{
			// One sender at a time opens or reuses the receiver's socket and writes its whole frame.
			synchronized( destinationSocketTable ) {
				DataOutputStream dataOutputStream = getDataOutputStream( receiverIpAddress, receiverPort );

				// The length counts the bytes of toString() in the platform default charset, not
				// its characters; for 1234 bytes the header is "00001234".
				byte[] byteMessage = sendingMessage.toString().getBytes();
				String messageLength = new DecimalFormat(MESSAGE_LENGTH_DECIMAL_FORMAT).format(byteMessage.length);
				byte[] byteMessageLength = messageLength.getBytes();

				dataOutputStream.writeByte( 0 );					// Send Case : 0
				dataOutputStream.write( byteMessageLength );
				dataOutputStream.write( byteMessage );
				dataOutputStream.flush();
			}

		} catch (Exception e) {
			// Any failure, including a failed reconnect, ends this thread, and the message is not
			// retried.
			logger.error( "Error = "+e );
			logger.error( "Can't connect to Receiver("+receiverIpAddress+":"+receiverPort+")" );
			return;
		} 
	}

	private DataOutputStream getDataOutputStream( String receiverIPAddress, int receiverPort ) throws Exception {
		Socket socket = null;
		DataOutputStream dos = null;

		String receiverIPAndPort = receiverIPAddress+":"+receiverPort;
		// Keys have the form "ip:port", so each receiver endpoint has at most one cached socket.
		if( destinationSocketTable.containsKey( receiverIPAndPort ) ) {
			logger.trace( "1. \u5360\uc3d9\uc619\u5360\uc2f1\ufffd? \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc30d\ub310\uc619 \u5360\uc3d9\uc619\u5360\ufffd." );
			socket = destinationSocketTable.get( receiverIPAndPort );

		} else {
			logger.trace( "2. \u5360\uc3d9\uc619\u5360\uc2f8\uc6b8\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u6c42\u5360\ufffd." );
			socket = new Socket( receiverIPAddress, receiverPort );
			destinationSocketTable.put( receiverIPAndPort, socket );
		}

		// Every send first writes a 1 byte on the socket, so a broken cached connection can
		// surface as a SocketException before the frame is written.
		try {
			dos = new DataOutputStream( socket.getOutputStream() );
			dos.writeByte( 1 );		// Connect Check : 1
			dos.flush();

		} catch(SocketException se) {
			logger.trace( "3. \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc379\uc5f0\u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc2dc\ub4f8\uc619\u5360\uc30c\ub2c8\ub310\uc619." );
			// The stale socket is closed and replaced in the table; the new stream gets no 1 byte,
			// so its frame starts directly with the 0 byte.
			socket = destinationSocketTable.remove(receiverIPAndPort);
			socket.close();

			socket = new Socket( receiverIPAddress, receiverPort );
			destinationSocketTable.put( receiverIPAndPort, socket );
			dos = new DataOutputStream( socket.getOutputStream() );
		}

		return dos;
	}
}
