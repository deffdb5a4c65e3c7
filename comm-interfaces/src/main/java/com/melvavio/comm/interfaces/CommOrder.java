/*
 * Gives send and receive plugs an integer position for ordering their chains.
 */
package com.melvavio.comm.interfaces;

/**
 * 排序
 */
public interface CommOrder {
    int getOrder();
}
