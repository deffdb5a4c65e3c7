package com.melvavio.cvt6;

/**
 * 构造枚举类
 */
public enum CvtType {

    /**
     * VALUE is a leaf value; NODE recurses into children.
     */
    VALUE // 基础类型
    , NODE // 递归类型

}
