/*
 * Declares one operation that sends raw request bytes with string headers and returns a String
 * result.
 */
package com.melvavio.comm.t24.api;

import java.util.Map;

public interface IT24CommSendService {

    String send(byte[] request, Map<String,String> headers);

}
