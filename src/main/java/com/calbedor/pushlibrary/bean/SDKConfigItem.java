/*
 * Holds the configuration of one push SDK: a name, the name of the class that initializes it, and
 * a map of string settings. Every field starts null, and the setters store the given references
 * with no checks.
 */
package com.calbedor.pushlibrary.bean;

import java.util.Map;

public class SDKConfigItem {
    private String name;
    private String sdkInitClass;
    private Map<String,String> configMap;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSdkInitClass() {
        return sdkInitClass;
    }

    public void setSdkInitClass(String sdkInitClass) {
        this.sdkInitClass = sdkInitClass;
    }

    public Map<String, String> getConfigMap() {
        return configMap;
    }

    public void setConfigMap(Map<String, String> configMap) {
        this.configMap = configMap;
    }

    @Override
    public String toString() {
        // Prints all three fields, so a null map shows as null.
        return "SDKConfigItem{" +
                "name='" + name + '\'' +
                ", sdkInitClass='" + sdkInitClass + '\'' +
                ", configMap=" + configMap +
                '}';
    }
}
