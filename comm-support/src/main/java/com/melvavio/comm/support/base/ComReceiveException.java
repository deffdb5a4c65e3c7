/*
 * Checked exception for a failed receive that wraps the cause and keeps the raw packet and its
 * headers so error handlers can record them.
 */
package com.melvavio.comm.support.base;

import java.util.Map;

public class ComReceiveException extends Exception {
    private byte[] pkg;
    private Map<String, String> info;

    public ComReceiveException(Throwable cause, byte[] pkg, Map<String, String> info) {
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
