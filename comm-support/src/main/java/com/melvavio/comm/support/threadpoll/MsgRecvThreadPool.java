/*
 * Offloads the remaining receive plug chain onto a shared worker pool, so the calling thread
 * returns at once and later plugs run on a pool thread, with failures there wrapped with the
 * buffer and info and reported through exceptionHandle.
 */
package com.melvavio.comm.support.threadpoll;

import com.melvavio.comm.interfaces.ICommReceivePlug;
import com.melvavio.comm.support.base.ComReceiveException;

import java.util.Iterator;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class MsgRecvThreadPool implements ICommReceivePlug {
	private WorkerThreadPool workerThreadPool;

	public void setWorkerThreadPool(WorkerThreadPool workerThreadPool) {
		this.workerThreadPool = workerThreadPool;
	}

	public int getOrder() {
		return 1000;
	}

	@Override
	public void receive(byte[] buffer, Map<String, String> info, BiConsumer<byte[], Map<String, String>> callback, Consumer<Throwable> exceptionHandle,
			Iterator<ICommReceivePlug> next) {
		if (next.hasNext()) {
			// Run the rest of the plug chain on a worker thread
			this.workerThreadPool.execute(() -> {
				try {
					// The same iterator is advanced here and handed on, so later plugs continue
					// from this position.
					next.next().receive(buffer, info, callback, exceptionHandle, next);
				} catch (Exception e) {
                    exceptionHandle.accept(new ComReceiveException(e, buffer, info));
				}
			});
		}
	}
}
