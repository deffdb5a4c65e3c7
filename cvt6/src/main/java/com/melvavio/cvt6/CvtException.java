package com.melvavio.cvt6;

/**
 * 类型转换异常
 * 全局范围的异常类
 */
public class CvtException extends RuntimeException {

    private static final long serialVersionUID = -2271817780350632272L;

    /**
     * 既类型错误
     */
    private Class<?> clazz = null;
    /**
     * 字段名称
     */
    private String name = null;

    /**
     * 报文
     */
    private byte[] message = null;

    /**
     * 构造函数
     * @param cr 异常
     * @param clazz 类型
     * @param name 名称
     * @param message 报文
     */
    public CvtException(Throwable cr, Class<?> clazz, String name, byte[] message) {
        // Keeps the failing class, the field name and the raw message bytes for error reports. The
        // byte array is stored as passed, not copied.
        super(cr);
        this.clazz = clazz;
        this.name = name;
        this.message = message;
    }

    /**
     * construct
     * @param cr exp
     * @param clazz clazz
     * @param name name
     */
    public CvtException(Throwable cr, Class<?> clazz, String name) {
        // Variant without message bytes, which then stay null.
        super(cr);
        this.clazz = clazz;
        this.name = name;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getMessage() {
        // Joins the class and field name with the detail message, which comes from the wrapped
        // cause's toString(), or is null when the cause is null.
        return "CvtException{" +
                ", clazz=" + clazz +
                ", name='" + name + '\'' +
                "} error: " + super.getMessage();
    }
}
