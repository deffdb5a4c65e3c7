package com.melvavio.cvt6;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 报文信息加载库
 */
public class MsgInfoRepertory {

    /**
     * hashMap
     */
    private HashMap<String, MsgInfo> messages = new HashMap<>();
    /**
     * cv
     */
    private List<Configure> configureList = new LinkedList<>();

    /**
     * load
     * @param configure configure
     * @return messages
     * @throws ConfigureException exp
     */
    public MsgInfo load(Configure configure) throws ConfigureException {

        MsgInfo msgInfo = new MsgInfo(configure);
        msgInfo.init(this);
        return msgInfo;
    }

    /**
     * 加载指定的配置
     * @param configure configure
     * @throws ConfigureException exp
     */
    public void add(Configure configure) throws ConfigureException {
        // A single add initialises at once, so @ref may only name messages already registered. A
        // repeated name replaces the earlier entry.
        configureList.add(configure);
        MsgInfo msgInfo = load(configure);
        messages.put(msgInfo.getName(), msgInfo);
    }

    /**
     * 加载指定的配置信息
     * @param configures configures
     * @throws ConfigureException exp
     */
    public void add(Configure[] configures) throws ConfigureException {
        // Registers every message first and initialises afterwards, so messages in the batch may
        // @ref each other in any order. Messages already initialised return early from init.
        for (Configure configure : configures) {
            configureList.add(configure);
            MsgInfo msgInfo = new MsgInfo(configure);
            messages.put(msgInfo.getName(), msgInfo);
        }
        for (MsgInfo msgInfo : messages.values()) {
            msgInfo.init(this);
        }
    }

    /**
     * get msg
     * @param name name
     * @return msg
     * @throws LoadException exp
     */
    public MsgInfo get(String name) throws LoadException {
        // Unknown names throw instead of returning null.
        MsgInfo msgInfo = messages.get(name);
        if (null == msgInfo) {
            // 报文未找到
            throw new LoadException("not define", name);
        }
        return msgInfo;
    }

    /**
     * 获取所有配置
     * @return config
     */
    public Configure[] getConfigures() {
        return configureList.toArray(new Configure[0]);
    }
}
