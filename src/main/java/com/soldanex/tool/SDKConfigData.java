/*
 * Holds configuration strings copied from the Properties that Utils loads, and hands values back
 * re-decoded as UTF-8.
 */
package com.soldanex.tool;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Properties;

/**
 * 类说明：对读取到的配置文件数据进行进一步封装，提供便捷的
 * 读取接口
 */
public class SDKConfigData {

    // 存储配置信息
    private Properties configs = new Properties();

    public SDKConfigData() {

    }

    /**
     * Copies each key with its string value; a null argument leaves the table empty.
     */
    public SDKConfigData(Properties pro) {
        this();
        if (pro != null) {
            Iterator<Object> iterator = pro.keySet().iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                String key = obj.toString();
                String value = pro.getProperty(key);
                this.put(key, value);
            }
        }
    }

    public void put(String key, String value) {
        this.configs.put(key, value);
    }

    public boolean contains(String key){
        return this.configs.containsKey(key);
    }

    /**
     * 获取配置文件中的值
     */
    public String getValue(String key) {
        // Properties.load(InputStream) reads bytes as ISO-8859-1 while Utils gave it UTF-8 bytes,
        // so re-encoding as ISO-8859-1 and decoding as UTF-8 restores non-ASCII text; a missing
        // key gives null.
        if (this.configs.containsKey(key)) {
            try {
                return new String(this.configs.getProperty(key).getBytes("ISO-8859-1"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        // Lists each entry as key:value on its own line, followed by a separator line.
        StringBuilder sb = new StringBuilder("");
        if (this.configs != null) {
            Iterator<Object> iterator = this.configs.keySet().iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                sb.append(obj.toString() + ":" + this.configs.getProperty(obj.toString()) + "\n");
            }
        }
        sb.append("==================================");
        return sb.toString();
    }

}
