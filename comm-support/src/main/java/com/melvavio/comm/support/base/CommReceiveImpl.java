/*
 * Runs an incoming packet through a chain of receive plugs that ends in a reflective call to the
 * application handler. setCommAsyncServerPlugs builds and sorts the chain, so it must run before
 * receive; addMapping fills in the handler plug. receive hands the first plug the shared iterator,
 * and each plug passes the packet on by calling next on that iterator. Errors that plugs report
 * and exceptions thrown back to receive both go to ServiceError.
 */
package com.melvavio.comm.support.base;

import com.melvavio.comm.interfaces.ICommReceive;
import com.melvavio.comm.interfaces.ICommReceivePlug;
import com.melvavio.service.error.ServiceError;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommReceiveImpl implements ICommReceive {
    private ServiceError serviceError = ServiceError.get();
    /**
     * The handler plug at order 0, added to each chain so the mapped method is reached after every
     * plug with a higher order.
     */
    private CommAsyncServerBasePlug commAsyncServerBasePlug = new CommAsyncServerBasePlug();

    protected List<ICommReceivePlug> commReceivePlugs;

    private final Logger logger = LoggerFactory.getLogger(CommReceiveImpl.class);

    public void setCommAsyncServerPlugs(ICommReceivePlug[] commMsgRecvPlugs) {
        commReceivePlugs = new LinkedList<>();

        if (null != commMsgRecvPlugs) {
            commReceivePlugs.addAll(Arrays.asList(commMsgRecvPlugs));
        }
        commReceivePlugs.add(commAsyncServerBasePlug);
        // Sorting after the add puts the highest order first; the handler plug does not call next,
        // so a plug with a negative order is never reached.
        commReceivePlugs.sort(new CommMsgCompare());
        logger.trace("CommMsgRecv => {}", commReceivePlugs);
    }

    /**
     * Only one mapping is kept; a later call replaces both the handle and the method.
     */
    public void addMapping(Object handle, Method method) {
        commAsyncServerBasePlug.setHandle(handle);
        commAsyncServerBasePlug.setMethod(method);
    }

    public void receive(byte[] buffer, Map<String, String> info, BiConsumer<byte[], Map<String, String>> callback) {
        Iterator<ICommReceivePlug> commReceivePlugIterator = commReceivePlugs.iterator();

        if (commReceivePlugIterator.hasNext()) {
            try {
                commReceivePlugIterator.next().receive(buffer, info, callback, serviceError::handle, commReceivePlugIterator);
            } catch (Exception e) {
                // Catches what a plug throws instead of reporting, such as a handler method
                // invoked with the wrong arguments.
                serviceError.handle(new ComReceiveException(e, buffer, info));
            }
        }
    }

    /**
     * 服务器异步处理方法，指应用服务
     */
    public static class CommAsyncServerBasePlug implements ICommReceivePlug {
        private Object handle;
        private Method method;

        public void setHandle(Object handle) {
            this.handle = handle;
        }

        public void setMethod(Method method) {
            this.method = method;
        }

        @Override
        public int getOrder() {
            return 0;
        }

        @Override
        public void receive(byte[] buffer, Map<String, String> info, BiConsumer<byte[], Map<String, String>> callback,
                            Consumer<Throwable> exceptionHandle, Iterator<ICommReceivePlug> next) {
            try {
                // The method is called with (buffer, info) and must return a byte array or null; a
                // null result, or a null callback, means no reply is passed back.
                Object ret = method.invoke(handle, buffer, info);
                if (null != ret && null != callback) {
                    callback.accept((byte[]) ret, info);
                }
            } catch (IllegalAccessException e) {
                exceptionHandle.accept(new ComReceiveException(e, buffer, info));
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so error handlers see the handler's own
                // exception.
                exceptionHandle.accept(new ComReceiveException(e.getTargetException(), buffer, info));
            }
        }
    }
}
