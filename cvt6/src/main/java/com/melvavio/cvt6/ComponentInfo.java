/*
 * Describes a class implementing ComponentItf: the configuration and child fields it declares
 * through @Cfg and @Child, and the constructor used to create it. get loads the class by name and
 * caches the result in a static map. Fields come from two scans: public annotated methods, which
 * name a backing field, and declared annotated fields walked from the class up its superclass
 * chain, stopping before Object.
 */
package com.melvavio.cvt6;

import com.melvavio.cvt6.annotation.Cfg;
import com.melvavio.cvt6.annotation.Child;
import com.melvavio.cvt6.field.CfgFieldInfo;
import com.melvavio.cvt6.field.ChildFieldInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;

public class ComponentInfo {
    /**
     * Cache keyed by fully qualified class name; entries are never removed.
     */
    private static HashMap<String,ComponentInfo> map=new HashMap<>();

    protected Class<? extends ComponentItf> clazz;
    protected Constructor<? extends ComponentItf> defaultConstructor;
    protected LinkedList<ChildFieldInfo> childes=new LinkedList<>();
    protected LinkedList<CfgFieldInfo> fields=new LinkedList<>();

    private ComponentInfo(Class<? extends ComponentItf> clazz) throws LoadException {
        this.clazz=clazz;
        scanMethod();
        scanField();
    }

    public static ComponentInfo get(String className) throws LoadException {
        // A blank name yields null instead of an exception, so callers must handle a missing
        // component.
        if(Util.isBlank(className))
            return null;

        ComponentInfo info= map.get(className);
        if(null!=info)
            return info;

        Class<?> myClazz;
        try {
            myClazz = Class.forName(className);
            if(!ComponentItf.class.isAssignableFrom(myClazz))
                throw new  LoadException("not ComponentItf",className);
        } catch (ClassNotFoundException e) {
            throw new  LoadException(e,className);
        }

        // Unchecked cast, backed by the isAssignableFrom test above.
        Class<? extends ComponentItf> clazz=(Class<? extends ComponentItf>)myClazz;
        info=new ComponentInfo(clazz);

        map.put(className,info);
        return info;
    }

    public LinkedList<CfgFieldInfo> getFieldList() {
        return fields;
    }

    public LinkedList<ChildFieldInfo> getChildList() {
        return childes;
    }

    /**
     * Resolved lazily and cached; any count of public constructors other than one is rejected, and
     * a no-argument constructor is not required here, which ComponentInstance checks.
     */
    public Constructor<? extends ComponentItf> getDefaultConstructor(){
        if(defaultConstructor!=null)
            return defaultConstructor;
        if(clazz.getConstructors().length!=1)
            throw new RuntimeException(clazz+": too many Constructor");
        defaultConstructor=(Constructor<? extends ComponentItf>)clazz.getConstructors()[0];
        return defaultConstructor;
    }

    public Class<?> getComponentClass() {
        return clazz;
    }

    private void scanMethod() throws LoadException {
        // getMethods covers public methods, inherited ones included; a method with @Child is not
        // checked for @Cfg, so @Child wins when both are present.
        for(Method method:clazz.getMethods()){
            try {
                Child annotation = method.getAnnotation(Child.class);
                if (null != annotation) {
                    ChildFieldInfo childField = new ChildFieldInfo(annotation.value(),annotation.map(), ChildFieldInfo.genFiledName(method), annotation.type(), clazz);
                    childes.add(childField);
                } else {
                    Cfg cfgAnnotation = method.getAnnotation(Cfg.class);
                    if (null != cfgAnnotation) {
                        CfgFieldInfo cfgField = new CfgFieldInfo(cfgAnnotation.value(), CfgFieldInfo.genFiledName(method), clazz);
                        fields.add(cfgField);
                    }
                }
            } catch (NoSuchFieldException e) {
                // A NoSuchFieldException from building the field info is reported with the field
                // name derived from the method.
                throw new LoadException(CfgFieldInfo.genFiledName(method)+" not defined err",e,clazz.getName());
            }
        }
    }

    private void scanField(){
        Class<?> parent=clazz;
        do{
            // getDeclaredFields also sees non-public fields; each info gets the declaring class,
            // not the component class.
            for(Field field:parent.getDeclaredFields()){
                Child annotation=field.getAnnotation(Child.class);
                if(null!=annotation){
                    ChildFieldInfo childField=new ChildFieldInfo(annotation.value(), annotation.map(), field, annotation.type(),parent);
                    childes.add(childField);
                }else{
                    Cfg cfgAnnotation=field.getAnnotation(Cfg.class);
                    if(null!=cfgAnnotation){
                        CfgFieldInfo cfgField=new CfgFieldInfo(cfgAnnotation.value(),field,parent);
                        fields.add(cfgField);
                    }
                }
            }
            parent=parent.getSuperclass();

        }while(!parent.equals(Object.class));

    }

}
