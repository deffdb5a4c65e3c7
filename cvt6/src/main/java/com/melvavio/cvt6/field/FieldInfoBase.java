/*
 * Abstract base holding a reflected field and the class it was resolved against. Subclasses decide
 * how values are written and read, while the field's declared type serves as the default value
 * class.
 */
package com.melvavio.cvt6.field;

import com.melvavio.cvt6.FieldException;

import java.lang.reflect.Field;

/**
 * 类成员基类, 默认属性字段
 */
public abstract class FieldInfoBase {

    protected Field field;
    protected Class<?> clazz;

    public FieldInfoBase(Field field, Class<?> clazz) {
        this.field = field;
        this.clazz = clazz;
    }

    public String getFieldName() {
        return field.getName();
    }

    public abstract void set(Object object, Object value) throws FieldException;

    public abstract Object get(Object object) throws FieldException;

    public Class<?> getFieldClass() {
        return field.getType();
    }

    public Field getField() {
        return field;
    }
}
