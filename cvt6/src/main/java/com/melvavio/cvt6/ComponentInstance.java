/*
 * Wraps one live instance of the component a ComponentInfo describes, created in the constructor.
 * parse and gen delegate to it, while the setField overloads fill its @Cfg fields from a string
 * map and its @Child fields from an ItemGroup.
 */
package com.melvavio.cvt6;

import com.melvavio.cvt6.field.CfgFieldInfo;
import com.melvavio.cvt6.field.ChildFieldInfo;
import com.melvavio.cvt6.field.FieldInfo;
import com.melvavio.cvt6.source.SourceIn;
import com.melvavio.cvt6.source.SourceOut;

import java.lang.reflect.Constructor;
import java.util.Map;

public class ComponentInstance {
    private ComponentInfo componentInfo;
    private ComponentItf instance;

    public ComponentInstance(ComponentInfo componentInfo) throws ClassException {
        this.componentInfo = componentInfo;
        newInstance();
    }

    public byte[] parse(SourceIn parseSource ) throws NotMatchException, ClassException {
       return instance.parse(parseSource);
    }

    public void gen(SourceOut sourceOut, byte[] value) throws NotMatchException, ClassException {
        instance.gen(sourceOut,value);
    }

    public Object getInstance() {
        return instance;
    }

    public void setField(FieldInfo field, Object value) throws FieldException {
        field.set(instance,value);
    }

    /**
     * Each configured field gets map.get of its configuration name, so a key missing from the map
     * passes null to the setter.
     */
    public void setField(Map<String,String> map) throws FieldException {
        for(CfgFieldInfo field:componentInfo.getFieldList()){
            setField(field, map.get(field.getCfgName()));
        }
    }

    /**
     * Each child field asks the group for an object built from its group name, source class, field
     * class and map setting.
     */
    public void setField(ItemGroup itemGroup) throws FieldException, ClassException {
        for(ChildFieldInfo childFieldInfo:componentInfo.getChildList()){
            Object fieldObj = itemGroup.getGroupObject(childFieldInfo.getGroup(),
                    childFieldInfo.getParseSourceClass(),childFieldInfo.getFieldClass(),childFieldInfo.getMap());
            setField(childFieldInfo,fieldObj);
        }
    }

    public boolean hasChildField(){
        // True only if some child field belongs to the default group; equals is called on each
        // field's group, so it must not be null.
        return componentInfo.getChildList().stream().anyMatch(a->a.getGroup().equals(ItemGroup.DefaultGroupName));
    }

    public void checkParseParam(Class<? extends ComponentItf> parseSourceClazz) throws ClassException {
        // The component class must be the requested type or a subtype of it.
        if(!parseSourceClazz.isAssignableFrom(componentInfo.getComponentClass()))
            throw new ClassException(" not support ParseSource:"+parseSourceClazz,componentInfo.getComponentClass());
    }

    private void newInstance() throws ClassException {
        Constructor<? extends ComponentItf> defaultConstructor=componentInfo.getDefaultConstructor();
        int argNum=defaultConstructor.getParameterCount();
        // getDefaultConstructor accepts any single public constructor, so the no-argument rule is
        // enforced here.
        if(argNum!=0)
            throw new  ClassException("err constructor : "+defaultConstructor,componentInfo.getComponentClass());

        try {
            instance=defaultConstructor.newInstance();
        } catch (Exception e) {
            throw new  ClassException(e,componentInfo.getComponentClass());
        }
    }

}
