/*
 * Checked exception for a failed message save, carrying the packet and headers that could not be
 * stored; toString prints the packet as a list of byte values followed by the cause text.
 */
package com.melvavio.comm.support.save;

import java.util.Arrays;
import java.util.Map;

public class SaveMessageException extends Exception {
    private byte[] msg;
    private Map<String, String> head;

    public SaveMessageException(byte[] msg, Map<String, String> head, Throwable cause) {
        super(cause);
        this.msg = msg;
        this.head = head;
    }

    public byte[] getMsg() {
        return msg;
    }

    public void setMessage(byte[] message) {
        this.msg = message;
    }


    public Map<String, String> getHead() {
        return head;
    }

    public void setHead(Map<String, String> head) {
        this.head = head;
    }

    @Override
    public String toString() {
        // Here super.getMessage is the cause's toString, as set by the Exception(Throwable)
        // constructor.
        return "SaveMessageException{" +
                "msg=" + Arrays.toString(msg) +
                ", head=" + head +
                "} err:" + super.getMessage();
    }
}
