/*
 * Client factory for the mq channel type that hands out one lazily made send plug, built by the
 * subclass through commMqSendPlug. Queue-manager settings come from the inherited
 * CommMqQmgrFactory.
 */
package com.melvavio.comm.mq;

import com.melvavio.comm.interfaces.CommClientFactory;
import com.melvavio.comm.interfaces.CommRun;
import com.melvavio.comm.interfaces.ICommSendPlug;

public abstract class CommMqClientFactory extends CommMqQmgrFactory implements CommClientFactory {

    private static final String  TYPE    = "mq";
    private String   name;
    private CommMqSendPlug commMqSendPlug;

    @Override
    public ICommSendPlug getCommClient() {
        // Every call returns the same plug as getCommMqSendPlug.
        return getCommMqSendPlug();
    }

    /**
     * The send plug opens its queue when it is made, so there is nothing to start or stop.
     */
    @Override
    public CommRun getCommRun() {
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    /**
     * Created on first call and then reused, so later calls return the same send plug and queue.
     */
    public CommMqSendPlug getCommMqSendPlug() {
        if(this.commMqSendPlug == null){
            // The subclass hook runs on the first call, and again on a later call only if it
            // returned null.
            this.commMqSendPlug = commMqSendPlug();
        }
        return this.commMqSendPlug;
    }

    /**
     * Builds the plug; the subclass chooses its queue.
     */
    protected abstract CommMqSendPlug commMqSendPlug();

}
