/*
 * Describes a child field, keeping the component class its children are parsed from plus group and
 * map strings, which are stored and returned unchanged. The setter is kept only when its one
 * parameter is exactly ComponentInstance[]; otherwise the field is written directly.
 */
package com.melvavio.cvt6.field;

import com.melvavio.cvt6.ComponentInstance;
import com.melvavio.cvt6.ComponentItf;

import java.lang.reflect.Field;

/**
 * 孩子字段, 纯节点字段
 */
public class ChildFieldInfo extends FieldInfo {

    //孩子数据源
    private Class<? extends ComponentItf> parseSourceClazz;
    //分组
    private String group;
    //组压缩
    private String map;

    public ChildFieldInfo(
            String group, String map, Field field, Class<? extends ComponentItf> parseSourceClazz,
            Class<?> clazz) {
        super(field, clazz);
        this.parseSourceClazz = parseSourceClazz;
        this.group = group;
        this.map = map;
    }

    public ChildFieldInfo(
            String group, String map, String name, Class<? extends ComponentItf> parseSourceClazz,
            Class<?> clazz) throws NoSuchFieldException {
        super(name, clazz);
        this.parseSourceClazz = parseSourceClazz;
        this.group = group;
        this.map = map;
    }

    @Override
    protected boolean checkSetMethod() {
        if (!super.checkSetMethod()) {
            return false;
        }

        // Stricter than the base check: a setter taking any other type, even a supertype, fails
        // here, so checkField discards it and set falls back to direct field access.
        return setMethod.getParameterTypes()[0].equals(ComponentInstance[].class);
    }

    public Class<? extends ComponentItf> getParseSourceClass() {
        return parseSourceClazz;
    }

    public String getGroup() {
        return group;
    }

    public String getMap() {
        return map;
    }
}
