/*
 * Holds one shared string constant, COMM_MSGNO, for comm code.
 */
package com.melvavio.comm.interfaces;

public class CommConstant {
    public static final String COMM_MSGNO = "@msgno";
}
