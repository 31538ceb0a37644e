/*
 * Holds one shared instance that builds application plugins from the asset config and forwards two
 * lifecycle calls to them. attachBaseContext must run first: it parses the config, creates each
 * plugin's applicationName class with its no-arg constructor, and calls onProxyAttachBaseContext
 * with that plugin's config map. onCreate then calls onProxyCreate on each plugin.
 */
package com.dorrivan.integrate.plugin;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PluginApplication  {


    private List<PluginAplInterface> mListeners;
    private List<PluginBean> mPlugins;
    private static PluginApplication mInstance;

    private PluginApplication(){

    }

    public static PluginApplication getInstance(){
        if(mInstance==null){
            mInstance = new PluginApplication();
        }
        return mInstance;
    }

    /**
     * Needs attachBaseContext first, because mListeners is created there.
     */
    public void onCreate(){

        for(PluginAplInterface itf:mListeners){
            if(itf!=null){
                itf.onProxyCreate();
            }
        }

    }


    public  void attachBaseContext(Context context){

        mPlugins = XMLParser.getPluginConfig(context);
        mListeners = new ArrayList<PluginAplInterface>();

        for(int i=0;i<mPlugins.size();i++){
            PluginBean pluginBean = mPlugins.get(i);

            try {
                Class<?> clazz  =Class.forName(pluginBean.getApplicationName());
                PluginAplInterface itf = (PluginAplInterface) clazz.newInstance();

                mListeners.add(itf);

                itf.onProxyAttachBaseContext(context,pluginBean.getMaps());

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


}
