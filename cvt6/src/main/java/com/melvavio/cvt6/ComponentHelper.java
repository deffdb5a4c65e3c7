/*
 * Handle returned for a loaded configuration, parsing from a SourceIn and generating into a
 * SourceOut.
 */
package com.melvavio.cvt6;

import com.melvavio.cvt6.source.SourceIn;
import com.melvavio.cvt6.source.SourceOut;

public interface ComponentHelper {

    public void parse(SourceIn sourceIn) throws NotMatchException;
    public void gen(SourceOut sourceOut) throws NotMatchException;
}
