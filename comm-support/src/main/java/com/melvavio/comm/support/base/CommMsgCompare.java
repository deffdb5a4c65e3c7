/*
 * Orders plugs by descending getOrder, so a plug at 900 sorts ahead of one at 0.
 */
package com.melvavio.comm.support.base;

import com.melvavio.comm.interfaces.CommOrder;

import java.util.Comparator;

public class CommMsgCompare implements Comparator<CommOrder> {

    @Override
    public int compare(CommOrder o1, CommOrder o2) {
        return Integer.compare(-o1.getOrder(), -o2.getOrder());
    }
}
