/*
 * Value helper used when no component instance is defined. Parsing decodes source.getLeft() in the
 * charset and stores the text into the named field through ObjectHelper; generating appends the
 * field's string form encoded the same way.
 */
package com.melvavio.cvt6.help.component;

import com.melvavio.cvt6.ClassException;
import com.melvavio.cvt6.DefineException;
import com.melvavio.cvt6.NotMatchException;
import com.melvavio.cvt6.ObjectHelper;
import com.melvavio.cvt6.source.SourceIn;
import com.melvavio.cvt6.source.SourceOut;

import java.nio.charset.Charset;

public class DefaultValueComponentHelper extends AbstractValueComponentHelper {

    public DefaultValueComponentHelper(String name, Charset charset) throws DefineException {
        super(name, charset);
    }

    @Override
    public void parseOption(SourceIn source) throws ClassException, NotMatchException {
        ObjectHelper objectHelper = ObjectHelper.instance(source.getObjectInfo());

        //解析值, 使用默认的
        String value = new String(source.getLeft(), charset);

        //设置属性
        objectHelper.setFiledString(name, value);
    }

    @Override
    public void genOption(SourceOut source) throws ClassException, NotMatchException {
        //获取类
        ObjectHelper objectHelper = ObjectHelper.instance(source.getObjectInfo());

        //直接获取值
        String value = objectHelper.getFieldString(name);
        // A null field value appends nothing instead of failing, so an unset field contributes no
        // bytes.
        if (null != value) {
            source.append(value.getBytes(charset));
        }
    }

}
