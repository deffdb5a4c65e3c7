package com.melvavio.cvt6;

import com.melvavio.cvt6.help.component.ChildComponentHelper;
import com.melvavio.cvt6.source.SourceIn;
import com.melvavio.cvt6.source.SourceOut;
import com.melvavio.cvt6.source.StringSourceIn;
import com.melvavio.cvt6.source.StringSourceOut;

import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 报文信息
 */
public class MsgInfo {

    /**
     * log
     */
    private static final Logger logger = LoggerFactory.getLogger(
            MsgInfo.class
    );

    /**
     * 元素群
     */
    private ItemGroup itemGroup;
    /**
     * name
     */
    private String name;
    /**
     * parse
     */
    private ChildComponentHelper childParseHelper;
    /**
     * configure
     */
    private Configure configure;
    /**
     * 默认字符集
     */
    private Charset charset = Charset.defaultCharset();

    /**
     * 初始化参数
     * @param configure cvt
     */

    public MsgInfo(Configure configure) {
        // Only the name and charset are read here. The item tree is built later by init, so
        // messages can refer to each other before all are registered.
        this.name = configure.get(CvtKey.MESSAGE);
        this.configure = configure;
        String charsetName = this.configure.get(CvtKey.CHARSET);
        if (!Util.isBlank(charsetName)) {
            this.charset = Charset.forName(charsetName);
        }
    }

    /**
     * init
     * @param msgInfoRepertory msgs repertory
     * @throws ConfigureException exp
     */
    public void init(MsgInfoRepertory msgInfoRepertory)
            throws ConfigureException {
        // configure is cleared after a successful init, so repeat calls, e.g. from @ref lookups,
        // do nothing. If init fails, configure stays set and a later call tries again.
        if (null == configure) {
            // 已经初始化完成
            return;
        }
        try {
            itemGroup = new ItemGroup(configure, charset
                    , msgInfoRepertory);
            childParseHelper
                    = itemGroup.getChildComponentHelper();
            this.configure = null;
        } catch (ClassException e) {
            throw new ConfigureException(e, configure);
        }
    }

    /**
     * name
     * @return get name
     */
    public String getName() {
        return this.name;
    }

    /**
     * get helper
     * @return helper
     */
    public ComponentHelper getInstance() {
        // Null until init has completed.
        return childParseHelper;
    }

    /**
     * get child group
     * @return group
     */
    public ItemGroup getChildes() {
        return this.itemGroup;
    }

    /**
     * parse message
     * @param type type
     * @param message message
     * @param <T> obj
     * @return obj
     * @throws ClassException cls
     * @throws NotMatchException not match exp
     */
    public <T> T parse(Class<T> type
            , byte[] message) throws ClassException
            , NotMatchException {
        // message must not be null, since its length is logged.
        logger.trace("parse[{}][{}] start ... ", type, message.length);
        // A fresh ObjectHelper per call holds the state of this parse.
        ObjectHelper objectHelper = new ObjectHelper(type);
        try {
            SourceIn parseSource = new StringSourceIn(message, charset, objectHelper);
            parseSource.setObjectInfo(objectHelper);
            childParseHelper.parse(parseSource);
            return (T) objectHelper.popObject();
        } catch (NotMatchException e) {
            // On a mismatch, the partly built object is attached to the exception before it is
            // rethrown.
            e.setObject(objectHelper.popObjectFull());
            throw e;
        }
    }

    /**
     * gen
     * @param o flied
     * @return bytes
     * @throws NotMatchException match
     * @throws ClassException cls
     */
    public byte[] gen(Object o)
            throws NotMatchException
            , ClassException {
        // o must not be null; its runtime class drives generation.
        ObjectHelper objectHelper = new ObjectHelper(o.getClass(), o);
        SourceOut sourceOut = new StringSourceOut(charset, objectHelper);
        sourceOut.setObjectInfo(objectHelper);
        childParseHelper.gen(sourceOut);
        return sourceOut.getSource();
    }
}
