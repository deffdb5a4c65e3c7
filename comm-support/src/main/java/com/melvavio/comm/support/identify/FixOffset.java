/*
 * Reads a message number from a fixed byte range of a packet and stores it under
 * CommConstant.COMM_MSGNO in the header map, acting as a plug in both the receive and the send
 * chain. On receive it tags the incoming map and passes on; on send it forwards the request
 * unchanged and wraps any reply callback so the reply map is tagged first.
 */
package com.melvavio.comm.support.identify;

import com.melvavio.comm.interfaces.CommConstant;
import com.melvavio.comm.interfaces.ICommReceivePlug;
import com.melvavio.comm.interfaces.ICommSendPlug;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class FixOffset implements ICommReceivePlug, ICommSendPlug {
    /**
     * copyOfRange throws if this is negative or beyond the buffer length.
     */
    private int offset;
    /**
     * A negative value makes copyOfRange throw IllegalArgumentException.
     */
    private int len;
    private Charset charset = Charset.defaultCharset();

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    @Override
    public void receive(byte[] buffer, Map<String, String> info, BiConsumer<byte[], Map<String, String>> callback,
                        Consumer<Throwable> exceptionHandle, Iterator<ICommReceivePlug> next) {

        // Tagged before the next plug runs, so later plugs can read the number; a decoding
        // exception propagates to the caller, not to exceptionHandle.
        info.put(CommConstant.COMM_MSGNO, getMsgNo(buffer));

        if (next.hasNext()) {
            next.next().receive(buffer, info, callback, exceptionHandle, next);
        }
    }

    @Override
    public void send(byte[] buffer, Map<String, String> info, BiConsumer<byte[], Map<String, String>> callback,
                     Consumer<Throwable> exceptionHandle, Iterator<ICommSendPlug> next) {
        if (next.hasNext()) {
            // A null callback stays null, so one-way sends get no reply hook.
            next.next().send(buffer,
                    info,
                    null == callback
                            ? null
                            : (o, p) -> {
                        // On send, the number is taken from the reply, not from the request.
                        p.put(CommConstant.COMM_MSGNO, getMsgNo(o));
                        callback.accept(o, p);
                            },
                    exceptionHandle,
                    next);
        }
    }

    @Override
    public int getOrder() {
        return 100;
    }

    private String getMsgNo(byte[] buffer) {
        // With offset 4 and len 6, bytes 4 to 9 are decoded and trimmed. If the buffer is shorter,
        // copyOfRange pads with zero bytes, which trim removes.
        return new String(Arrays.copyOfRange(buffer, offset, offset + len), charset).trim();
    }
}
