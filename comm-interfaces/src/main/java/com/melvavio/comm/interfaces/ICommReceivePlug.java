/*
 * Ordered receive step that can pass data on to the plugs left in the iterator.
 */
package com.melvavio.comm.interfaces;

import java.util.Iterator;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * 接收数据的处理链，其中{@link ICommReceivePlug}的迭代器是接下来的链
 *
 * BiConsumer<byte[], Map<String, String>>里面为包体、报头
 */
public interface ICommReceivePlug extends CommOrder {
    /**
     * Failures can be handed to t instead of being thrown.
     */
    void receive(byte[] data, Map<String, String> headerParams, BiConsumer<byte[], Map<String, String>> reply, Consumer<Throwable> t, final Iterator<ICommReceivePlug> iterator);
}
