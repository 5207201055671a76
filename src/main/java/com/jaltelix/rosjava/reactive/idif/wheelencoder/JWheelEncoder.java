/*
 * Contract for a wheel encoder source: open it, read pose snapshots, then close it.
 */
package com.jaltelix.rosjava.reactive.idif.wheelencoder;

import java.io.IOException;

public interface JWheelEncoder {
    public void open() throws IOException;
    public JWheelEncoderData readData();
    public void close();
}
