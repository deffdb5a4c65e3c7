package com.melvavio.cvt6;

/**
 * 加载异常
 */
public class LoadException extends Exception {

    /**
     * name
     */
    private String name;

    /**
     * construct
     * @param cause exp
     * @param name name
     */
    public LoadException(Throwable cause, String name) {
        // name identifies what failed to load, such as a path, URL, class name or message name.
        super(cause);
        this.name = name;
    }

    /**
     * load exp
     * @param message msg
     * @param cause exp
     * @param name name
     */
    public LoadException(String message, Throwable cause, String name) {
        super(message, cause);
        this.name = name;
    }

    /**
     * construct
     * @param message msg
     * @param name name
     */
    public LoadException(String message, String name) {
        super(message);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getMessage() {
        // The name comes first, followed by the underlying message or cause.
        return "LoadException{" +
                "name='" + name + '\'' +
                "} err:" + super.getMessage();
    }
}
