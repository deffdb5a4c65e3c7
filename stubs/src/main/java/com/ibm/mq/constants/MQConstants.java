/*
 * Stand-in for IBM MQ's client (com.ibm.mq.constants.MQConstants): only the constants this project
 * uses, with their real values.
 */
package com.ibm.mq.constants;

public interface MQConstants {
    int MQCC_FAILED = 2;

    int MQOO_INPUT_AS_Q_DEF = 0x00000001;
    int MQOO_OUTPUT = 0x00000010;
    int MQOO_FAIL_IF_QUIESCING = 0x00002000;

    int MQGMO_NO_WAIT = 0x00000000;
    int MQGMO_WAIT = 0x00000001;

    int MQPER_PERSISTENT = 1;
    String MQFMT_STRING = "MQSTR   ";

    int MQRC_NO_MSG_AVAILABLE = 2033;
    int MQRC_HCONN_ERROR = 2018;
    int MQRC_NOT_OPEN_FOR_INPUT = 2037;
    int MQRC_NOT_OPEN_FOR_OUTPUT = 2039;
    int MQRC_UNKNOWN_OBJECT_NAME = 2085;
}
