package com.melvavio.cvt6;

/**
 * 报文不匹配异常，出现转换成功，但是报文不对的时候使用。
 */
public class NotMatchException extends Exception {

    private static final long serialVersionUID = -6672058051231358834L;

    /**
     * 程序执行可恢复还是致命异常，如果是非致命异常，可以继续执行解析
     */
    private boolean fatal = false;
    /**
     * 错误字段
     */
    private String field = null;

    /**
     * 报文
     */
    private Object object = null;

    /**
     * 构造
     * @param field 字段
     * @param msg   消息
     */
    public NotMatchException(String field, String msg) {
        super(msg);
        this.field = field;
    }

    /**
     * 构造
     * @param field 字段名称
     * @param cr    异常
     */
    public NotMatchException(String field, Throwable cr) {
        super(cr);
        this.field = field;
    }

    /**
     * 构造
     * @param cr    异常
     * @param fatal 是否是致命异常
     */
    public NotMatchException(Throwable cr, boolean fatal) {
        // fatal stays false unless a constructor taking a fatal flag is used.
        super(cr);
        this.fatal = fatal;
    }

    /**
     * 构造
     * @param msg 异常
     */
    public NotMatchException(String msg) {
        super(msg);
    }

    /**
     * 构造
     * @param cr 异常
     */
    public NotMatchException(Throwable cr) {
        super(cr);
    }

    /**
     * 构造
     * @param msg   消息
     * @param cr    异常
     * @param fatal 是否是致命异常
     */
    public NotMatchException(String msg, Throwable cr, boolean fatal) {
        super(msg, cr);
        this.fatal = fatal;
    }

    /**
     * 构造
     * @param msg   消息
     * @param fatal 是否是致命异常
     */
    public NotMatchException(String msg, boolean fatal) {
        super(msg);
        this.fatal = fatal;
    }

    /**
     * 设置父类的字段
     * @param parent 字段
     * @return 错误消息
     */
    public NotMatchException setParentField(String parent) {
        // Builds a dotted path while unwinding nested fields. For example, "amt" under parent
        // "body" becomes "body.amt", then "msg.body.amt"; with no field yet, the parent name alone
        // is used.
        if (null == field) {
            this.field = parent;
        } else {
            this.field = parent + "." + field;
        }
        return this;
    }

    public boolean isFatal() {
        return fatal;
    }

    public String getField() {
        return field;
    }

    public Object getObject() {
        return object;
    }

    /**
     * MsgInfo.parse sets this to the partly built object before rethrowing.
     */
    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public String getMessage() {
        // Shows the fatal flag and the field path before the underlying message.
        return "NotMatchException{" +
                "fatal=" + fatal +
                ", field='" + field + '\'' +
                "} err:" + super.getMessage()
                ;
    }
}
