/*
 * Property holder bound from comm.savemsg.db.*, keeping the table name and an enable flag that
 * defaults to false.
 */
package com.melvavio.comm.support.autoconfigure;

/**
 * 信息保存数据库参数配置类
 */
public class CommSaveMsgDbConfigure {
    private String table;
    private boolean enable=false;

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
