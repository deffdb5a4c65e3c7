/*
 * Server-side factory where receivers are registered through putCommReceive, with a run lifecycle,
 * name and type.
 */
package com.melvavio.comm.interfaces;

public interface CommServerFactory {
    void putCommReceive(final ICommReceive commReceive);
    CommRun getCommRun();
    String getName();
    void setName(String name);
    String getType();
}
