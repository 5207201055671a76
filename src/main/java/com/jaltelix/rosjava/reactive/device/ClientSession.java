package com.jaltelix.rosjava.reactive.device;

import com.jaltelix.rosjava.reactive.device.protocol.MessageReceiver;
import com.jaltelix.rosjava.reactive.device.protocol.MessageSender;
import com.jaltelix.rosjava.reactive.device.protocol.Synpacket;
import com.jaltelix.utility.config.Config;

import java.io.IOException;
import java.net.Socket;

/**
 * ½Ã½ºÅÛ¿¡ Á¢¼ÓÇÑ ProxyÀÇ Á¤º¸¸¦ ´ã°í ¼ÒÄÏ°ú ¸Þ½ÃÁöÀü¼Û ½ºÆ®¸²À» °ü¸®ÇÏ´Â Å¬·¡½ºÀÌ´Ù.
 * 
 * 
 */
public class ClientSession {
	private MessageSender sender = null; // ¸Þ½ÃÁö¸¦ º¸³»´Â ÀÔÃâ·Â½ºÆ®¸²
	private MessageReceiver receiver = null; // ¸Þ½ÃÁö¸¦ ¹Þ´Â ÀÔÃâ·Â½ºÆ®¸²
	private Socket client = null; // ¼­¹ö¿Í ¿¬°áµÈ ¼ÒÄÏ¼öÄÚµå·¯

	/**
	 * ÇØ´ç IP,PORT¸¦ °¡Áø ¼­¹ö¿¡ ¿¬°áÀ» º»´Ù.
	 * 
	 * @param IP
	 *            [in]ÇØ´ç È£½ºÆ®ÀÇ IP Address
	 * @param PORT
	 *            [in]ÇØ´ç È£½ºÆ®ÀÇ Port Address
	 * @throws IOException
	 */
	public void connect(String IP, int PORT) throws IOException {
		// Order matters: open the socket, wrap both streams, send a SYNTYPE_NORMAL syn packet,
		// then block until the peer's syn packet arrives.
		client = null;
		client = new Socket(IP, PORT);
		sender = new MessageSender(client.getOutputStream());
		receiver = new MessageReceiver(client.getInputStream());

		Synpacket synpacket = new Synpacket();
		synpacket.initialze(DeviceDefinition.SYNTYPE_NORMAL);
		sender.sendsynpacket(synpacket);

		synpacket = receiver.readsynPacket();

		// This is an identity check against the shared INVALID instance, not an equality check.
		if (synpacket == Synpacket.INVALID) {
			throw new IOException("Handshake fault"); // ÀüÀÇ µÇÁö ¾ÊÀº ÆÐÅ¶
		}

		synpacket.validate();

	}

	/**
	 * ³»ºÎÀûÀ¸·Î ±¸»ýµÈ ÀÔÃâ·Â ½ºÆ®¸²°ú ¼ÒÄÏÀ» ´Ý´Â´Ù.
	 */
	public void close() {
		// Does nothing unless a prior connect created the sender and receiver.
		if (sender == null)
			return;
		sender.close();
		receiver.close();
		try {
			client.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * ¸Þ½ÃÁö ¼Û½ÅÀ» Ã³¸®ÇÏ´Â s
	 * 
	 * @return
	 */
	public MessageSender getMessageSender() {
		return sender;
	}

	/**
	 * ¸Þ½ÃÁö ¼ö½ÅÀ» Ã³¸®ÇÏ´Â sender
	 * 
	 * @return
	 */
	public MessageReceiver getMessageReceiver() {
		return receiver;
	}

	/**
	 * ÅØ½ºÆ® Äõ¸®¸¦ À§ÇÑ Å×½ºÆ® ¸ÞÀÎ
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		ClientSession cs = new ClientSession();
		System.out.println(11);
		try {
			cs.connect(Config.getParamValue("device.server.ip"), 5000);
			System.out.println("222");
		} catch (IOException e) {
			e.printStackTrace();
		}
		cs.close();
	}
}
