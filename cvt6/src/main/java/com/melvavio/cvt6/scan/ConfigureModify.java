package com.melvavio.cvt6.scan;

import com.melvavio.cvt6.Configure;

/**
 *  Desc: 用以对Configure的修改
 */
public interface ConfigureModify {
    /**
     * 对内存中某个Configure对象进行修改
     * @param configure 被修改的配置
     */
    void modify(Configure configure);
}
