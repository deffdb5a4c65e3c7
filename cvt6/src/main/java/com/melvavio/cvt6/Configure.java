/*
 * String key-value settings forming a tree: each node holds a map and an ordered list of child
 * nodes. Each new node starts with the group key set to the default group, which put can override.
 */
package com.melvavio.cvt6;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * data structure
 */
public class Configure {

    protected HashMap<String,String> map=new HashMap<>();
    protected LinkedList<Configure> child =new LinkedList<>();

    @Override
    public String toString() {
        return "\nConfigure [map=" + map + ", child=" + child + "]";
    }

    public Configure(){
        map.put(CvtKey.GROUP.getKey(), ItemGroup.DefaultGroupName);
    }

    /**
     * Takes alternating keys and values, e.g. put("a","1","b","2"); an odd count indexes past the
     * end and throws ArrayIndexOutOfBoundsException.
     */
    public void put(String ...values) {
        for(int i=0;i<values.length;i += 2) {
            map.put(values[i],values[i+1]);
        }
    }
    public void put(String key, String value){
        map.put(key, value);
    }
    /**
     * Unlike put(String,String), a null value is ignored, keeping any existing entry.
     */
    public void put(ConfigureKey key, String value){
        if(null==value)
            return;
        map.put(key.getKey(), value);
    }

    public String get(String key){
        return map.get(key);
    }
    public String get(ConfigureKey key){
        return map.get(key.getKey());
    }
    public String get(ConfigureKey key, String defaultValue){
        return get(key.getKey(),defaultValue);
    }
    public String get(String key, String defaultValue){
        // An empty value counts as absent and is replaced by the default.
        String value=get(key);
        if(null==value || value.length()<=0)
            value=defaultValue;
        return value;
    }

    public Set<String> keySet(){
        return map.keySet();
    }

    public void childAppend(Configure child){
        this.child.addLast(child);
    }
    public int childNum(){
        return child.size();
    }
    public Collection<Configure> childes(){
        return child;
    }
    public Map<String,String> getMap(){
        return map;
    }
}
