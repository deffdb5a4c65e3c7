package com.melvavio.comm.socket.nio;

/**
 * 协议头定义类接口定义
 *
 */
public interface ISocketHead {

    /**
     * 获取报文头长度
     */
    int getHeadLength(byte[] buffer);

    /**
     * 获取报文体长度
     */
    int getMsgLength(byte[] buffer);

    /**
     * 设置报文头信息
     */
    byte[] setMsgHead(byte[] buffer);

}
