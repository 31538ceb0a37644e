/*
 * Passes game and activity events such as login, payment, role changes, pause and exit to every
 * plugin named in the asset config. The constructor parses the config and creates one instance per
 * entry from its className. Each event method then loops over map and calls the method of the same
 * name on every instance. Because map is a HashMap, the order in which plugins are called is not
 * the config order.
 */
package com.dorrivan.integrate.plugin;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginManager {



    /**
     * Parsed config entries; when this is null, every event method returns at once.
     */
    private List<PluginBean> mPlugins ;
    private List<PluginInterface> mListeners;
    /**
     * Maps each config entry to its instance; only plugins whose class loaded and cast are here.
     */
    private Map<PluginBean,PluginInterface> map;

    /**
     * Parses the config from the activity's assets and builds the plugins right away, so every
     * plugin exists before any event reaches it.
     */
    public PluginManager(Activity activity) {
        mPlugins = XMLParser.getPluginConfig(activity);
        initInterface();
    }

    /**
     * Hands each plugin its own config map, which XMLParser sets only when that plugin's entry has
     * a configs element.
     */
    public void init(Activity activity){
        if(mPlugins==null){
            return;
        }
        for(PluginBean bean:map.keySet())
        {
            PluginInterface pluginItf = map.get(bean);
            pluginItf.onInit(activity,bean.getMaps());
        }

    }
    public void onResume(){
        if(mPlugins==null){
            return;
        }
        for(PluginBean bean:map.keySet())
        {
            PluginInterface pluginItf = map.get(bean);
            pluginItf.onResume();
        }
    }

    /**
     * Forwarded to each plugin's onPaySucess.
     */
    public void onPaySuccess(PluginPayParams payParams){
        if(mPlugins==null){
            return;
        }
        for(PluginBean bean:map.keySet())
        {
            PluginInterface pluginItf = map.get(bean);
            pluginItf.onPaySucess(payParams);
        }
    }
    public void onPause(){
        if(mPlugins==null){
            return;
        }
        for(PluginBean bean:map.keySet())
        {
            PluginInterface pluginItf = map.get(bean);
            pluginItf.onPause();
        }
    }
    public void onRegister(){
        if(mPlugins==null){
            return;
        }
        for(PluginBean bean:map.keySet())
        {
            PluginInterface pluginItf = map.get(bean);
            pluginItf.onRegister();
        }
    }

    public void onLoginSuccess(String userID){
        if(mPlugins==null){
            return;
        }
        for(PluginBean bean:map.keySet())
        {
            PluginInterface pluginItf = map.get(bean);
            pluginItf.onLoginSuccess(userID);
        }
    }

    public void onLogoutSuccess(){
        if(mPlugins==null){
            return;
        }
        for(PluginBean bean:map.keySet())
        {
            PluginInterface pluginItf = map.get(bean);
            pluginItf.onLogoutSuccess();
        }

    }

    public void onCreateOrder(PluginPayParams payParams){
        if(mPlugins==null){
            return;
        }
        for(PluginBean bean:map.keySet())
        {
            PluginInterface pluginItf = map.get(bean);
            pluginItf.onCreateOrder(payParams);
        }
    }

    public void onEnterGame(PluginRoleParams roleParams){
        if(mPlugins==null){
            return;
        }
        for(PluginBean bean:map.keySet())
        {
            PluginInterface pluginItf = map.get(bean);
            pluginItf.onEnterGame(roleParams);
        }
    }
    public void onRoleCreate(PluginRoleParams roleParams){
        if(mPlugins==null){
            return;
        }
        for(PluginBean bean:map.keySet())
        {
            PluginInterface pluginItf = map.get(bean);
            pluginItf.onRoleCreate(roleParams);
        }
    }
    public void onRoleUpgrade(PluginRoleParams roleParams){
        if(mPlugins==null){
            return;
        }
        for(PluginBean bean:map.keySet())
        {
            PluginInterface pluginItf = map.get(bean);
            pluginItf.onRoleUpgrade(roleParams);
        }
    }
    public void onExitApp(){
        if(mPlugins==null){
            return;
        }
        for(PluginBean bean:map.keySet())
        {
            PluginInterface pluginItf = map.get(bean);
            pluginItf.onExitApp();
        }
    }


    /**
     * Creates each plugin from its className with the no-arg constructor. A class that is missing,
     * cannot be instantiated or is not a PluginInterface is logged and left out, and the rest
     * still load.
     */
    private void initInterface(){

        mListeners = new ArrayList<PluginInterface>();
        map = new HashMap<PluginBean, PluginInterface>();

        for(int i=0;i<mPlugins.size();i++){
            PluginBean pluginBean = mPlugins.get(i);
            try {
                Class<?> clazz  =Class.forName(pluginBean.getClassName());
                PluginInterface itf = (PluginInterface) clazz.newInstance();
                mListeners.add(itf);
                map.put(pluginBean,itf);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

}
