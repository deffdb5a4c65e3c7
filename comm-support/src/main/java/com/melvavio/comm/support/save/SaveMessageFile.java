/*
 * Stores each message as a raw .msg file, using separate folders for received, sent and error
 * packets; headers are not written. Each save goes into a per-day subfolder with a time-and-UUID
 * file name, and write failures are only logged. A path that is never set turns saving off for
 * that kind of message.
 */
package com.melvavio.comm.support.save;

import com.melvavio.comm.support.base.ComReceiveException;
import com.melvavio.comm.support.base.ComSendException;
import com.melvavio.service.error.ErrorController;
import com.melvavio.service.error.ErrorHandle;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ErrorController
public class SaveMessageFile extends SaveMessage {
    private String recvPath;
    private String sendPath;
    private String errPath;

    private final Logger logger = LoggerFactory.getLogger(SaveMessage.class);

    private final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HHmmss");

    /**
     * Appends a separator so file names can be joined on directly; the argument must not be null.
     */
    public void setRecvPath(String recvPath) {
        this.recvPath = recvPath;
        if (!this.recvPath.endsWith(File.separator)) {
            this.recvPath += File.separator;
        }
    }

    public void setSendPath(String sendPath) {
        this.sendPath = sendPath;
        if (!this.sendPath.endsWith(File.separator)) {
            this.sendPath += File.separator;
        }
    }

    public void setErrPath(String errPath) {
        this.errPath = errPath;
        if (!this.errPath.endsWith(File.separator)) {
            this.errPath += File.separator;
        }
    }

    protected void save(String path, byte[] buffer) {
        if (null == path || path.length() <= 0) {
            return ;
        }
        if (null == buffer || buffer.length == 0) {
            return ;
        }
        LocalDateTime now = LocalDateTime.now();
        // At 14:03:07 the name starts with 140307-, and the UUID keeps names unique within the
        // same second.
        String fileName = now.format(TIME_FORMAT) + "-" + UUID.randomUUID().toString();

        // The subfolder is named by the date as yyyyMMdd, with no separators.
        File dir = new File(path + now.format(DateTimeFormatter.BASIC_ISO_DATE));
        File file = new File(dir.getPath() + File.separator +  fileName + ".msg");
        try {
            // mkdir creates only this last level and its result is ignored; if the base path does
            // not exist, the open below fails and is logged.
            dir.mkdir();
            try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file))) {
                outputStream.write(buffer);
            }
            logger.info("save file[{}] ok", file);
        } catch (IOException e) {
            logger.error("write file {} err: {}", file, e);
        }
    }

    @Override
    protected void saveOutMsg(byte[] buffer, Map<String, String> head) {
        save(sendPath, buffer);
    }

    @Override
    protected void saveInMsg(byte[] buffer, Map<String, String> head) {
        save(recvPath, buffer);
    }

    @ErrorHandle
    public void saveSendErrMsg(ComSendException e) {
        save(errPath, e.getPkg());
    }

    @ErrorHandle
    public void saveReceiveErrMsg(ComReceiveException e) {
        save(errPath, e.getPkg());
    }
}
