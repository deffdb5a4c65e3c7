/*
 * Handles a nested level whose bytes hold child fields. On parse, this level's component first
 * takes its slice from the source, and the child helper then parses that slice into the same
 * object info. On generation the order is reversed: the child helper builds the inner bytes first,
 * and this level's component then writes them, so it can wrap them as a whole.
 */
package com.melvavio.cvt6.help.component;

import com.melvavio.cvt6.ClassException;
import com.melvavio.cvt6.ComponentInstance;
import com.melvavio.cvt6.NotMatchException;
import com.melvavio.cvt6.source.SourceIn;
import com.melvavio.cvt6.source.SourceOut;

import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Desc: 内层转换器
 */
public class NodeComponentHelper extends AbstractNodeComponentHelper {
    private final Logger logger= LoggerFactory.getLogger(NodeComponentHelper.class);
    public NodeComponentHelper(ComponentInstance componentInstance, ChildComponentHelper childComponentHelper, Charset charset) {
        super(componentInstance, childComponentHelper, charset);
    }

    /**
     *  解析本层后交由子层解析
     * @param parseSource 解析元
     */
    @Override
    public void parseOption(SourceIn parseSource) throws NotMatchException,ClassException {
        byte[] out = componentInstance.parse(parseSource);
        logger.trace("parse Node : {}",childComponentHelper);
        childComponentHelper.parse(out, charset, parseSource.getObjectInfo());
    }

    /**
     * 先由子层生成，再由本层生成
     * @param sourceOut 元结构
     */
    @Override
    public void genOption(SourceOut sourceOut) throws NotMatchException, ClassException {
        byte[] value=childComponentHelper.gen(charset, sourceOut.getObjectInfo());
        logger.trace("gen Node : {}",childComponentHelper);
        componentInstance.gen(sourceOut, value);
    }
}
