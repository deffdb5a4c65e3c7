/*
 * Builds one configured element: it settles the element's charset, builds its child ItemGroup,
 * creates a component instance when a class key is set, and then combines these into a
 * ComponentHelper. The constructor's order matters, because the children must get the final
 * charset, and createComponentHelper reads the instance, the child group and the charset.
 * ItemGroup later reads the helper, group name, instance and children through the getters to
 * assemble each group's helpers.
 */
package com.melvavio.cvt6;

import com.melvavio.cvt6.help.component.ChildComponentHelper;
import com.melvavio.cvt6.help.component.ComponentHelperMaker;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * 元素信息信息
 */
public class Item {

    /**
     * 孩子群
     */
    private ItemGroup itemGroup;
    /**
     * inst
     */
    private ComponentInstance componentInstance;
    /**
     * wrap
     */
    private ComponentHelper componentHelper;
    /**
     * charset
     */
    private Charset charset;
    /**
     * configure
     */
    private Configure configure;

    /**
     * 构造
     * @param charset get charset
     * @param configure config
     * @param msgInfoRepertory msgs
     * @throws ConfigureException exp
     */
    public Item(Charset charset, Configure configure
            , MsgInfoRepertory msgInfoRepertory) throws ConfigureException {
        this.configure = configure;

        this.charset = charset;
        // A non-empty charset key overrides the inherited charset, and the ItemGroup below passes
        // the result on to this element's children unless they name their own.
        String charsetName = this.configure.get(CvtKey.CHARSET);
        if (null != charsetName && charsetName.length() > 0) {
            this.charset = Charset.forName(charsetName);
        }

        // Building the ItemGroup builds each child Item, which builds its own ItemGroup in turn,
        // so the whole subtree is constructed inside this call.
        itemGroup = new ItemGroup(this.configure, this.charset, msgInfoRepertory);
        try {
            // Each construction failure is rethrown as ConfigureException carrying this element's
            // configuration, so the failing element can be located.
            componentInstance = createInstance(this.configure.get(CvtKey.CLASS)
                    , this.configure.getMap(), itemGroup);
        } catch (LoadException e) {
            throw new ConfigureException(e, this.configure);
        }

        // Must come last, because the helper is built from the component instance, the child group
        // and the charset set above.
        componentHelper = createComponentHelper();
    }

    /**
     * get inst
     * @return inst
     */
    public ComponentInstance getInstance() {
        return this.componentInstance;
    }

    /**
     * get warp
     * @return warp
     */
    public ComponentHelper getWarp() {
        return this.componentHelper;
    }

    /**
     * get name
     * @param key key
     * @return name
     */
    public String getName(String key) {
        // Reads any configuration key. ItemGroup.getChildMap passes its key name here to read each
        // child's map key.
        return this.configure.get(key);
    }

    /**
     * get group
     * @return group
     */
    public String getGroup() {
        return this.configure.get(CvtKey.GROUP);
    }

    /**
     * get child
     * @return child
     */
    public ItemGroup getChild() {
        return this.itemGroup;
    }

    /**
     * create inst
     * @param clazz class full
     * @param params params
     * @param child child
     * @return inst
     * @throws LoadException exp
     */
    static private ComponentInstance createInstance(String clazz, Map<String,String> params
            , ItemGroup child) throws LoadException {
        // A blank class name means a plain value element with no component. Code elsewhere treats
        // a null instance as this case.
        if (Util.isBlank(clazz)) {
            return null;
        }
        ComponentInfo componentInfo = ComponentInfo.get(clazz);
        if (null == componentInfo) {
            throw new LoadException("not find", clazz);
        }
        ComponentInstance componentInstance = null;
        try {
            componentInstance = new ComponentInstance(componentInfo);
            // The configuration parameters are applied first and the child group second, so the
            // instance receives both its settings and its children.
            componentInstance.setField(params);
            componentInstance.setField(child);
        } catch (FieldException | ClassException e) {
            throw new LoadException(e, clazz);
        }
        return componentInstance;
    }

    /**
     * 获取childHelper
     * @return child
     * @throws ClassException exp
     */
    private ChildComponentHelper getDefaultChild()
            throws ClassException {
        ChildComponentHelper childComponentHelper;
        // A component with its own child field has already received the children through
        // setField(child), so the helper gets the shared empty childNull.
        if ((null != componentInstance)
                && componentInstance.hasChildField()) {
            // 如果有child field不处理
            childComponentHelper = ItemGroup.childNull;
        } else {
            // Otherwise the helper's children are the default group, checked on first lookup
            // against ComponentStringSource.
            childComponentHelper = itemGroup.getChildComponentHelper(ComponentStringSource.class);
        }
        return childComponentHelper;
    }

    /**
     * create helper
     * @return wrap
     * @throws ConfigureException exp
     */
    private ComponentHelper createComponentHelper()
            throws ConfigureException {
        ComponentHelperMaker componentHelperMaker
                = new ComponentHelperMaker();
        try {
            // Boolean.valueOf gives false for a null value or any text other than "true" (case
            // ignored), so looping stays off unless it is set explicitly.
            componentHelperMaker.setLoop(
                    Boolean.valueOf(configure.get(CvtKey.LOOP))
            );
            componentHelperMaker.setKey(configure.get(CvtKey.KEY));
            componentHelperMaker.setType(configure.get(CvtKey.TYPE));
            componentHelperMaker.setComponentInstance(componentInstance);
            // Set to true when at least one child element is configured, whether or not it belongs
            // to the default group.
            componentHelperMaker.setHasChild(itemGroup.count() > 0);
            componentHelperMaker.setChildComponentHelper(getDefaultChild());
            componentHelperMaker.setCharset(charset);

            return componentHelperMaker.make();
        } catch (DefineException | ClassException e) {
            throw new ConfigureException(e, configure);
        }
    }
}
