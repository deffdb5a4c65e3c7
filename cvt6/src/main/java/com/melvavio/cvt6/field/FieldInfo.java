/*
 * Accesses a field by reflection, preferring a public setter and getter found by bean-style naming
 * and filtered by checkSetMethod and checkGetMethod, and otherwise using the field itself after
 * making it accessible. Construction runs checkField, which locates and filters the accessors;
 * subclasses tighten checkSetMethod to restrict the setter's parameter type. Writes skip null
 * values and pass mismatched types through TypeConvert before assignment. Every reflective failure
 * is wrapped in a FieldException that carries the field.
 */
package com.melvavio.cvt6.field;

import com.melvavio.cvt6.FieldException;
import com.melvavio.cvt6.TypeConvert;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 基础字段类型
 */
public class FieldInfo extends FieldInfoBase {

    protected Method setMethod;
    protected Method getMethod;

    /**
     * 生成对应字段名
     */
    public static String genFiledName(Method method) {
        String methodName = method.getName();
        // Drops the first three characters and lowercases the next, e.g. setUserName gives
        // userName; a name of three or fewer characters makes charAt throw
        // StringIndexOutOfBoundsException.
        return Character.toLowerCase(methodName.charAt(3)) + methodName.substring(4);
    }

    public FieldInfo(String name, Class<?> clazz)
            throws NoSuchFieldException {
        // getDeclaredField only sees fields declared on clazz itself, not inherited ones, and
        // throws NoSuchFieldException otherwise.
        this(clazz.getDeclaredField(name), clazz);
    }

    public FieldInfo(Field field, Class<?> clazz) {
        super(field, clazz);

        checkField();
    }

    @Override
    public void set(Object object, Object value) throws FieldException {
        // A null value leaves the field as it is rather than clearing it.
        if (null == value) {
            return;
        }

        try {
            // An exact type or a subtype is used as is; anything else, including a boxed value for
            // a primitive field, goes through TypeConvert.typeConvert.
            if (!value.getClass().equals(field.getType())) {
                if (field.getType().isAssignableFrom(value.getClass())) {
                    //校验成功
                } else {
                    //类型尝试转换
                    value = TypeConvert.typeConvert(value, field.getType());
                }
            }

            // Without a kept setter the value is written directly, which reaches private fields
            // because checkField made the field accessible.
            if (null == setMethod) {
                //使用直接设置
                field.set(object, value);
                return;
            }

            try {
                setMethod.invoke(object, value);
            } catch (Exception e) {
                throw new FieldException(e, field);
            }
        } catch (Exception e) {
            throw new FieldException(e, field);
        }
    }

    @Override
    public Object get(Object object) throws FieldException {
        // A kept getter takes precedence over reading the field.
        if (null != getMethod) {
            try {
                return getMethod.invoke(object);
            } catch (Exception e) {
                throw new FieldException(e, field);
            }
        }

        try {
            return field.get(object);
        } catch (Exception e) {
            throw new FieldException(e, field);
        }
    }

    @Override
    public Class<?> getFieldClass() {
        // findMethod looked the setter up by the field's type, so with a setter this returns the
        // same type the field declares.
        if (null != setMethod) {
            return setMethod.getParameterTypes()[0];
        }
        return field.getType();
    }

    /**
     * The length check guarantees a fourth character, so genFiledName can be applied to any
     * accepted accessor name.
     */
    protected boolean checkSetMethod() {
        //检查set函数
        String methodName = setMethod.getName();

        //名字太短
        if (methodName.length() < 4) {
            return false;
        }

        //返回非void
        if (!setMethod.getReturnType().equals(void.class)) {
            return false;
        }

        //参数个数非1
        if (setMethod.getParameterTypes().length != 1) {
            return false;
        }

        //函数名字
        if (!methodName.startsWith("set")) {
            return false;
        }

        return true;
    }

    protected boolean checkGetMethod() {
        //检查get函数
        String methodName = getMethod.getName();

        //名字太短
        if (methodName.length() < 4) {
            return false;
        }

        //返回void
        if (getMethod.getReturnType().equals(void.class)) {
            return false;
        }

        //参数个数非0
        if (getMethod.getParameterTypes().length != 0) {
            return false;
        }

        //函数名字
        if (!methodName.startsWith("get")) {
            return false;
        }

        return true;
    }

    private void findMethod() {
        String name = field.getName();

        // Builds bean-style names, e.g. field count gives setCount and getCount; Class.getMethod
        // finds only public methods, inherited ones included, and the setter must take exactly the
        // field's type.
        String methodName = "set"
                + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        try {
            // A failed lookup leaves the accessor null, which later selects direct field access.
            setMethod = clazz.getMethod(methodName, field.getType());
        } catch (Exception e) {
        }

        String getMethodName = "get"
                + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        try {
            getMethod = clazz.getMethod(getMethodName);
        } catch (Exception e) {
        }
    }

    private void checkField() {
        // Accessibility is set before anything else so the direct-access fallbacks in set and get
        // can reach private fields.
        field.setAccessible(true);

        findMethod();

        // An accessor that fails its check is dropped, and the field is used directly.
        if (setMethod != null && !checkSetMethod()) {
            setMethod = null;
        }

        if (getMethod != null && !checkGetMethod()) {
            getMethod = null;
        }
    }


}
