/*
 * Wraps a caller-supplied string map of script parameters: getFrom returns a value, or an empty
 * string for a null map or null value, and throws for an unknown name, while putInto writes
 * through to the same map.
 */
package com.ixvavex.util;

import java.util.HashMap;

/**
 * 用于提供脚本运行时所需要的参数数据存储
 * mapData 用于存放脚本命令参数
 */

public final class ParameterData {
    private HashMap<String,String> mapData = null ;
    //初始化参数表格
    public ParameterData(HashMap<String,String> map) {
        // Kept by reference, so later entries the caller adds are visible here.
        this.mapData = map;
    }
    //获取表格中参数对应的值，在命令运行时使用
    public String getFrom(String name) throws Exception {
        //参数表格为空，返回""
        if(this.mapData == null)
            return "";
        //参数表里没有该参数名，抛出异常
        else if(this.mapData.containsKey(name) == false)
            throw new Exception("参数表里无此参数名");
        //参数值为空，返回""
        String value = this.mapData.get(name);
        if(value == null) return "";
            return value;
    }
    //向参数表格里放入参数，类似于初始化过程
    public void putInto(String name,String value) {
        if(this.mapData == null)
            return ;
        this.mapData.put(name,value);
    }

    HashMap<String,String> getHashMap(){
        return mapData;
    }
}
