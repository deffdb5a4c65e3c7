package com.melvavio.cvt6;

/**
 * object
 */
public interface CvtObject {

    /**
     * 设置原始设置信息
     *
     * @param value str
     */
    void setOrgValue(String value);

    /**
     * 获取原始数据
     *
     * @return str
     */
    String getOrgValue();
}
