/*
 * Records each message that passes through a send or receive chain, leaving storage to subclasses
 * through saveOutMsg and saveInMsg. At order 900 it sorts ahead of plugs with lower orders. It
 * saves the packet, then hands it on with a wrapped callback so that a reply is saved before the
 * caller's callback gets it.
 */
package com.melvavio.comm.support.save;

import com.melvavio.comm.interfaces.ICommReceivePlug;
import com.melvavio.comm.interfaces.ICommSendPlug;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public abstract class SaveMessage implements ICommReceivePlug, ICommSendPlug {

    protected abstract void saveOutMsg(byte[] buffer, Map<String, String> head);
    protected abstract void saveInMsg(byte[] buffer, Map<String, String> head);

    @Override
    public int getOrder() {
        return 900;
    }

    @Override
    public void receive(byte[] buffer, Map<String, String> info, BiConsumer<byte[], Map<String, String>> callback,
                        Consumer<Throwable> exceptionHandle, Iterator<ICommReceivePlug> next) {
        saveInMsg(buffer, info);
        if (next.hasNext()) {
            // A null callback stays null so the next plug still sees that no reply is expected; on
            // the receive side the reply is saved with saveInMsg, like the request.
            next.next().receive(buffer, info,
                    null == callback
                            ? null
                            : (o, p) -> {
                        saveInMsg(o, p);
                        callback.accept(o, p);
                            },
                    exceptionHandle,
                    next);
        }
    }

    @Override
    public void send(byte[] buffer, Map<String, String> info, BiConsumer<byte[], Map<String, String>> callback,
                     Consumer<Throwable> exceptionHandle, Iterator<ICommSendPlug> next) {
        saveOutMsg(buffer, info);
        if (next.hasNext()) {
            next.next().send(buffer,
                    info,
                    null == callback
                            ? null
                            : (o, p) -> {
                        saveOutMsg(o, p);
                        callback.accept(o, p);
                            },
                    exceptionHandle,
                    next);
        }
    }

    /**
     * Random UUID string used as a record id.
     */
    protected String genId() {
        return UUID.randomUUID().toString();
    }
}
