/*
 * Sends outbound T24 messages by passing the bytes and metadata map to the sender bound under the
 * t24 key, logging at info level before and after.
 */
package com.melvavio.comm.t24.service;

import com.melvavio.comm.interfaces.CommSend;
import com.melvavio.comm.interfaces.ICommSend;
import com.melvavio.comm.t24.api.IT24CommSendService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class T24CommSendSeviceImpl implements IT24CommSendService{
    private static final Logger log = LoggerFactory.getLogger(T24CommSendSeviceImpl.class);

    @CommSend("t24")
    private ICommSend commSend;


    /**
     * Returns the fixed string ok once commSend.send completes, and whatever send yields is not
     * used; if send throws, the closing log is skipped and the exception propagates.
     */
    public String send(byte[] message, Map<String, String> info) {
        log.info("#########T24发送 开始##########");
        commSend.send(message, info);
        log.info("#########T24发送 完毕##########");
        return "ok";
    }
}
