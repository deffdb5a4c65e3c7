/*
 * Plain holder for three directory paths, one each for received, sent and failed messages going by
 * the save properties, with no defaults, so an unset path stays null.
 */
package com.melvavio.comm.support.autoconfigure;

/**
 * 信息保存文件参数配置类
 */
public class CommSaveMsgFileConfigure {
    private String recvPath;
    private String sendPath;
    private String errPath;

    public String getRecvPath() {
        return recvPath;
    }

    public void setRecvPath(String recvPath) {
        this.recvPath = recvPath;
    }

    public String getSendPath() {
        return sendPath;
    }

    public void setSendPath(String sendPath) {
        this.sendPath = sendPath;
    }

    public String getErrPath() {
        return errPath;
    }

    public void setErrPath(String errPath) {
        this.errPath = errPath;
    }
}
