/*
 * Fixed-size binary length header: the body length as a big-endian number in the first length
 * bytes.
 */
package com.melvavio.comm.socket.nio;

/**
 * const int 长度头
 */
public class SocketHeadInt implements ISocketHead
{
    private int length;
    public SocketHeadInt(int length)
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
        int msgLenght = 0;
        // Example with length 2: the bytes 0x01,0x2C give 1*256+44 = 300. With length 4, a set top
        // bit yields a negative int, which SocketHeadDecode rejects.
        for (int i = 0; i < length; i++) {
            msgLenght <<= 8;
            msgLenght += head[i] & 0xff;
        }
        return msgLenght;
    }

    /**
     * 设置头
     */
    @Override
    public byte[] setMsgHead(byte[] msg)
    {
        byte[] head = new byte[length];
        int msgLength = msg.length;
        // Fills from the last byte back, so 300 with length 2 gives 0x01,0x2C; higher bytes that
        // do not fit are dropped.
        for (int i = length-1; i >= 0; i--) {
            head[i] = (byte)(msgLength & 0xff);
            msgLength >>= 8;
        }
        return head;
    }
}
