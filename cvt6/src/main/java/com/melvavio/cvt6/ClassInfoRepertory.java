package com.melvavio.cvt6;

import com.melvavio.cvt6.field.ClassFieldInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache holding one ClassInfo per class.
 */
public class ClassInfoRepertory {

    private static final ConcurrentHashMap<Class<?>,ClassInfo> hashMap=new ConcurrentHashMap<>();

    public static ClassInfo get(Class<?> clazz) throws ClassException {
        ClassInfo classInfo=hashMap.get(clazz);
        if(null!=classInfo)
            return classInfo;
        return newClassInfo(clazz);
    }

    private static ClassInfo newClassInfo(Class<?> clazz) throws ClassException {
        ClassInfo classInfo=new ClassInfo(clazz);

        // The entry is stored before nested field types are resolved, so a type that refers to
        // itself, directly or through others, finds it. If two threads race, both return the
        // first stored instance.
        ClassInfo old=hashMap.putIfAbsent(clazz,classInfo);
        if(null!=old)
            return old;
        for(ClassFieldInfo fieldInfo:classInfo.getFieldList())
            setFieldClassInfo(fieldInfo);
        return classInfo;
    }

    private static void setFieldClassInfo(ClassFieldInfo fieldInfo) throws ClassException {

        Class<?> clazz=fieldInfo.getFieldClass();
        if(clazz.isArray())
            clazz=clazz.getComponentType();
        // Primitives and primitive arrays fail this test and get no nested ClassInfo. String is
        // also treated as a leaf.
        if(!Object.class.isAssignableFrom(clazz))
            return;
        if(clazz.equals(String.class))
            return;

        // Only a type with a public no-arg constructor is described as a nested level; others,
        // such as Integer or an interface, stay leaves with no nested ClassInfo.
        try {
            clazz.getConstructor();
        } catch (NoSuchMethodException e) {
            return;
        }

        ClassInfo classInfo=get(clazz);
        fieldInfo.setClassInfo(classInfo);
    }
}
