/*
 * Lazily created singleton mapping short type names to component classes. On creation it reads
 * each .properties file found under classpath*:cvt6/type, where each key is a type name and each
 * value a class name that must implement ComponentItf. addType can add or replace entries later,
 * and getTypeString turns a type name into its class name, or null when unknown.
 */
package com.melvavio.cvt6;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComponentRepertory {

    private static final Logger logger= LoggerFactory.getLogger(ComponentRepertory.class);

    private static final Object lock = new Object();
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    protected static volatile ComponentRepertory componentRepertory ;

    protected Map<String, Class<? extends ComponentItf>> map=new ConcurrentHashMap<>();

    static public  ComponentRepertory getInstance(){
        try {
            if(null==componentRepertory){
                synchronized (lock) {
                    if(null==componentRepertory) {
                        componentRepertory = new ComponentRepertory();
                    }
                }
            }
        } catch (LoadException e) {
           throw new RuntimeException(e);
        }
        return componentRepertory;
    }

    public void addType(String name,Class<? extends ComponentItf> clazz){
        map.put(name,clazz);
    }

    public String getTypeString(String name){
        Class<? extends ComponentItf> type=map.get(name);
        if(null==type)
            return null;
        return type.getName();
    }

    public void debug(){
        for (Map.Entry<String,Class<? extends ComponentItf>> entry:map.entrySet()){
            logger.debug("{}:{}",entry.getKey(),entry.getValue());
        }
    }

    protected ComponentRepertory() throws LoadException {
        loadType();
    }

    protected void loadType() throws LoadException {

        new LoadHelper("classpath*:cvt6/type")
                .filter(o -> o.endsWith(".properties"))
                .load(this::loadProperty);
    }

    protected void loadProperty(InputStream in, String name) throws LoadException {
        try {
            logger.debug("load : {}" , name);
            Properties properties = new Properties();
            properties.load(in);
            // A later file or key with the same name overwrites an earlier one, since each entry
            // is a plain put.
            for(String key:properties.stringPropertyNames()) {
                map.put(key,loadClass(properties.getProperty(key)));
            }
        } catch (IOException e) {
            throw new LoadException(e,name);
        }
    }

    protected Class<? extends ComponentItf> loadClass(String name)  throws LoadException{
        try {
            // Uses this class's own loader, not the thread context loader.
            ClassLoader classLoader=getClass().getClassLoader();
            Class<?> clazz=classLoader.loadClass(name);
            if(!ComponentItf.class.isAssignableFrom(clazz))
                throw new LoadException("not implement[ComponentItf]",name);
            return (Class<? extends ComponentItf> )clazz;
        } catch (ClassNotFoundException e) {
            throw new LoadException(e,name);
        }
    }
}
