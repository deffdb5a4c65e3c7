package com.melvavio.cvt6;

/**
 * 配置参数定义
 */
public enum CvtKey implements ConfigureKey {

    KEY("@key")//用于增强型
    , TYPE("@type") // VALUE NODE
    , CLASS("@class") // 提供其他功能
    , GROUP("@group") // 设置当前字段的分组
    , MESSAGE("@message") // 报文名称
    , LOOP("@loop") // boolean , 是否循环
    , REF("@ref") // 引用
    , CHARSET("@charset") // 字符集
    , MAP("@map")// 用于支持Map ，指定那个字段用于做key
    ;

    /**
     * 参数名称
     */
    private String key;

    /**
     * key word
     * @param key 名称
     */
    CvtKey(String key) {
        this.key = key;
    }

    /**
     * get
     * @return param
     */
    @Override
    public String getKey() {
        return key;
    }
}
