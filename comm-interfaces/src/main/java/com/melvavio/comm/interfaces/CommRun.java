/*
 * Start and stop lifecycle returned by client and server factories.
 */
package com.melvavio.comm.interfaces;

public interface CommRun {
    void start();
    void stop();
}
