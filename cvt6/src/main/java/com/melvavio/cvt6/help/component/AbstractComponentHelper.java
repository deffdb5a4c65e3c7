/*
 * Template for component helpers: parse and gen delegate to the subclass's parseOption and
 * genOption and then filter failures. A non-fatal NotMatchException is swallowed while the helper
 * is optional, which is the default, so an unmatched component is simply skipped. A fatal
 * mismatch, or any mismatch once setOption(false) is called, propagates. ClassException and
 * FieldException are always rethrown as fatal NotMatchException.
 */
package com.melvavio.cvt6.help.component;

import com.melvavio.cvt6.ClassException;
import com.melvavio.cvt6.ComponentHelper;
import com.melvavio.cvt6.FieldException;
import com.melvavio.cvt6.NotMatchException;
import com.melvavio.cvt6.source.SourceIn;
import com.melvavio.cvt6.source.SourceOut;

/**
 * 组件helper的基类
 */
public abstract class AbstractComponentHelper implements ComponentHelper {
    //不匹配时是否可忽略
    private boolean option = true;

    public void setOption(boolean option) {
        this.option = option;
    }

    /**
     * 解析函数
     * @param source 数据源
     */
    protected abstract void parseOption(SourceIn source)
            throws NotMatchException, ClassException, FieldException;

    protected abstract void genOption(SourceOut source)
            throws NotMatchException, ClassException, FieldException;

    @Override
    public void parse(SourceIn source) throws NotMatchException {
        try {
            parseOption(source);
        } catch (NotMatchException e) {
            // Example: with option true a non-fatal mismatch is dropped; with option false it is
            // rethrown so the caller, such as a loop helper, can react to it.
            if (e.isFatal() || !option) {
                throw e;
            }
        } catch (ClassException | FieldException e) {
            throw new NotMatchException(e, true);
        }
    }

    @Override
    public void gen(SourceOut source) throws NotMatchException {
        try {
            genOption(source);
        } catch (NotMatchException e) {
            if (e.isFatal() || !option) {
                throw e;
            }
        } catch (ClassException | FieldException e) {
            throw new NotMatchException(e, true);
        }
    }
}
