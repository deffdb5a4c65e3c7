/*
 * Checked exception for a failed send, built from either a message or a cause, that keeps the raw
 * packet and its headers so error handlers can record them.
 */
package com.melvavio.comm.support.base;

import java.util.Map;

public class ComSendException extends Exception {
    private byte[] pkg;
    private Map<String, String> info;

    public ComSendException(String message, byte[] pkg, Map<String, String> info) {
        super(message);
        this.pkg = pkg;
        this.info = info;
    }

    public ComSendException(Throwable cause, byte[] pkg, Map<String, String> info) {
        super(cause);
        this.pkg = pkg;
        this.info = info;
    }

    public byte[] getPkg() {
        return pkg;
    }

    public Map<String, String> getInfo() {
        return info;
    }
}
