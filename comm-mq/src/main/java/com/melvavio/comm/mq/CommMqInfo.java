package com.melvavio.comm.mq;

import com.ibm.mq.MQMessage;

import java.nio.charset.StandardCharsets;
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
        // Byte IDs are decoded as ISO-8859-1, one char a byte, and the send paths re-encode them
        // the same way, so any binary ID comes back unchanged.
        info.put(COMM_KEY_CORRELATION_ID
                ,new String(mqMessage.correlationId, StandardCharsets.ISO_8859_1)
        );
        info.put(COMM_KEY_MESSAGE_ID
                ,new String(mqMessage.messageId, StandardCharsets.ISO_8859_1)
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
