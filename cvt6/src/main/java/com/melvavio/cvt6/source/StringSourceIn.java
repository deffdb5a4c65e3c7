/*
 * Reads a byte array through an offset that only moves forward, with one saved position for
 * backtracking. consume copies bytes and advances, getOffset peeks without moving, and save
 * followed by resume rewinds to the saved offset. setSource resets offset and save to zero, so a
 * save only holds until the next setSource.
 */
package com.melvavio.cvt6.source;

import com.melvavio.cvt6.NotMatchException;
import com.melvavio.cvt6.ObjectInfo;

import java.nio.charset.Charset;
import java.util.Arrays;

public class StringSourceIn extends SourceBase implements SourceIn {
    private byte[] buffer;
    private int offset;
    private int max;

    private Charset charset;
    private int save;

    public StringSourceIn(Charset charset, ObjectInfo objectInfo) {
        this(null, charset, objectInfo);
    }

    public StringSourceIn(byte[] source, Charset charset, ObjectInfo objectInfo) {
        this.charset = charset;

        setSource(source);
        setObjectInfo(objectInfo);
    }

    @Override
    public void setSource(byte[] source) {
        this.buffer = source;
        this.offset = 0;
        this.save = 0;

        // With a null source, max is 0, so consume of any positive length throws and getOffset
        // always returns null.
        this.max = (buffer == null) ? 0 : buffer.length;
    }

    @Override
    public byte[] getLeft() {
        if (buffer == null) {
            return new byte[0];
        }
        return Arrays.copyOfRange(buffer, offset, max);
    }

    public Charset getCharset() {
        return charset;
    }

    /**
     * @param len 存取长度
     * @return 所取数据
     * @throws NotMatchException 数据长度不足
     */
    public byte[] consume(int len) throws NotMatchException {
        // The bounds test runs first; a zero len then returns an empty array and leaves offset
        // unchanged.
        if (offset + len > max) {
            throw new NotMatchException("too long, max :" + max + " need :" + (offset + len));
        }

        if (len <= 0) {
            return new byte[0];
        }

        byte[] out = Arrays.copyOfRange(buffer, offset, offset + len);
        offset += len;

        return out;
    }

    public void save() {
        this.save = offset;
    }

    public void resume() {
        this.offset = save;
    }

    public boolean isEnd() {
        return offset >= max;
    }

    public Byte getOffset(int offset) {
        // The index is relative to the current offset: with offset 3 and max 5, getOffset(1) reads
        // buffer[4] and getOffset(2) returns null.
        if (this.offset + offset >= max) {
            return null;
        }

        return buffer[this.offset + offset];
    }
}
