/*
 * Base for loaders that turn configuration files under a path into Configure trees. load(path)
 * lets LoadHelper walk the path and keeps only the files that checkFileType accepts. It reads each
 * one as text in loadEncoding, and the subclass builds a tree from it. Each tree is then
 * post-processed: the optional ConfigureModify and the per-type defaults run on every node, parent
 * before children, and the root then gets the output charset and a message name with prefix and
 * postfix added. Setters and addDefaultProperties must be called before load, since their values
 * are read while files are processed.
 */
package com.melvavio.cvt6.scan;

import com.melvavio.cvt6.ComponentRepertory;
import com.melvavio.cvt6.Configure;
import com.melvavio.cvt6.CvtKey;
import com.melvavio.cvt6.LoadException;
import com.melvavio.cvt6.LoadHelper;
import com.melvavio.cvt6.Scan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Desc: 扫描文件，加载转换配置抽象父类
 */
public abstract class BaseScan implements Scan {
    private final static Logger logger= LoggerFactory.getLogger(BaseScan.class);
    /**
     * Optional hook applied to every node of each loaded tree; while it is null, the step is
     * skipped.
     */
    protected ConfigureModify configureModify =null;
    /**
     * 加载编码
     */
    private String loadEncoding="UTF-8";
    /**
     * 编码
     */
    private String encoding="UTF-8";
    /**
     * 报文名前缀
     */
    private String prefix = "";
    /**
     * 报文名后缀
     */
    private String postfix = "";

    /**
     * Defaults keyed first by the normalized type string, then by property key.
     */
    private Map<String, Map<String, String>> defaultProperties = new HashMap<>();


    public void setLoadEncoding(String loadEncoding) {
        this.loadEncoding = loadEncoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

    /**
     * 功能说明：设定某类型的默认属性
     * @param type 类型
     * @param key 参数key
     * @param value 参数value
     */
    public void addDefaultProperties(String type,String key,String value){
        // Normalizing here lets setDefault find a node's CLASS value when that value went through
        // the same getTypeString mapping; a second call with the same type and key replaces the
        // earlier value.
        String typeKey = ComponentRepertory.getInstance().getTypeString(type);
        Map<String, String> typeDefaultProperties = defaultProperties.computeIfAbsent(typeKey, k -> new HashMap<>());
        typeDefaultProperties.put(key, value);
    }

    /**
     * 装载转换配置
     *
     * @param path 配置路径
     * @return Configure[] 转换配置数组对象
     */
    @Override
    public Configure[] load(String path) {
        List<Configure> configures = new LinkedList<>();
        try {
            // Each accepted file goes to the three-argument load, which appends one Configure to
            // the shared list; a LoadException from any file ends the scan and is rethrown
            // unchecked, together with the path.
            new LoadHelper(path).filter(this::checkFileType).load((inputStream, fileName) -> load(configures, inputStream, fileName));
        } catch (LoadException e) {
            throw new ScanException(e,path);
        }
        return configures.toArray(new Configure[0]);
    }

    /**
     * 加载某个单一文件
     * @param configures 转换结构体列表
     * @param inputStream 输入流
     * @param path 路径
     */
    public void load(List<Configure> configures,InputStream inputStream,String path) throws LoadException {
        logger.debug("load [{}]",path);
        InputStreamReader inputStreamReader=null;
        BufferedReader bufferedReader=null;
        try {
            inputStreamReader=new InputStreamReader(inputStream,loadEncoding);
            bufferedReader=new BufferedReader(inputStreamReader);
            // The subclass parses the file, and the result is post-processed before it is added; a
            // null result is added as it is.
            configures.add(modifyConfigure(load(bufferedReader,path)));
        } catch (UnsupportedEncodingException e) {
            throw new LoadException(e,path);
        } finally {
            // Failures while closing are swallowed, so they cannot replace the outcome of the
            // load.
            try {
                if(null!=inputStreamReader) {
                    inputStreamReader.close();
                }
                if(null!=bufferedReader) {
                    bufferedReader.close();
                }
            } catch (IOException e) {}
        }
    }

    /**
     * 检测属于何种路径内文件类型，可过滤其他文件
     * @param file 文件名
     * @return true 验证成功
     */
    protected abstract boolean checkFileType(String file);

    /**
     * load 方法留给子类实现
     *
     * @param bufferedReader os流
     * @param path 文件名或顶层key值描述
     * @return Configure 转换配置
     */
    protected abstract Configure load(BufferedReader bufferedReader,String path) throws LoadException;

    /**
     * 修改配置参数
     * @param configure 被修改的配置
     * @return 修改后的配置
     */
    private Configure modifyConfigure(Configure configure){
        if(null!=configure) {
            if(null!= configureModify) {
                // The modifier runs before the defaults are applied, so the defaults fill only the
                // keys it left empty.
                configureProcess(configure, configureModify::modify);
            }
            if (null != this.defaultProperties) {
                configureProcess(configure, this::setDefault);
            }
            // Only the root gets CHARSET and the renamed MESSAGE; for example, prefix "in_",
            // MESSAGE "pay" and postfix "_rsp" give "in_pay_rsp".
            configure.put(CvtKey.CHARSET, encoding);
            configure.put(CvtKey.MESSAGE, prefix + configure.get(CvtKey.MESSAGE) + postfix);
        }
        return configure;
    }
    /**
     * 遍历转换参数
     * @param configure 被递归扫描的配置
     * @param configureConsumer 消费者
     */
    private void configureProcess(Configure configure, Consumer<Configure> configureConsumer){
        // Visits depth first in pre-order: the node itself, then each child subtree in the order
        // childes() returns.
        configureConsumer.accept(configure);
        // 修改子层
        configure.childes().forEach(child->{
            configureProcess(child,configureConsumer);
        });
    }

    /**
     * 设定默认参数
     * @param configure 被处理配置
     */
    private void setDefault(Configure configure){
        String keyPrefix = configure.get(CvtKey.CLASS.getKey());

        if(keyPrefix != null){
            Map<String, String> typeDefaultProperties = this.defaultProperties.get(keyPrefix);
            if(null != typeDefaultProperties){
                typeDefaultProperties.forEach((k,v)->{
                    String value = configure.get(k);
                    // A default replaces only a missing or empty value: with the default len=10, a
                    // node whose len is "" gets "10", while a len of "4" is kept.
                    if(null == value || value.length() <= 0){
                        configure.put(k,v);
                    }
                });
            }
        }
    }
}
