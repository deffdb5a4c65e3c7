package com.melvavio.cvt6;

/**
 * 定义错误
 */
public class DefineException extends Exception {

    /**
     * construct
     * @param msg msg
     */
    public DefineException(String msg) {
        // Checked exception; Item wraps it into ConfigureException when building a helper.
        super(msg);
    }
}
