/*
 * Reads the asset dyb_plugin.xml with a pull parser into a list of PluginBean. Each plugin element
 * starts a bean named by its name attribute, and its applicationName and className children set
 * their text. A configs element starts a new map, its config children map their name attribute to
 * their text, and the map is given to the bean when configs closes. The bean is added when plugin
 * closes. For example, a plugin named x whose configs holds a config named k with text v gives a
 * bean x with maps {k=v}.
 */
package com.dorrivan.integrate.plugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class XMLParser {



    private static final String PLUGIN_CONFIG_FILE = "dyb_plugin.xml";

    private static final String Tag = "RH_SDK";

    public static ArrayList<PluginBean> getPluginConfig(Context context){

        ArrayList<PluginBean> lists =new ArrayList<PluginBean>();
        AssetManager assetManager = context.getAssets();

        PluginBean pluginBean = null;
        Map<String,String> maps = null;
        XmlPullParser parser = Xml.newPullParser();

        // try-with-resources closes the asset stream on every exit; a missing file ends in the
        // catch, and an empty list is returned.
        try (InputStream is = assetManager.open(PLUGIN_CONFIG_FILE)) {
            parser.setInput(is,"utf-8");

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT){

                switch (eventType){

                    case XmlPullParser.START_TAG:

                        String name = parser.getName();
                        // Null for any tag without a name attribute.
                        String attrbute = parser.getAttributeValue(null,"name");

                        if(TextUtils.equals(name,"plugin")){
                            pluginBean = new PluginBean();
                            pluginBean.setName(attrbute);

                        }

                        if(TextUtils.equals("applicationName", name)){
                            // AssertionError is an Error, so the catch below does not stop it, and
                            // it leaves getPluginConfig.
                            if(pluginBean==null){
                                throw new AssertionError();
                            }
                            // nextText returns the element's text and moves the parser to its end
                            // tag.
                            pluginBean.setApplicationName(parser.nextText());

                        }
                        if(TextUtils.equals("className",name)){
                            if(pluginBean==null){
                                throw new AssertionError();
                            }
                            pluginBean.setClassName(parser.nextText());

                        }

                        // Each configs element gets a fresh map, so two plugins never share one.
                        if(TextUtils.equals("configs",name)){
                            maps = new HashMap<String, String>();

                        }
                        if(TextUtils.equals("config",name)){
                            maps.put(attrbute,parser.nextText());
                        }

                        break;

                    case XmlPullParser.END_TAG:

                        // A bean is added only when its plugin element closes; a plugin with no
                        // configs element never gets setMaps called.
                        if(TextUtils.equals(parser.getName(),"plugin")){
                            Log.i(Tag, "PluginBean="+pluginBean.toString());

                            lists.add(pluginBean);
                        }
                        if(TextUtils.equals(parser.getName(),"configs")){

                            pluginBean.setMaps(maps);
                        }
                        break;
                }

                eventType = parser.next();
            }
            
        }catch (Exception e){
            // The beans completed before the error are kept and returned below.
            Log.i(Tag,e.getMessage());
            e.printStackTrace();
        }


                

        
        Log.i(Tag,"PluginBeans size="+lists.size());
        return  lists;
    }


}
