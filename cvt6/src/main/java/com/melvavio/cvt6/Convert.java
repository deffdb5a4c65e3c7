/*
 * Facade over a MsgInfoRepertory: configurations are added or loaded, then messages are parsed
 * into objects or generated from them by message name. Checked exceptions are rethrown unchecked:
 * ConfigureException as RuntimeException, and parse or gen failures as CvtException carrying the
 * class, the name and, for parse, the input bytes.
 */
package com.melvavio.cvt6;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Convert{
    /**
     * Held per instance, so each Convert keeps its own configurations.
     */
    private MsgInfoRepertory msgInfoRepertory =new MsgInfoRepertory();
    private static final Logger logger = LoggerFactory.getLogger(Convert.class);

    public ComponentHelper loadConfigure(Configure configure){
        try {
            return msgInfoRepertory.load(configure).getInstance();
        } catch (ConfigureException e) {
            throw new RuntimeException(e);
        }
    }

    public void addConfigure(Configure configure){
        try {
            msgInfoRepertory.add(configure);
        } catch (ConfigureException e) {
            throw new RuntimeException(e);
        }
    }

    public void addConfigure(Configure[] configures){
        try {
            msgInfoRepertory.add(configures);
        } catch (ConfigureException e) {
            throw new RuntimeException(e);
        }
    }

    public <T> T parse(Class<T> clazz, String name, byte[] message){
        try {
            return msgInfoRepertory.get(name).parse(clazz,message);
        } catch (LoadException | ClassException |NotMatchException e) {
            throw new CvtException(e,clazz,name,message);
        }
    }

    public <T> T parse( Class<T> clazz, byte[] message){
        // The message name defaults to the class's simple name, so a class Order uses "Order" and
        // two classes sharing a simple name map to the same configuration.
        return parse(clazz,getMessageName(clazz),message);
    }


    public byte[] gen(Object object) {
        return gen(object,getMessageName(object.getClass()));
    }

    public byte[] gen(Object object, String name){
        try {
            return msgInfoRepertory.get(name).gen(object);
        } catch (LoadException | ClassException |NotMatchException e) {
            throw new CvtException(e,object.getClass(),name);
        }
    }

    @Override
    public String toString() {
        return msgInfoRepertory.toString();
    }

    private String getMessageName(Class<?> clazz){
        return clazz.getSimpleName();
    }

    public Configure[] getConfigures(){
        return  msgInfoRepertory.getConfigures();
    }

}
