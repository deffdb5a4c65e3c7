/*
 * Converts between the bytes of one component and one string field of the object being converted,
 * named by name, using the configured charset to decode and encode.
 */
package com.melvavio.cvt6.help.component;

import com.melvavio.cvt6.ClassException;
import com.melvavio.cvt6.ComponentInstance;
import com.melvavio.cvt6.DefineException;
import com.melvavio.cvt6.NotMatchException;
import com.melvavio.cvt6.ObjectHelper;
import com.melvavio.cvt6.source.SourceIn;
import com.melvavio.cvt6.source.SourceOut;

import java.nio.charset.Charset;

/***
 *  Desc: 单值转换器处理
 */
public class ValueComponentHelper extends AbstractValueComponentHelper {

    private ComponentInstance target ;

    public ValueComponentHelper(String name, ComponentInstance target, Charset charset) throws DefineException {
        super(name,charset);
        this.target = target;
    }

    @Override
    public void parseOption(SourceIn sourceIn) throws NotMatchException ,ClassException{
        ObjectHelper objectHelper = ObjectHelper.instance(sourceIn.getObjectInfo());
        byte[] value= target.parse(sourceIn);
        // A null parse result leaves the field untouched instead of setting it.
        if(null==value){
            return;
        }
        objectHelper.setFiledString(name, new String(value,charset));
    }

    /**
     * 字段值为null时直接生成null
     */
    @Override
    public void genOption(SourceOut sourceOut) throws NotMatchException, ClassException {
        ObjectHelper objectHelper = ObjectHelper.instance(sourceOut.getObjectInfo());
        String value=objectHelper.getFieldString(name);

        // A present value is encoded with charset, so "ab" in UTF-8 becomes two bytes; a missing
        // field reaches the target as null, and the target decides what to write.
        if (null != value) {
            target.gen(sourceOut, value.getBytes(charset));
            return;
        }

        target.gen(sourceOut,null);
    }
}
