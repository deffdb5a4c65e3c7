/*
 * Parses and generates a repeated node stored in a named array field. Parsing keeps pushing the
 * field's class and running an inner NodeComponentHelper until a non-fatal mismatch ends the loop,
 * collecting each popped object, then builds an array of the field's component type and sets it.
 * Generation pushes the field's current array and runs the inner helper once per element, with
 * that element set as the current object. The inner helper is made strict so every mismatch
 * reaches this loop instead of being swallowed.
 */
package com.melvavio.cvt6.help.component;

import com.melvavio.cvt6.ClassException;
import com.melvavio.cvt6.ComponentInstance;
import com.melvavio.cvt6.FieldException;
import com.melvavio.cvt6.NotMatchException;
import com.melvavio.cvt6.ObjectHelper;
import com.melvavio.cvt6.source.SourceIn;
import com.melvavio.cvt6.source.SourceOut;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * 循环节点
 */
public class LoopNodeComponentHelper extends AbstractNodeComponentHelper {

    private String name;

    private NodeComponentHelper nodeComponentHelper;

    public LoopNodeComponentHelper(String name, ComponentInstance componentInstance,
                                   ChildComponentHelper childComponentHelper,
                                   Charset charset) {
        super(componentInstance, childComponentHelper, charset);

        this.name = name;

        // setOption(false) is what lets the loop see a non-fatal mismatch; with the default
        // optional behaviour an unmatched element would be swallowed, added to the list and the
        // loop would carry on.
        nodeComponentHelper = new NodeComponentHelper(componentInstance,
                childComponentHelper, charset);

        //不匹配时不忽略, 异常交给循环处理
        nodeComponentHelper.setOption(false);
    }

    @Override
    public void parseOption(SourceIn source) throws NotMatchException {
        try {
            //获取类
            ObjectHelper objectHelper = ObjectHelper.instance(source.getObjectInfo());

            //创建链表, 存放循环值
            ArrayList<Object> arrayList = new ArrayList<>();
            // Each round pushes a fresh entry; the first non-fatal mismatch ends the loop, so no
            // match at all gives an empty array, while a fatal one aborts with this field as
            // parent. The failing round never reaches its own popObject.
            while (true) {
                try {
                    //根据属性名称查到到类型并压栈

                    objectHelper.pushFieldClass(name);

                    //调用对象解析
                    nodeComponentHelper.parse(source);

                    //加入链表
                    Object object = objectHelper.popObject();
                    // The popped object is the one the inner helper just filled, so the list keeps
                    // source order.
                    arrayList.add(object);
                } catch (NotMatchException e) {
                    //对象不匹配
                    if (e.isFatal()) {
                        //是致命错误
                        e.setParentField(name);
                        throw e;
                    }

                    //循环结束
                    break;
                }
            }

            //数组转换, 弹出当前数组对应类
            objectHelper.popObject();

            //拼接数组, 设置到当前类
            objectHelper.setFieldObject(name, toArray(arrayList,
                    objectHelper.getFieldClass(name).getComponentType()));
        } catch (FieldException | ClassException e) {
            // Class and field errors, including a failure to set the built array, become fatal
            // mismatches tagged with this field.
            throw new NotMatchException(name, e, true);
        }
    }

    @Override
    public void genOption(SourceOut source) throws NotMatchException {
        try {
            //获取类
            ObjectHelper objectHelper = ObjectHelper.instance(source.getObjectInfo());

            //压入类和数组
            Object object = objectHelper.pushFieldClassAndObject(name);
            // A null array generates nothing but still pops the pushed entry.
            if (null != object) {
                //如果为空则不处理
                genLoop(objectHelper, object, source);
            }

            //弹出类
            objectHelper.pop();
        } catch (FieldException | ClassException e) {
            throw new NotMatchException(name, e, true);
        }
    }

    /**
     * 循环处理
     */
    private void genLoop(ObjectHelper objectHelper, Object object, SourceOut source)
            throws NotMatchException {

        // A value that is not an array is reported on standard error and skipped instead of
        // failing generation.
        if (!object.getClass().isArray()) {
            //不是数组不匹配
            System.err.println(object.getClass() + ":" + name + " is not array");
            return;
        }

        //数组
        try {
            // Each element becomes the current object before the inner helper runs, so its
            // children generate from that element; e.g. a three-element array gives three runs in
            // index order.
            for (int i = 0; i < Array.getLength(object); i++) {
                //设置的值到当前组件类中
                objectHelper.setFieldObject(Array.get(object, i));

                nodeComponentHelper.gen(source);
            }
        } catch (NotMatchException e) {
            // Any mismatch from an element, fatal or not, stops the remaining elements; once it
            // reaches the base gen, a non-fatal one is still dropped while this helper is
            // optional.
            throw e.setParentField(name);
        }
    }

    /**
     * arraylist to object[]
     */
    private Object toArray(ArrayList<Object> arrayList, Class<?> clazz) {
        // The array gets the element type passed in, e.g. a Foo[] for a Foo[] field, so it can be
        // assigned to the field; a null type, as getComponentType gives for a non-array field,
        // makes Array.newInstance throw NullPointerException.
        Object object = Array.newInstance(clazz, arrayList.size());
        // 把集合中的数据存入数组中
        for (int j = 0; j < arrayList.size(); j++) {
            Array.set(object, j, arrayList.get(j));
        }

        return object;
    }
}
