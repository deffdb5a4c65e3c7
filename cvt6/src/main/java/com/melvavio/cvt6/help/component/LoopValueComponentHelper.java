/*
 * Maps a repeated segment to a list field of the object being converted. Parsing calls the target
 * component again and again, decoding each piece with the charset, until the target throws
 * NotMatchException. The pieces found so far then become the list field named by name. Generation
 * walks that list in order and hands each element, encoded with the same charset, back to the
 * target.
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
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 对循环解析，生成结构支持
 * 结构存放与本层的
 */
public class LoopValueComponentHelper extends AbstractValueComponentHelper{
    private static final Logger logger= LoggerFactory.getLogger(LoopValueComponentHelper.class);
    /**
     * Component that matches or writes one element of the repeated segment; it is called once per
     * element.
     */
    private ComponentInstance target;

    public LoopValueComponentHelper(String name, ComponentInstance target, Charset charset) throws DefineException {
        super(name,charset);
        this.target = target;
    }

    /**
     * 循环解析，直到不再匹配为止，将已解析的值存入本层字段
     *
     * @param  sourceIn 解析元
     */
    @Override
    public void parseOption(SourceIn sourceIn) throws NotMatchException {
        try {
            ObjectHelper objectHelper = ObjectHelper.instance(sourceIn.getObjectInfo());
            ArrayList<String> arrayList=new ArrayList<>();
            try {
                // The loop has no exit of its own and ends only when target.parse throws
                // NotMatchException, which here means there are no more elements; a null result
                // adds nothing and the loop tries again.
                while (true) {
                    byte[] value = target.parse(sourceIn);
                    if(null==value){
                        continue;
                    }
                    arrayList.add(new String(value, charset));
                }
            }catch (NotMatchException e){
                // Three matches followed by a mismatch give a three-element array, while a
                // mismatch on the first try stores an empty array rather than null.
                String[] object=arrayList.toArray(new String[0]);
                objectHelper.setFiledListString(name,object);
            }

            return ;
        } catch (ClassException e) {
            throw new NotMatchException(name, e, true);
        }
    }

    @Override
    /**
     * 生成报文
     *
     * @param  sourceOut 报文
     */
    public void genOption(SourceOut sourceOut) throws NotMatchException {
        try {
            ObjectHelper objectHelper = ObjectHelper.instance(sourceOut.getObjectInfo());
            String[] object=objectHelper.getFiledListString(name);
            // A missing list writes nothing at all, while a null element inside it still calls the
            // target with null bytes.
            if(null==object){
                return;
            }
            for (String value : object) {
                if (null==value) {
                    target.gen(sourceOut,null);
                    continue;
                }
                target.gen(sourceOut, value.getBytes(charset));
            }
        } catch (ClassException e) {
            throw new NotMatchException(name, e, true);
        } catch (NotMatchException e) {
            // setParentField returns the exception, so the same exception is rethrown, tagged with
            // this field's name.
            throw e.setParentField(name);
        }
    }
}
