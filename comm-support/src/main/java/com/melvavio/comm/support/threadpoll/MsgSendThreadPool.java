/*
 * Does the same for outgoing messages: when another send plug follows, the rest of the chain is
 * queued on the shared worker pool and the caller returns immediately.
 */
package com.melvavio.comm.support.threadpoll;

import com.melvavio.comm.interfaces.ICommSendPlug;
import com.melvavio.comm.support.base.ComSendException;

import java.util.Iterator;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MsgSendThreadPool implements ICommSendPlug {
	private WorkerThreadPool workerThreadPool;

	private final Logger logger = LoggerFactory.getLogger(MsgSendThreadPool.class);

	public void setWorkerThreadPool(WorkerThreadPool workerThreadPool) {
		this.workerThreadPool = workerThreadPool;
	}

	public int getOrder() {
		return 1000;
	}

	@Override
	public void send(byte[] buffer, Map<String, String> info,
					 BiConsumer<byte[], Map<String, String>> callback,
					 Consumer<Throwable> exceptionHandle, Iterator<ICommSendPlug> next) {
		if (next.hasNext()) {
			// Run the rest of the plug chain on a worker thread
			this.workerThreadPool.execute(() -> {
				try {
					// This runs on the pool thread, and the shared iterator keeps its position, so
					// downstream plugs pick up after this one.
					next.next().send(buffer, info, callback, exceptionHandle, next);
				} catch (Exception e) {
					// The wrapper keeps the outgoing buffer and info with the cause.
					exceptionHandle.accept(new ComSendException(e, buffer, info));
				}
			});
		}
	}
}
