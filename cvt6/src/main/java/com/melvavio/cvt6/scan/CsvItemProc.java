/*
 * Callback that CsvScan uses to apply one CSV cell, given its column key and value, to a
 * Configure.
 */
package com.melvavio.cvt6.scan;

import com.melvavio.cvt6.Configure;
import com.melvavio.cvt6.DefineException;

/**
 *  Desc: 单个item处理
 */
public interface CsvItemProc {
    void proc(Configure configure,String key,String value) throws DefineException;
}
