/*
 * Checked exception for a bad configuration, holding the Configure node involved so the message
 * and callers can show it.
 */
package com.melvavio.cvt6;

public class ConfigureException extends Exception{

    private static final long serialVersionUID = -2271817780350632272L;
    private Configure configure;
    public ConfigureException(Throwable cause, Configure configure) {
        super(cause);
        this.configure = configure;
    }
    public ConfigureException(String message, Configure configure) {
        super(message);
        this.configure = configure;
    }

    public Configure getConfigure() {
        return configure;
    }

    @Override
    public String getMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("ConfigureException{");
        // Labelled name, but prints the whole Configure through its toString, including its map
        // and children.
        sb.append("name='").append(configure).append('\'');
        sb.append('}');
        sb.append(" err:");
        sb.append(super.getMessage());
        return sb.toString();
    }
}
