/*
 * Stand-in for the business system behind ICommT24CallBusiService: it logs each message it gets,
 * its text and info, and does nothing else.
 */
package com.melvavio.cs.busi.api;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogCommT24CallBusiService implements ICommT24CallBusiService {
    private static final Logger logger = LoggerFactory.getLogger(LogCommT24CallBusiService.class);

    @Override
    public void execute(byte[] message, Map<String, String> info) {
        logger.info("business system got [{}] info {}", new String(message), info);
    }
}
