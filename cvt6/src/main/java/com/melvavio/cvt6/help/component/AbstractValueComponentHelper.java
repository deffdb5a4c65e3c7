/*
 * Base for helpers that map one named value. The constructor refuses a blank name with
 * DefineException, and getValue turns an object into bytes through its string form in the helper's
 * charset.
 */
package com.melvavio.cvt6.help.component;

import com.melvavio.cvt6.DefineException;
import com.melvavio.cvt6.TypeConvert;
import com.melvavio.cvt6.Util;

import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractValueComponentHelper extends AbstractComponentHelper {

    protected String name;
    protected Charset charset;

    private final Logger logger = LoggerFactory.getLogger(AbstractValueComponentHelper.class);

    public AbstractValueComponentHelper(String name, Charset charset)
            throws DefineException {

        //检查定义
        if (Util.isBlank(name)) {
            throw new DefineException("value component need name");
        }

        this.name = name;
        this.charset = charset;
    }

    /**
     * 把值转为字符串后按编码取字节, 值为空时返回null
     * @param object 值
     * @return 组件的值
     */
    protected byte[] getValue(Object object) {
        // Null stays null, so callers can tell an absent value from an empty one; the text comes
        // from TypeConvert and the encoding is the charset given at construction.
        return null == object ? null : TypeConvert.convertString(object).getBytes(charset);
    }

}
