/*
 * Plain holder for one plugin entry from the plugin configuration: its name, application name,
 * implementing class name and string config map. Nothing is checked here, and toString prints the
 * map under the label configs.
 */
package com.dorrivan.integrate.plugin;

import java.util.Map;

/**
 * dyb_plugin.xml中的一个plugin节点
 */
public class PluginBean {

    private String name;
    private String applicationName;
    private String className;
    /**
     * Stored and returned by reference, not copied.
     */
    private Map<String, String> maps;

    public void setName(String name) {
        this.name = name;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Map<String, String> getMaps() {
        return maps;
    }

    public void setMaps(Map<String, String> maps) {
        this.maps = maps;
    }

    @Override
    public String toString() {
        return "PluginBean{name=" + name + ", applicationName=" + applicationName + ", className=" + className
                + ", configs=" + maps + "}";
    }
}
