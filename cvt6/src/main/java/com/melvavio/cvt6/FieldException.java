package com.melvavio.cvt6;

import java.lang.reflect.Field;

/**
 * 字段类异常 ，加载的时候 出现的异常
 */
public class FieldException extends Exception {

    /**
     * 字段
     */
    private Field field;

    /**
     * construct
     * @param cause exp
     * @param field filed
     */
    public FieldException(Throwable cause, Field field) {
        // Keeps the field involved so getMessage can name it.
        super(cause);
        this.field = field;
    }

    /**
     * construct
     * @param msg msg
     * @param field field
     */
    public FieldException(String msg, Field field) {
        super(msg);
        this.field = field;
    }

    public Field getField() {
        return field;
    }

    @Override
    public String getMessage() {
        // The field's toString comes first, followed by the underlying message.
        return "FieldException{" +
                "field=" + field +
                "} err:" + super.getMessage()
                ;
    }
}
