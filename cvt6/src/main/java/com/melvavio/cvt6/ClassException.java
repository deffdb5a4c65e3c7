/*
 * Checked exception that records the Class involved in a failure.
 */
package com.melvavio.cvt6;

public class ClassException extends Exception{

    private Class<?> clazz;

    public ClassException(String message, Class<?> clazz) {
        super(message );
        this.clazz=clazz;
    }
    public ClassException(Throwable cause, Class<?> clazz) {
        super(cause);
        this.clazz=clazz;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    @Override
    public String getMessage() {
        // Prefixes the class to the base message; for a cause-only exception the base message is
        // the cause's toString.
        return "ClassException{" +
                "clazz=" + clazz +
                "} err:"+super.getMessage();
    }
}
