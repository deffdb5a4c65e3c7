/*
 * Builds one Configure tree from each .csv file. The root is named after the file and sits at
 * depth 0. Every later line becomes a node whose depth comes from the @level column, which
 * defaults to 1. The parent list keeps the latest node at each depth, so each row is appended as a
 * child of the most recent row one level up. Column names come from setHeads or, failing that,
 * from the first line of the file, and columns whose name starts with # go to the processors in
 * itemProcMap.
 */
package com.melvavio.cvt6.scan;

import com.melvavio.cvt6.ComponentRepertory;
import com.melvavio.cvt6.Configure;
import com.melvavio.cvt6.CvtKey;
import com.melvavio.cvt6.CvtType;
import com.melvavio.cvt6.DefineException;
import com.melvavio.cvt6.LoadLineException;
import com.melvavio.cvt6.Util;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/***
 *  Desc: 扫描CSV文本
 *
 *  Message 名称取文件名
 */

public class CsvScan extends BaseScan {

    /**
     * Processors for # columns, keyed by the full header text, # included.
     */
    protected HashMap<String,CsvItemProc> itemProcMap =new HashMap<>();

    /**
     * 名称过滤
     * <p>
     *     过滤掉路径，保留文件名
     * </p>
     *
     * @param path 文件路径+名称
     */
    protected String getMessageName(String path) {
        // Example: "conf/pay.req.csv" loses its directory to give "pay.req.csv", then loses
        // everything from the last dot to give "pay.req"; a separator or dot at position 0 is
        // kept, because each cut needs an index greater than 0.
        String name=path;
        int index=name.lastIndexOf("/");
        if(index>0){
            name=name.substring(index+1);
        }
        index=name.lastIndexOf(File.separator);
        if(index>0){
            name=name.substring(index+1);
        }
        index=name.lastIndexOf(".");
        if(index>0){

            name=name.substring(0,index);
        }
        return name;
    }

    /**
     * Column names shared by every file this scanner loads; once set, later files keep using them,
     * though each file's first line is still read by firstLineParse.
     */
    private String[] head;
    /**
     * 检测属于何种路径内文件类型，可过滤其他文件
     *
     * @param file 文件名
     * @return true 验证成功
     */
    @Override
    protected boolean checkFileType(String file) {
        return file.endsWith(".csv");
    }

    /**
     * 加载单个csv文件
     *
     * @param bufferedReader os流
     * @param fileName 文件名
     * @return Configure 转换配置
     */
    @Override
    protected Configure load(BufferedReader bufferedReader,String fileName) {
        ArrayList<Configure> parent=new ArrayList<>();
        Configure cfg=new Configure();
        cfg.put(CvtKey.MESSAGE,getMessageName(fileName));
        // The root goes through listSet as well, so it gets a TYPE of VALUE unless one is already
        // set.
        listSet(parent,0,cfg);
        // Hook for subclasses to place extra nodes in the parent list before any line is read.
        setDefaultParent(parent);
        return load(bufferedReader,parent);
    }

    /**
     * 设置首列字段
     * <p>
     *     用于在加载后直接设定首列，对文件内的首列字段不校验；
     *     若首列为空，则读取文件第一行做首列
     * </p>
     *
     * @param heads 首列字段
     */
    public void setHeads(String heads){
        head=heads.split(",");
    }

    /**
     * 设置首列字段
     * <p>
     *     用于在加载后直接设定首列，对文件内的首列字段不校验；
     *     若首列为空，则读取文件第一行做首列
     * </p>
     *
     * @param heads 首列字段
     */
    public void setHeads(String[] heads){
        head=heads;
    }
    /**
     * 设置父元素
     *
     * @param parent  每行元素层级
     */
    protected void setDefaultParent(ArrayList<Configure> parent){
    }

    /**
     * 解析csv文件，父元素在上层就已经分配
     *
     * @param bufferedReader os流
     * @param parent 每行元素层级
     * @return Configure 明细信息
     */
    private Configure load(BufferedReader bufferedReader,ArrayList<Configure> parent){
        String line=null;
        try {
            // 解析首行
            firstLineParse(bufferedReader.readLine(),parent);
            while(null!=(line=bufferedReader.readLine())){
                lineParse(line,parent);
            }
        } catch (Exception e) {
            // Any failure, including one from a row processor or a non-numeric @level, is reported
            // together with the line being read; that line is null while the header line is
            // parsed.
            throw new LoadLineException(e,line);
        }
        return parent.get(0);
    }

    /**
     * 首列解析
     * <p>
     *     未由上游调用setHeads设定首列字段时，以首行做首列
     * </p>
     */
    protected void firstLineParse(String firstLine,ArrayList<Configure> parent){

        if(head==null) {
            head = firstLine.split(",");
        }
    }

    /***
     *  Desc: 每行解析
     * @param line 某一行
     * @param parent 该行父层级
     */
    protected void lineParse(String line,ArrayList<Configure> parent){
        try {
            Configure configure=new Configure();
            int level=1;
            // String.split drops trailing empty cells, and only the first min(cells, header
            // columns) cells are examined, so extra or missing cells are ignored; header names are
            // not trimmed.
            String[] value = line.split(",");

            int max = Integer.min(value.length,head.length);
            for(int i =0 ;i<max;i++) {
                value[i] = value[i].trim();
                if(Util.isBlank(head[i])){
                    continue;
                }

                // For the headers "name,@level,len" and the line "amt, 2 ,12", the trimmed cells
                // give level 2, name=amt and len=12.
                if(head[i].equals(CsvKey.LEVEL.getKey())){
                    level=Integer.valueOf(value[i]);
                    continue;
                }

                // A # column reaches its processor even when the cell is blank.
                if(head[i].startsWith("#")){
                    // 子类自定义解析
                    CsvItemProc itemProc=itemProcMap.get(head[i]);
                    itemProc.proc(configure,head[i],value[i]);
                    continue;
                }
                // 其他解析
                if(Util.isBlank(value[i])){
                    continue;
                }
                configure.put(head[i], value[i]);
            }
            listSet(parent,level,configure);
        } catch (DefineException e) {
            throw new LoadLineException(e,line);
        }
    }

    /**
     * 层级设置
     * <p>
     *     将当前层与列表中对应的配置关联；完成子父层级的关系设置；
     *     类型为空时默认为VALUE
     * </p>
     *
     * @param list 层级信息
     * @param index 当前层级
     * @param cfg 当前层配置信息
     */
    protected void listSet(ArrayList<Configure> list,int index,Configure cfg){
        String value=getTypeMapping(cfg.get(CvtKey.CLASS));
        if(null!=value) {
            cfg.put(CvtKey.CLASS, value);
        }

        if(Util.isBlank(cfg.get(CvtKey.TYPE))){
            cfg.put(CvtKey.TYPE,CvtType.VALUE.toString());
        }

        // A depth may replace an existing slot or extend the list by exactly one; with only the
        // root present (size 1), a row at level 2 throws IndexOutOfBoundsException.
        int size=list.size();
        if(index<size){
            list.set(index,cfg);
        }else if(index==size){
            list.add(cfg);
        }else {
            throw  new IndexOutOfBoundsException(index+" "+size);
        }

        // Depth 0 has no parent to attach to.
        if(index-1<0){
            return;
        }

        Configure parent=list.get(index-1);
        parent.childAppend(cfg);

    }
    /**
     * 类型替换
     * <p>
     *     对配置文件内使用的类型进行替换，替换规则见ComponentRepertory getTypeString 方法
     * </p>
     *
     * @param cvtType 配置内的类型
     * @return 替换后的类型
     */
    protected String getTypeMapping(String cvtType) {
        if(null==cvtType){
            return null;
        }
        return ComponentRepertory.getInstance().getTypeString(cvtType);
    }

    protected Configure listGet(ArrayList<Configure> list,int index){
        int size=list.size();
        // Returns null instead of throwing for a depth not yet reached.
        if(index>=size){
            return null;
        }
        return list.get(index);
    }
}
