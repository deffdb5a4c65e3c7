/*
 * Single hook for components that must act before a channel starts.
 */
package com.melvavio.comm.interfaces;

public interface CommStatusCheck {
    /**
     * 启动通道之前的事件
     */
    void beforeCommStart();
}
