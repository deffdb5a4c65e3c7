/*
 * Sends an outgoing packet through a chain of send plugs that ends in the transport plug given to
 * the constructor. setCommAsyncClientPlugs builds and sorts the chain, so it must run before send
 * or sendAndReply. send is one-way and passes no callback. sendAndReply blocks on a SyncObject
 * until the reply callback or the error handler fills it, or until the wait runs out.
 */
package com.melvavio.comm.support.base;

import com.melvavio.comm.interfaces.ICommSend;
import com.melvavio.comm.interfaces.ICommSendPlug;
import com.melvavio.service.common.BiObject;
import com.melvavio.service.common.SyncObject;
import com.melvavio.service.error.ServiceError;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommSendImpl implements ICommSend {
    private final Logger logger = LoggerFactory.getLogger(CommSendImpl.class);

    private ICommSendPlug commSendPlug;
    /**
     * Wait limit passed to SyncObject.get while waiting for a reply.
     */
    private long timeOut = 30000L;
    protected List<ICommSendPlug> commSendPlugList;

    private ServiceError serviceError = ServiceError.get();

    public CommSendImpl(ICommSendPlug commSendPlug) {
        this.commSendPlug = commSendPlug;
    }

    public void setCommAsyncClientPlugs(ICommSendPlug[] commMsgSendPlugs) {
        commSendPlugList = new LinkedList<>();

        if (null != commMsgSendPlugs) {
            commSendPlugList.addAll(Arrays.asList(commMsgSendPlugs));
        }
        // The transport plug joins the chain here, so a chain built from other plugs still ends up
        // sending; its getOrder decides where it sorts.
        commSendPlugList.add(commSendPlug);
        commSendPlugList.sort(new CommMsgCompare());
        logger.trace("CommMsgSend => {}", commSendPlugList);
    }

    public void send(byte[] buffer, Map<String, String> info) {
        Iterator<ICommSendPlug> commSendPlugIterator = commSendPlugList.iterator();

        if (commSendPlugIterator.hasNext()) {
            try {
                // A null callback tells the plugs that no reply is expected.
                commSendPlugIterator.next().send(buffer, info, null, serviceError::handle, commSendPlugIterator);
            } catch (Exception e) {
                serviceError.handle(new ComSendException(e, buffer, info));
            }
        }
    }

    public byte[] sendAndReply(byte[] buffer, Map<String, String> info) {
        byte[] ret = null;
        Iterator<ICommSendPlug> commSendPlugIterator = commSendPlugList.iterator();
        if (commSendPlugIterator.hasNext()) {
            final SyncObject<BiObject<byte[], Map<String, String>>> syncObject = new SyncObject<>();
            try {
                // The callback hands the reply and its headers to the thread waiting below. A reported
                // error means no reply will come, so it ends the wait with an empty reply.
                commSendPlugIterator.next().send(buffer, info, (o, p) -> syncObject.set(new BiObject<>(o, p)), e -> {
                    serviceError.handle(e);
                    syncObject.set(new BiObject<>(null, new HashMap<>()));
                }, commSendPlugIterator);
            } catch (Exception e) {
                serviceError.handle(new ComSendException(e, buffer, info));
                // A plug that throws before the wait gives null at once instead of waiting out the
                // full limit.
                return null;
            }
            try {
                BiObject<byte[], Map<String, String>> response = syncObject.get(timeOut);
                if (null != response) {
                    ret = response.getFirst();
                    // Merges the reply headers into the caller's map, so info must be mutable;
                    // after a reported error no headers are added and the reply is null.
                    info.putAll(response.getSecond());
                } else {
                    serviceError.handle(new ComSendException("time out", buffer, info));
                    return null;
                }
            } catch (InterruptedException e) {
                // An interrupted wait is reported and null is returned, since ret is still unset.
                serviceError.handle(new ComSendException(e, buffer, info));
            }
        }
        return ret;
    }
}
