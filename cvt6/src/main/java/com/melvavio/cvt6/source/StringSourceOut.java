/*
 * Collects appended byte chunks in order and joins them into one array when getSource is called. A
 * running total lets getSource size its output without a second pass over the list. String appends
 * are encoded with the charset given at construction.
 */
package com.melvavio.cvt6.source;

import com.melvavio.cvt6.ObjectInfo;

import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;

public class StringSourceOut extends SourceBase implements SourceOut {
    private List<byte[]> list = new LinkedList<byte[]>();

    /**
     * Sum of all appended chunk lengths; getSource sizes its output from it.
     */
    private int length = 0;

    private Charset charset;

    public StringSourceOut(Charset charset, ObjectInfo objectInfo) {
        this.charset = charset;

        setObjectInfo(objectInfo);
    }

    public Charset getCharset() {
        return charset;
    }

    @Override
    public byte[] getSource() {
        byte[] out = new byte[length];

        int offset = 0;
        for (byte[] bytes : list) {
            System.arraycopy(bytes, 0, out, offset, bytes.length);
            offset += bytes.length;
        }

        return out;
    }

    @Override
    public void append(byte[] source) {
        list.add(source);
        length += source.length;
    }

    public void append(String source) {
        append(source.getBytes(charset));
    }
}
