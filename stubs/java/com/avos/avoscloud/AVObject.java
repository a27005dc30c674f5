// Stand-in for LeanCloud's com.avos.avoscloud.AVObject (not served by any registry): an object of a class
// (table) kept in this process's memory instead of the LeanCloud server. save() stores it (with createdAt),
// delete() removes it; AVQuery reads the store.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVObject {
    static final Map<String, List<AVObject>> store = new HashMap<>();

    final String className;
    final Map<String, Object> fields = new HashMap<>();

    public AVObject(String className) {
        this.className = className;
    }

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    public Object get(String key) {
        return fields.get(key);
    }

    public void save() {
        synchronized (store) {
            List<AVObject> table = store.get(className);
            if (table == null) {
                table = new ArrayList<>();
                store.put(className, table);
            }
            if (!table.contains(this)) {
                fields.put("createdAt", new Date());
                table.add(this);
            }
        }
    }

    public void delete() {
        synchronized (store) {
            List<AVObject> table = store.get(className);
            if (table != null) {
                table.remove(this);
            }
        }
    }
}
