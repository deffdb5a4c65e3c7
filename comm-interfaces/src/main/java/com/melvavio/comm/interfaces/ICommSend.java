/*
 * Sends body bytes with headers, either one-way or waiting for reply bytes.
 */
package com.melvavio.comm.interfaces;

import java.util.Map;

public interface ICommSend {
    void send(byte[] data, Map<String, String> headerParams);
    byte[] sendAndReply(byte[] data, Map<String, String> headerParams);
}
