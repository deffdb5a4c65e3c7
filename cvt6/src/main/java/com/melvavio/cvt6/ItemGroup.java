/*
 * Holds the children of one configuration node and hands them out by group name. The constructor
 * either reuses the items of a referenced message, initialising that message first, or builds one
 * Item per child configuration, keeping their order. Callers then ask for a group as a
 * ChildComponentHelper, Set, Map or List of the members' ComponentHelpers. getGroup filters the
 * members by group name once, caches the list in map, and checks the members against the parse
 * source class only on that first lookup.
 */
package com.melvavio.cvt6;

import com.melvavio.cvt6.help.component.ChildComponentHelper;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * itemGroup ,负责管理 分组
 */
public class ItemGroup {

    /**
     * 默认分组名称
     */
    public static final String DefaultGroupName = "child";

    /**
     * child null
     */
    public static ChildComponentHelper childNull
            = new ChildComponentHelper(null);

    /**
     * 孩子
     */
    private Item[] items;
    /**
     * map
     */
    private Map<String, List<Item>> map = new HashMap<>();

    /**
     * 构造方法
     * @param configure cvt
     * @param charset charset
     * @param msgInfoRepertory msg
     * @throws ConfigureException exp
     */
    public ItemGroup(Configure configure, Charset charset, MsgInfoRepertory msgInfoRepertory)
            throws ConfigureException {
        // A non-blank REF key makes this group take another message's items instead of building
        // its own from child configurations.
        String refName = configure.get(CvtKey.REF);
        if (!Util.isBlank(refName)) {
            MsgInfo refMsgInfo = null;
            try {
                // The repository throws LoadException for an undefined name, and that is rethrown
                // here with this node's configuration attached.
                refMsgInfo = msgInfoRepertory.get(refName);
            } catch (LoadException e) {
                throw new ConfigureException(e, configure);
            }

            if (null == refMsgInfo) {
                throw new ConfigureException(refName + "not defined", configure);
            }
            // init returns at once for a message that is already initialised, so a message
            // referenced from several places builds its items only once. The array is then shared
            // by reference with that message.
            refMsgInfo.init(msgInfoRepertory);
            this.items = refMsgInfo.getChildes().items;
        } else {
            List<Item> items = new LinkedList<>();
            // The array keeps the children in configuration order, and that order carries through
            // to every list, map and helper built from a group.
            for (Configure childEl : configure.childes()) {
                items.add(
                        new Item(charset, childEl, msgInfoRepertory)
                );
            }
            this.items = items.toArray(new Item[0]);
        }
    }

    /**
     * count
     * @return count
     */
    public int count() {
        return items.length;
    }

    /**
     * 获取指定分组的对象
     * @param group group
     * @param parseSourceClazz clazz
     * @param targetFieldType filed
     * @param name field
     * @return obj
     * @throws ClassException exp
     */
    public Object getGroupObject(String group
            , Class<? extends ComponentItf> parseSourceClazz
            , Class<?> targetFieldType, String name) throws ClassException {
        // The match is on the exact declared type, so only ComponentHelper, Set, Map and List are
        // accepted; a field declared as ArrayList or HashMap falls through to the exception.
        if ( targetFieldType.equals(ComponentHelper.class)) {
            return getChildComponentHelper(group, parseSourceClazz);
        } else if ( targetFieldType.equals(Set.class)) {
            return getChildSet(group, parseSourceClazz);
        } else if ( targetFieldType.equals(Map.class)) {
            // Here name is the configuration key whose value, read from each child, becomes that
            // child's map key.
            return getChildMap(group, parseSourceClazz, name);
        } else if ( targetFieldType.equals(List.class)) {
            return getChildList(group, parseSourceClazz);
        } else {
            throw new ClassException("child not supoort", targetFieldType);
        }
    }

    /**
     * 获取默认分组的对象
     * @return child
     * @throws ClassException exp
     */
    public ChildComponentHelper getChildComponentHelper()
            throws ClassException {
        // Passes no source class, so the default group is returned without any parse-source check.
        return getChildComponentHelper(DefaultGroupName, null);
    }


    /**
     * 获取child
     * @param clazz clazz
     * @return child
     * @throws ClassException exp
     */
    public ChildComponentHelper getChildComponentHelper(Class<? extends ComponentItf> clazz)
            throws ClassException {
        return getChildComponentHelper(DefaultGroupName, clazz);
    }

    /**
     * helper
     * @param group group
     * @param parseSourceClazz source clazz
     * @return child
     * @throws ClassException exp
     */
    public ChildComponentHelper getChildComponentHelper(String group
            , Class<? extends ComponentItf> parseSourceClazz)
            throws ClassException {
        // With no items at all, the shared childNull is returned. The local list declared next
        // shadows the field, so below this point items means only the group's members.
        if ((null == items) || (0 == items.length)) {
            return childNull;
        }
        List<Item> items = getGroup(group, parseSourceClazz);

        // The helpers keep the group's configuration order.
        ComponentHelper[] componentHelpers = items
                .stream()
                .map(Item::getWarp)
                .toArray(ComponentHelper[]::new);

        return new ChildComponentHelper(componentHelpers);
    }

    /**
     * 获取指定分组的名称 ，并且以map方式返回
     * @param group group
     * @param clazz clazz
     * @param key 字段名称
     * @return map
     * @throws ClassException class exp
     */
    public Map<String, ComponentHelper> getChildMap(String group
            , Class<? extends ComponentItf> clazz, String key) throws ClassException {
        if ((null == items) || (0 == items.length)) {
            return new HashMap<>();
        }
        List<Item> items = getGroup(group, clazz);
        // LinkedHashMap keeps configuration order. If two children give the same key value, the
        // later child replaces the earlier one: keys a, b, a yield two entries, and a maps to the
        // third child's helper.
        Map<String, ComponentHelper> componentHelperMap = new LinkedHashMap<>();
        for (Item item : items) {
            componentHelperMap.put(
                    item.getName(key)
                    , item.getWarp()
            );
        }
        return componentHelperMap;
    }

    /**
     * 获取指定分组的名称 ，并且以set方式返回
     * @param group group
     * @param clazz clazz
     * @return str
     * @throws ClassException class
     */
    public Set<ComponentHelper> getChildSet(String group
            , Class<? extends ComponentItf> clazz) throws ClassException {
        if ((null == items) || (0 == items.length)) {
            return new HashSet<>();
        }
        List<Item> items = getGroup(group, clazz);
        // Collectors.toSet keeps no order, and helpers that are equal by their equals method
        // collapse into one element.
        return items.stream()
                .map(Item::getWarp)
                .collect(Collectors.toSet());
    }

    /**
     * 获取指定分组的名称 ，并且以list方式返回
     * @param group group
     * @param clazz class
     * @return list
     * @throws ClassException exp
     */
    public List<ComponentHelper> getChildList(String group
            , Class<? extends ComponentItf> clazz) throws ClassException {
        if ((null == items) || (0 == items.length)) {
            return new LinkedList<>();
        }
        List<Item> items = getGroup(group, clazz);
        // The list keeps configuration order and any duplicates.
        return items.stream()
                .map(Item::getWarp)
                .collect(Collectors.toList());
    }

    /**
     * 按照组名进行分组
     * @param name name
     * @param parseSourceClazz class
     * @return group
     * @throws ClassException exp
     */
    private List<Item> getGroup(String name
            , Class<? extends ComponentItf> parseSourceClazz) throws ClassException {
        // Results are cached per group name. A later call for the same name returns the cached
        // list without checking it again, even when it passes a different parseSourceClazz.
        List<Item> items = map.get(name);
        if (null == items) {
            // Members with groups child, head, child give the first and third items for "child"
            // and the second for "head". A name that matches nothing caches an empty list.
            items = Arrays.stream(this.items)
                    .filter(item -> item.getGroup().equals(name))
                    .collect(Collectors.toList());
            map.put(name, items);
            // A null source class skips the check, as with the no-argument
            // getChildComponentHelper.
            if (null != parseSourceClazz) {
                for (Item item : items) {
                    checkParseParam(item, parseSourceClazz);
                }
            }
        }
        return items;
    }

    /**
     * 检测解析数据源是否满足要求
     * @param item item
     * @param parseSourceClazz parse
     * @throws ClassException exp
     */
    private void checkParseParam(Item item
            , Class<? extends ComponentItf> parseSourceClazz) throws ClassException {
        // An item with a component is checked itself. A plain value item has no component, so its
        // direct children that have one are checked instead, one level deep only.
        ComponentInstance componentInstance = item.getInstance();
        if (componentInstance != null) {
            componentInstance.checkParseParam(parseSourceClazz);
        } else { // 普通值
            for (Item child : item.getChild().items) {
                ComponentInstance childComponentInstance
                        = child.getInstance();
                if (childComponentInstance != null) {
                    childComponentInstance.checkParseParam(parseSourceClazz);
                }
            }
        }
    }
}
