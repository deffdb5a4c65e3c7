/*
 * Fixed-size text length header: the body length written as zero-padded decimal digits.
 */
package com.melvavio.comm.socket.nio;

/**
 * const string 长度头
 */
public class SocketHeadString implements ISocketHead
{
    private int length;
    public SocketHeadString(int length)
    {
        this.length = length;
    }

    @Override
    public int getHeadLength(byte[] msg)
    {
        return length;
    }

    /**
     * 头获取长度
     */
    @Override
    public int getMsgLength(byte[] head)
    {
        // Header bytes that are not digits make parseInt throw NumberFormatException.
        return Integer.parseInt(new String(head, 0, length));
    }

    /**
     * 设置头
     */
    @Override
    public byte[] setMsgHead(byte[] msg)
    {
        // Example with length 4: a 42-byte body gives the header "0042".
        return String.format("%0" + length + "d", msg.length).getBytes();
    }
}
