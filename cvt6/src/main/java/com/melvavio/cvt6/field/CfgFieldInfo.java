/*
 * Wraps a field for configuration use, keeping a configuration name that falls back to the field's
 * own name, and accepting a setter only when its single parameter is String.
 */
package com.melvavio.cvt6.field;

import com.melvavio.cvt6.Util;

import java.lang.reflect.Field;

/**
 * 属性字段, 配置文件使用
 */
public class CfgFieldInfo extends FieldInfo {

    //配置文件名
    private String cfgName;

    public CfgFieldInfo(String cfgName, Field field, Class<?> clazz) {
        super(field, clazz);

        setCfgName(cfgName);
    }

    public CfgFieldInfo(String cfgName, String name, Class<?> clazz)
            throws NoSuchFieldException {
        super(name,clazz);

        setCfgName(cfgName);
    }

    /**
     * When Util.isBlank reports the given name blank, the field name is used instead.
     */
    private void setCfgName(String cfgName) {
        if (Util.isBlank(cfgName)) {
            this.cfgName = super.getFieldName();
        } else {
            this.cfgName = cfgName;
        }
    }

    @Override
    protected boolean checkSetMethod() {
        if (!super.checkSetMethod()) {
            return false;
        }

        // On top of the base shape checks, the parameter must be exactly String; otherwise
        // checkField drops the setter and writes go straight to the field.
        return setMethod.getParameterTypes()[0].equals(String.class);
    }

    public String getCfgName() {
        return cfgName;
    }

}
