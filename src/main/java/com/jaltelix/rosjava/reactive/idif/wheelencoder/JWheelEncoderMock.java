/*
 * Encoder that needs no device: open and close do nothing, and every read returns zero tooth
 * counts at pose (1.0, 2.0, 3.0).
 */
package com.jaltelix.rosjava.reactive.idif.wheelencoder;

import java.io.IOException;

public class JWheelEncoderMock implements JWheelEncoder{

	@Override
	public void open() throws IOException {	
	}

	@Override
	public JWheelEncoderData readData() {
		return new JWheelEncoderData(new long[3], 1.0, 2.0, 3.0, 3);
	}

	@Override
	public void close() {		
	}
	
}
