/*
 * Receives inbound T24 messages as raw bytes with a string-to-string metadata map and passes both
 * unchanged to the injected business service, with no parsing here.
 */
package com.melvavio.comm.t24.service;

import com.melvavio.comm.interfaces.CommReceive;
import com.melvavio.cs.busi.api.ICommT24CallBusiService;

import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class T24CommRecvServiceImpl {

    private static final Logger log = LoggerFactory.getLogger(T24CommRecvServiceImpl.class);

    @Resource
    private ICommT24CallBusiService commT24CallBusiService;

    /**
     * Nothing is returned or caught here, so any exception from the business service reaches
     * whoever invoked this receive handler.
     */
    @CommReceive
    public void receive(byte[] message, Map<String, String> info) {
        log.debug("################接收到消息################");
        commT24CallBusiService.execute(message, info);
    }


}
