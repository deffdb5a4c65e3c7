/*
 * Stand-in for the business system's API: the entry point that the T24 comm service hands each
 * received message to.
 */
package com.melvavio.cs.busi.api;

import java.util.Map;

public interface ICommT24CallBusiService {
    void execute(byte[] message, Map<String, String> info);
}
