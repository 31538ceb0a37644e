/*
 * Keeps one shared registry that maps integer component types to class names read from the
 * plugin_config.xml asset, and builds components from it by reflection. init or loadComponentInfo
 * must run after SDKDYB holds a context, because both parsing and construction use that context.
 * initComponent then looks up the class for a type and calls its constructor that takes an
 * Activity. getSDKConfigData is separate: it decrypts developer_config.properties line by line
 * into a Properties object wrapped in SDKConfigData.
 */
package com.dorrivan.integrate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.util.Encrypt;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;

public class ComponentFactory {


    private static ComponentFactory instance = null;
    /**
     * Filled only by loadComponentInfo; a later plugin entry with the same type replaces the
     * earlier one.
     */
    private Map<Integer, String> supportedComponents;

    @SuppressLint("UseSparseArrays")
	private ComponentFactory() {
        supportedComponents = new HashMap<Integer, String>();
    }

    public static ComponentFactory getInstance() {

        if (instance == null) {
            synchronized (ComponentFactory.class) {
                if (instance == null) {
                    instance = new ComponentFactory();

                }
            }
        }
        return instance;

    }

    /**
     * The activity argument is not used; parsing reads assets through SDKDYB's context.
     */
    public void init(Activity context) {

        loadComponentInfo();

    }


    private boolean isSupportComponent(int type) {

        // With no entries loaded every type counts as supported, yet getComponentName then returns
        // null and initComponent ends in its catch block with null.
        if (supportedComponents.isEmpty()) return true;

        return supportedComponents.containsKey(type);

    }

    private String getComponentName(int type) {

        if (isSupportComponent(type)) {
            return supportedComponents.get(type);

        } else {
            return null;
        }

    }


    public SDKConfigData getSDKConfigData(Context context){

        String path = "developer_config.properties";
        Properties pro = new Properties();
        try (InputStream is = context.getAssets().open(path)) {

            InputStreamReader isReader = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isReader);

            String tempString       = null;
            String newString        = "";

            // Each line is decrypted on its own and rejoined with newlines, so every stored line
            // decrypts independently before Properties parses the whole text.
            while ((tempString = reader.readLine()) != null) {
                newString += Encrypt.decrypt(tempString) + "\n";
            }

            reader.close();

            InputStream stream = new ByteArrayInputStream(newString.getBytes("utf-8"));
            pro.load(stream);

        } catch (Exception e) {}
        
        // Any failure while opening, reading or decrypting skips the load, so an SDKConfigData
        // over empty properties is returned instead of an exception.
        return new SDKConfigData(pro);
    }
    
    public Object initComponent(int type) {

        try {

            if (!isSupportComponent(type)) return null;

            String name = getComponentName(type);

            // The named class must declare a constructor taking Activity; any lookup or
            // construction failure is printed and null is returned.
            return Class.forName(name).getDeclaredConstructor(Activity.class).newInstance(SDKDYB.getInstance().getContext());

        } catch (Exception e) {
            
            System.out.println("↓↓↓↓↓↓接入SDK期间出现此异常为正常现象↓↓↓↓↓↓");
            e.printStackTrace();
            System.out.println("↑↑↑↑↑↑接入SDK期间出现此异常为正常现象↑↑↑↑↑↑");
            return null;
        }

    }


    public void loadComponentInfo() {
        XmlPullParser pullParser = Xml.newPullParser();//获取pull解析器
        AssetManager assets = SDKDYB.getInstance().getContext().getAssets();
        try (InputStream is = assets.open("plugin_config.xml")) {
            pullParser.setInput(is, "utf-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tag = pullParser.getName();
                        if ("plugin".equals(tag)) {
                            // Attributes are read by position, the first as the class name and the
                            // second as the integer type, so a non-numeric type stops parsing and
                            // keeps only the entries already stored.
                            String name = pullParser.getAttributeValue(0);
                            int type = Integer.parseInt(pullParser.getAttributeValue(1));
                            supportedComponents.put(type, name);
                            
                        }
                        break;
                }
                eventType = pullParser.next(); //获取下一个事件类型
            }
        } catch (Exception e) {

        }

    }


}
