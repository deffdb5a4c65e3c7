/*
 * Generates a ClassSetGet implementation for a given class at run time with Javassist, so fields
 * are reached through a switch on an index instead of reflection. makeWrapper writes the source of
 * set, get and index as strings, numbering each public non-static, non-transient field from 1. It
 * compiles them into a class named after the target plus $wrapper and returns a new instance of
 * it.
 */
package com.melvavio.cvt6;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtNewMethod;
import javassist.LoaderClassPath;
import javassist.NotFoundException;

public class ClassSetGetWrapper {
    private static ClassPool classPool=null;
    public static ClassSetGet makeWrapper(Class<?> clazz){
        init();
        String className=clazz.getName();
        CtClass ctClass=null;
        try {

            // In Javassist source $1, $2 and $3 are the first, second and third parameters, so the
            // object argument is cast to the target type.
            StringBuilder setFunc=new StringBuilder("public void set(Object o, int n, Object v){ ");
            setFunc.append(className).append(" w; ");
            setFunc.append("try{ w = ((").append(className).append(")$1); }");
            setFunc.append("catch(Throwable e){ throw new IllegalArgumentException(e); }");

            StringBuilder getFunc=new StringBuilder("public Object get(Object o, int n){ ");
            getFunc.append(className).append(" w; ");
            getFunc.append("try{ w = ((").append(className).append(")$1); }");
            getFunc.append("catch(Throwable e){ throw new IllegalArgumentException(e); }");

            StringBuilder indexFunc=new StringBuilder("public int index(String name){ ");

            int i=0;
            // Case labels start at 1; index returns the same number for a field's exact,
            // case-sensitive name and -1 otherwise.
            setFunc.append(" switch ( $2 ) {");
            getFunc.append(" switch ( $2 ) {");

            for(Field field:clazz.getFields()){
                String fieldName=field.getName();
                if (Modifier.isStatic(field.getModifiers())
                        ||Modifier.isTransient(field.getModifiers()))
                    continue;

                i++;
                // For an int field named size this emits { w.size=((Number)$3).intValue(); return;
                // }.
                setFunc.append("case ").append(i).append(" : ").append("{ w.").append(fieldName).append("=").append(arg(field.getType(), "$3")).append("; return; }");
                // $w boxes a primitive field value so it can be returned as Object.
                getFunc.append("case ").append(i).append(" : ").append("{ return ($w)w.").append(fieldName).append("; }");
                indexFunc.append(" if( $1.equals(\"").append(fieldName).append("\") ){ ").append("return ").append(i).append(";}");
            }

            setFunc.append(" }}");
            // An index without a case makes get return null, while set does nothing.
            getFunc.append(" }return null; }");
            indexFunc.append("return -1; }");

            ctClass = classPool.makeClass(className + "$wrapper");
            ctClass.addInterface( classPool.get(ClassSetGet.class.getName()) );
            ctClass.addMethod(CtNewMethod.make( setFunc.toString(),ctClass));
            ctClass.addMethod(CtNewMethod.make( getFunc.toString(),ctClass));
            ctClass.addMethod(CtNewMethod.make( indexFunc.toString(),ctClass));
            // Passing clazz as neighbour defines the wrapper in the target's package and class
            // loader.
            return (ClassSetGet)ctClass.toClass(clazz).newInstance();
        }catch (NotFoundException
                |CannotCompileException|IllegalAccessException|InstantiationException e){
            throw new RuntimeException(e);
        }finally {
            if(null!=ctClass)
                ctClass.detach();
        }
    }

    private static void init(){
        if( classPool == null ){
            classPool = new ClassPool(true);
            ClassLoader classLoader= Thread.currentThread().getContextClassLoader();
            if(null!=classLoader)
                classPool.appendClassPath(new LoaderClassPath(classLoader));
        }
    }

    /**
     * Emits source converting the Object argument to the field type: boolean, byte and char need
     * their own wrapper, while numeric primitives accept any Number, so an Integer can fill a long
     * field.
     */
    private static String arg(Class<?> clazz, String name){
        if(clazz.isPrimitive()){
            if( clazz == Boolean.TYPE )
                return "((Boolean)"+name+").booleanValue()";
            if( clazz == Byte.TYPE )
                return "((Byte)"+name+").byteValue()";
            if( clazz == Character.TYPE )
                return "((Character)"+name+").charValue()";
            if( clazz == Double.TYPE )
                return "((Number)"+name+").doubleValue()";
            if( clazz == Float.TYPE )
            return "((Number)"+name+").floatValue()";
            if( clazz == Integer.TYPE )
                return "((Number)"+name+").intValue()";
            if( clazz == Long.TYPE )
                return "((Number)"+name+").longValue()";
            if( clazz == Short.TYPE )
                return "((Number)"+name+").shortValue()";
            throw new RuntimeException("Unknown primitive type: "+clazz.getName());
        }else{
            return "("+getTypeName(clazz)+")"+name;
        }
    }

    /**
     * Class.getName gives descriptor-style names for arrays, which source cannot cast to, so
     * arrays become the component name plus one [] per dimension, e.g. java.lang.String[][].
     */
    private static String getTypeName(Class<?> clazz){
        if( clazz.isArray() ){
            StringBuilder sb=new StringBuilder();
            do{
                sb.append("[]");
                clazz=clazz.getComponentType();
            }while( clazz.isArray() );
            return clazz.getName()+sb.toString();
        }
        return clazz.getName();

    }

}
