/*
 * Builds a reflective description of a class: its public fields, keyed by upper-cased name, and
 * its public no-argument constructor. Lookups by name ignore case because both storing and looking
 * up upper-case the key. Construction throws ClassException when no such constructor exists, so a
 * constructed ClassInfo always holds one for newInstance.
 */
package com.melvavio.cvt6;

import com.melvavio.cvt6.field.ClassFieldInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClassInfo {
    private static final Logger logger= LoggerFactory.getLogger(ClassInfo.class);

    private Class<?> clazz;
    /**
     * Keyed by upper-cased field name; two public fields whose names differ only in case, or share
     * a name across class levels, collide and the later one replaces the earlier.
     */
    private HashMap<String, ClassFieldInfo> fields=new HashMap<>();

    private Constructor<?> defaultConstructor;

    public ClassInfo(Class<?> clazz) throws ClassException {
        this.clazz=clazz;
        findFields();
        findConstructor();
    }

    /**
     * Unknown names are logged and skipped rather than thrown, so input with extra keys still sets
     * the fields it can.
     */
    public void set(Object object, String name, Object value){
        ClassFieldInfo info=fields.get(name.toUpperCase());
        if(null==info ){
            logger.warn("{}:{} not find",object.getClass(),name);
            return;
        }
        info.set(object,value);
    }

    public Object get(Object object, String name){
        ClassFieldInfo info=fields.get(name.toUpperCase());
        if(null==info ){
            logger.warn("{}:{} not find",object.getClass(),name);
            return null;
        }
        return info.get(object);
    }

    public Object newInstance() throws ClassException {
        try {
            return defaultConstructor.newInstance();
        } catch (InstantiationException|IllegalAccessException|InvocationTargetException e) {
            throw new ClassException(e,clazz);
        }
    }

    public ClassFieldInfo getFieldInfo(String name){
        return fields.get(name.toUpperCase());
    }

    public Collection<ClassFieldInfo> getFieldList(){
        return fields.values();
    }

    private void findFields(){
        // getFields returns public fields, inherited ones included, and static fields are not
        // filtered out here.
        for(Field field:clazz.getFields()){
            findField(field,clazz);
        }
    }

    private void findField(Field field, Class<?> clazz){
        ClassFieldInfo info=new ClassFieldInfo(field,clazz);
        fields.put(info.getFieldName().toUpperCase(), info);
    }

    private void findConstructor() throws ClassException {
        for(Constructor<?> constructor:clazz.getConstructors()){
            if(0==constructor.getParameterCount())
                defaultConstructor=constructor;
        }
        // Failing here aborts construction, so newInstance never meets a null constructor.
        if(null==defaultConstructor)
            throw new ClassException(" not find default constructor",clazz);
    }
}
