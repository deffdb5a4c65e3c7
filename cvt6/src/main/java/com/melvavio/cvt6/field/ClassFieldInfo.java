/*
 * Reads and writes a field through a ClassSetGet that ClassSetGetWrapper builds once per declaring
 * class and a static map shares across every instance. The field is addressed by an integer index
 * resolved at construction, so set and get never look the name up again. The classInfo slot is
 * only stored and returned here.
 */
package com.melvavio.cvt6.field;

import com.melvavio.cvt6.ClassInfo;
import com.melvavio.cvt6.ClassSetGet;
import com.melvavio.cvt6.ClassSetGetWrapper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 解析传入类型
 */
public class ClassFieldInfo extends FieldInfoBase {

    protected ClassInfo classInfo;

    protected ClassSetGet classSetGet;
    protected int index;

    private static Map<Class<?>,ClassSetGet> classMap = new ConcurrentHashMap<Class<?>, ClassSetGet>();
    private final static Object lock = new Object();

    public ClassFieldInfo(Field field, Class<?> clazz) {
        super(field, clazz);

        init();
    }

    private void init() {
        // Double-checked lookup: the unsynchronized read serves the common case, and the re-read
        // under the lock keeps two threads from both building a wrapper for the same class.
        classSetGet = classMap.get(clazz);
        if (null == classSetGet) {
            synchronized (lock) {
                classSetGet = classMap.get(clazz);
                if (null == classSetGet) {
                    classSetGet = ClassSetGetWrapper.makeWrapper(clazz);
                    classMap.put(clazz, classSetGet);
                }
            }
        }

        // The index is resolved once here and reused by every later set and get call.
        index = classSetGet.index(field.getName());
    }

    @Override
    public void set(Object object, Object value)  {
        classSetGet.set(object, index, value);
    }

    @Override
    public Object get(Object object) {
        return classSetGet.get(object, index);
    }

    public ClassInfo getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(ClassInfo classInfo) {
        this.classInfo = classInfo;
    }
}
