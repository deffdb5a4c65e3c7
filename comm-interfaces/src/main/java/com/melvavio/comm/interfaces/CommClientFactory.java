/*
 * Supplies a named, typed client pairing its send plug with a start/stop lifecycle.
 */
package com.melvavio.comm.interfaces;

public interface CommClientFactory {
    ICommSendPlug getCommClient();
    CommRun getCommRun();
    String getName();
    void setName(String name);
    String getType();
}
