/*
 * Maps each request string the server receives to the response sent back.
 */
package com.jaltelix.rosjava.reactive.communication.synchronous;

public interface SyncMessageHandler {
    public String execute(String message);
}
