package com.melvavio.comm.mq;

import com.ibm.mq.MQMessage;

import java.util.HashMap;
import java.util.Map;

public class CommMqInfo {

    public static final String COMM_KEY_MESSAGE_ID = "message_id";
    public static final String COMM_KEY_CORRELATION_ID = "correlation_id";
    public static final String COMM_KEY_REPLY_TO_QUEUE_NAME = "reply_to_queue_name";
    public static final String COMM_KEY_REPLY_TO_QUEUE_MANAGER_NAME = "reply_to_queue_manager_name";


    /**
     * Maps a received message's IDs and reply-to names under the COMM_KEY_ constants; the send
     * paths read the two IDs back from such a map.
     */
    public static Map<String,String> getMqInfo(MQMessage mqMessage){
        Map<String,String> info  = new HashMap<>();
        // Byte IDs are decoded with the platform default charset, and the send paths re-encode
        // them with getBytes(), so both sides depend on that same default.
        info.put(COMM_KEY_CORRELATION_ID
                ,new String(mqMessage.correlationId)
        );
        info.put(COMM_KEY_MESSAGE_ID
                ,new String(mqMessage.messageId)
        );
        info.put(COMM_KEY_REPLY_TO_QUEUE_MANAGER_NAME
                ,mqMessage.replyToQueueManagerName
        );
        info.put(COMM_KEY_REPLY_TO_QUEUE_NAME
                ,mqMessage.replyToQueueName
        );

        return info;
    }
}
