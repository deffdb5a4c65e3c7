/*
 * Unchecked wrapper that carries the configuration path; getMessage puts the path in front of the
 * cause's message.
 */
package com.melvavio.cvt6.scan;

public class ScanException extends RuntimeException {
    private String path;

    public ScanException(Throwable cause,String path) {
        super(cause);
        this.path =path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String getMessage() {
        return "ScanException{" +
                "path='" + path + '\'' +
                '}'+ super.getMessage();
    }
}
