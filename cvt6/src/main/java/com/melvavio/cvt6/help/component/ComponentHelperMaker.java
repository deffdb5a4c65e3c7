/*
 * Builder that chooses and constructs the ComponentHelper for one definition node from the
 * properties set on it. make reads the type string: VALUE and NODE choose directly, while a null
 * type picks value or node by whether the node has children. Value helpers need a key and differ
 * by whether a component instance is present and whether the node loops; node helpers differ by
 * loop, key and instance. The setters must run before make, which only reads the current fields.
 */
package com.melvavio.cvt6.help.component;

import com.melvavio.cvt6.ComponentHelper;
import com.melvavio.cvt6.ComponentInstance;
import com.melvavio.cvt6.CvtType;
import com.melvavio.cvt6.DefineException;

import java.nio.charset.Charset;

public class ComponentHelperMaker {

    private Charset charset;
    private ComponentInstance componentInstance;
    private boolean isLoop;
    private boolean hasChild;
    private String key;
    private String type;
    private ChildComponentHelper childComponentHelper;

    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    public void setComponentInstance(ComponentInstance componentInstance) {
        this.componentInstance = componentInstance;
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setChildComponentHelper(ChildComponentHelper childComponentHelper) {
        this.childComponentHelper = childComponentHelper;
    }

    /**
     * Defaults: the platform charset, no instance, key, type or child helper, and both booleans
     * false.
     */
    public ComponentHelperMaker() {
        charset = Charset.defaultCharset();
        componentInstance = null;
        key = null;
        type = null;
        childComponentHelper = null;
    }

    public ComponentHelper make() throws DefineException {
        if (null == type) {
            return setAutoWarp();
        }

        // CvtType.valueOf throws IllegalArgumentException for a string that names no constant, so
        // an unknown type never reaches auto selection; only other existing constants take the
        // else branch.
        CvtType cvtType = CvtType.valueOf(type);
        if (CvtType.VALUE == cvtType) {
            return setValueWarp();
        } else if (CvtType.NODE == cvtType) {
            return setNodeWarp();
        } else {
            //如果不是哪个都不是, 也使用自动
            return setAutoWarp();
        }
    }

    /**
     * Example: hasChild false gives a value helper, so a leaf without a key fails with
     * DefineException; hasChild true gives a node helper.
     */
    private ComponentHelper setAutoWarp() throws DefineException {
        if (!hasChild) {
            //无孩子时, 使用value
            return setValueWarp();
        }

        //有孩子时, 使用node
        return setNodeWarp();
    }

    private ComponentHelper setValueWarp() throws DefineException {
        if (key == null || key.length() == 0) {
            //value的key不能为空
            throw new DefineException("Value key is null");
        }

        ComponentHelper componentHelper;
        // No instance means the default helper, and isLoop is then not consulted; with an
        // instance, isLoop picks LoopValueComponentHelper over ValueComponentHelper.
        if (null == componentInstance) {
            //无参数, 使用默认构造方式
            componentHelper = new DefaultValueComponentHelper(key, charset);
        } else if (isLoop) {
            //loop value
            componentHelper = new LoopValueComponentHelper(key, componentInstance, charset);
        } else {
            componentHelper = new ValueComponentHelper(key, componentInstance, charset);
        }

        return componentHelper;
    }

    private ComponentHelper setNodeWarp() throws DefineException {
        ComponentHelper componentHelper;

        // A loop names the array field it fills by its key, so a keyless loop fails at definition
        // time.
        if (isLoop) {
            if (key == null || key.length() == 0) {
                throw new DefineException("Loop key is null");
            }

            componentHelper = new LoopNodeComponentHelper(key, componentInstance, childComponentHelper, charset);
        } else if (key != null && key.length() != 0) {
            //key
            componentHelper = new KeyNodeComponentHelper(key, componentInstance, childComponentHelper, charset);
        } else {
            // With neither key nor instance the child helper is returned itself without a wrapper;
            // it is null if none was set.
            if (null == componentInstance) {
                //自己全是key, 就不要加对象了
                componentHelper = childComponentHelper;
            } else {
                //孩子
                componentHelper = new NodeComponentHelper(componentInstance, childComponentHelper, charset);
            }
        }

        return componentHelper;
    }
}
