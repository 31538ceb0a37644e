/*
 * Wraps a Properties table of SDK settings keyed by the names in Params. The copying constructor
 * takes every entry but forces sdkVersion to the library's own constant. getValue decodes stored
 * text again as UTF-8 on each read.
 */
package com.dorrivan.integrate.bean;

import com.dorrivan.integrate.util.ConstantUtil;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class SDKConfigData {
    private Properties configs;

    public SDKConfigData() {
        configs = new Properties();
    }

    /**
     * A null Properties gives an empty config. The sdkVersion value is replaced only when that key
     * exists in the input; otherwise no version entry is added.
     */
    public SDKConfigData(Properties pro) {
        this();
        if (pro != null) {
            for (Object key : pro.keySet()) {
                String configKey = key.toString();
                String configValue = pro.getProperty(configKey);
                if (Params.SDK_VERSION.equals(configKey)) {
                    put(configKey, ConstantUtil.DBY_SDK_VERSION);
                } else {
                    put(configKey, configValue);
                }
            }
        }
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * Returns null for an absent key. The stored characters are turned back into ISO-8859-1 bytes
     * and read as UTF-8, which restores UTF-8 text that was read one byte per character: the two
     * characters Ã© become é. Characters outside ISO-8859-1 turn into '?' along the way.
     */
    public String getValue(String key) {
        if (configs.containsKey(key)) {
            try {
                return new String(configs.getProperty(key).getBytes("ISO-8859-1"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Prints the raw stored values without the UTF-8 decoding that getValue applies, one
        // key:value line per entry in hash order.
        StringBuilder builder = new StringBuilder();
        builder.append("==============Properties Start==============\n");
        for (Object key : configs.keySet()) {
            builder.append(key.toString() + ":" + configs.getProperty(key.toString()) + "\n");
        }
        builder.append("==============Properties End==============\n");
        return builder.toString();
    }


    public class Params {
        public static final String SDK_APP_KEY = "logKey";
        public static final String SDK_APP_SECRET = "logSecret";

        public static final String SHOW_PERMISSION_PROMPT = "showPermissionPrompt";
        public static final String SDK_WX_APP_ID = "wxAppId";

        public static final String SDK_CHANNEL = "SDK_Channel";
        public static final String ADV_CHANNEL = "advChannel";
        public static final String SDK_VERSION = "sdkVersion";
        public static final String SDK_APP_ID = "appId";
        public static final String SDK_CURRENCY = "currency";
        public static final String SDK_URL = "logUrl";
        public static final String SDK_PERMISSIONS = "sdkPermissions";
        public static final String SDK_AUTH_TEST = "authTest";

        public static final String SDK_AUTH_CLOSE = "authClose";
        public static final String SDK_REPORT_LOG = "reportLog";
        public static final String SDK_SUBCHANNEL = "subChannel";
        public static final String SDK_LIMIT_SUBMIT_ROLE = "limitSubmitRole";
    }


}
