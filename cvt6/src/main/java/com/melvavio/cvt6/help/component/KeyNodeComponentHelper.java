/*
 * Handles a node bound to a named field of the current object. Parsing pushes the class of that
 * field onto the ObjectHelper stack, lets the inner helper fill it, then calls popField with the
 * same name; generation pushes the field's class and current value, generates the children against
 * it and pops. The inner helper is the child helper itself when no instance is defined, otherwise
 * a NodeComponentHelper wrapping it. Mismatches are tagged with this field name, and class or
 * field errors become fatal mismatches.
 */
package com.melvavio.cvt6.help.component;

import com.melvavio.cvt6.ClassException;
import com.melvavio.cvt6.ComponentHelper;
import com.melvavio.cvt6.ComponentInstance;
import com.melvavio.cvt6.FieldException;
import com.melvavio.cvt6.NotMatchException;
import com.melvavio.cvt6.ObjectHelper;
import com.melvavio.cvt6.source.SourceIn;
import com.melvavio.cvt6.source.SourceOut;

import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 内部节点
 */
public class KeyNodeComponentHelper extends AbstractNodeComponentHelper {

    private String name;

    private ComponentHelper componentHelper;

    private final Logger logger = LoggerFactory.getLogger(KeyNodeComponentHelper.class);

    public KeyNodeComponentHelper(String name, ComponentInstance componentInstance,
                                  ChildComponentHelper childComponentHelper,
                                  Charset charset) {
        // createComponentHelper reads componentInstance, childComponentHelper and charset, so
        // super must run before it; name is not used by it.
        super(componentInstance, childComponentHelper, charset);

        //创建
        componentHelper = createComponentHelper();
        this.name = name;
    }

    /**
     * 创建孩子组件
     */
    private ComponentHelper createComponentHelper() {
        //创建组件类
        ComponentHelper componentHelper;
        if (null == componentInstance) {
            //不带对象解析操作的
            componentHelper = childComponentHelper;
        } else {
            //带对象的
            componentHelper = new NodeComponentHelper(componentInstance,
                    childComponentHelper, charset);
        }

        return componentHelper;
    }

    @Override
    public void parseOption(SourceIn source) throws NotMatchException {
        try {
            //获取类
            ObjectHelper objectHelper = ObjectHelper.instance(source.getObjectInfo());

            logger.trace("parse keyNode : {}", name);

            //查找到对应类, 会创建对应类, 并且压入类栈中
            objectHelper.pushFieldClass(name);

            //解析孩子数据
            componentHelper.parse(source);

            //弹出对象
            objectHelper.popField(name);
        } catch (NotMatchException e) {
            // The thrown exception is the one setParentField returns, tagged with this field name
            // so nested failures show their path.
            throw e.setParentField(name);
        } catch (ClassException | FieldException e) {
            // Wrapped as fatal, so the optional flag in the base class cannot swallow class or
            // field errors.
            throw new NotMatchException(name, e, true);
        }
    }

    @Override
    public void genOption(SourceOut source) throws NotMatchException {
        try {
            //获取类
            ObjectHelper objectHelper = ObjectHelper.instance(source.getObjectInfo());

            //压入类和对象
            Object object = objectHelper.pushFieldClassAndObject(name);

            // The pushed value is only logged here; the children reach it through the same
            // ObjectHelper.
            logger.trace("keyNode : {} : {}", name, object);

            //数据生成
            componentHelper.gen(source);

            //弹出对象
            objectHelper.pop();
        } catch (NotMatchException e) {
            // Generation tags mismatches with this field name the same way parsing does.
            throw e.setParentField(name);
        } catch (ClassException | FieldException e) {
            throw new NotMatchException(name, e, true);
        }
    }

}
