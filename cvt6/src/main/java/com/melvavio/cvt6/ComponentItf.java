/*
 * Component contract: parse returns bytes read from a SourceIn; gen writes bytes into a SourceOut.
 */
package com.melvavio.cvt6;

import com.melvavio.cvt6.source.SourceIn;
import com.melvavio.cvt6.source.SourceOut;

public interface ComponentItf {

    byte[] parse(SourceIn sourceIn ) throws NotMatchException, ClassException;
    void gen(SourceOut sourceOut, byte[] value) throws NotMatchException, ClassException;
}
