package com.melvavio.cvt6;

/**
 * 加载行数异常
 */
public class LoadLineException extends RuntimeException {

    /**
     * line
     */
    private String line;

    public String getLine() {
        return line;
    }

    /**
     * construct
     * @param cause exp
     * @param line str
     */
    public LoadLineException(Throwable cause, String line) {
        // Unchecked, so it can pass through methods that declare no checked exceptions. The given
        // line string is kept for getMessage.
        super(cause);
        this.line = line;
    }

    /**
     * construct
     * @param message msg
     * @param line str
     */
    public LoadLineException(String message, String line) {
        super(message);
        this.line = line;
    }

    @Override
    public String getMessage() {
        // The line comes first, followed by the underlying message.
        return "LoadLineException{" +
                "line='" + line + '\'' +
                "} err:" + super.getMessage();
    }
}
