/*
 * Handles incoming body bytes and headers, answering by calling reply with a body and headers.
 */
package com.melvavio.comm.interfaces;

import java.util.Map;
import java.util.function.BiConsumer;

public interface ICommReceive {
    void receive(byte[] data, Map<String, String> headerParams, BiConsumer<byte[], Map<String, String>> reply);
}
