/*
 * Loads a .json file as one Configure tree. The whole file is read into a single string, parsed
 * with fastjson, and must be a JSON object at the top level. genConfigure turns that object into a
 * node: scalar members become string properties, while a nested object, or each object inside an
 * array, becomes a child node.
 */
package com.melvavio.cvt6.scan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvavio.cvt6.Configure;
import com.melvavio.cvt6.LoadException;
import com.melvavio.cvt6.LoadLineException;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 *  Desc: json加载
 */
public class JsonScan extends BaseScan {
    @Override
    protected boolean checkFileType(String file) {
        return file.endsWith(".json");
    }

    @Override
    protected Configure load(BufferedReader bufferedReader,String path)  throws LoadException{
        String buffer = null;
        try {
            buffer = getJsonMsg(bufferedReader);
        } catch (IOException e) {
            throw new LoadException("read file err",path);
        }
        Object object = JSON.parse(buffer);
        if (!(object instanceof JSONObject)) {
            throw new LoadException("configure file must be json obejct",path);
        }
        return genConfigure((JSONObject) object);
    }

    /***
     * 将json对象转为配置，子对象及对象数组作为子层
     */
    private Configure genConfigure(JSONObject jsonObject) {
        Configure configure = new Configure();
        Set<Map.Entry<String, Object>> set = jsonObject.entrySet();
        for (Map.Entry<String, Object> entry : set
        ) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value instanceof JSONObject) {
                Configure child = genConfigure((JSONObject) value);
                // The member's key is not stored, so a child node carries only its own members.
                configure.childAppend(child);
            } else if (value instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) value;
                for (Object childObj : jsonArray
                ) {
                    // Arrays may hold only objects; any other element fails the load with a
                    // LoadLineException that names that element.
                    if (childObj instanceof JSONObject) {
                        Configure child = genConfigure((JSONObject) childObj);
                        configure.childAppend(child);
                    } else
                        //报错
                        throw new LoadLineException("list not support type", childObj.toString());
                }
            } else if (null != value) {
                // Scalars are stored as text; for example, a number 12 becomes "12". A null
                // value is skipped, as if the key were absent.
                configure.put(key, value.toString());
            }
        }
        return configure;
    }
    private String getJsonMsg(BufferedReader bufferedReader) throws IOException {
        StringBuilder stringBuilder=new StringBuilder();
        String msg=null;
        while(true){
            // Lines are joined without any separator, so the line breaks disappear; the lines
            // {"a": and 1} become {"a":1}.
            if(null==(msg=bufferedReader.readLine())){
                break;
            }
            stringBuilder.append(msg);
        }
        return stringBuilder.toString();
    }
}
