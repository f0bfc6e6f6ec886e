/* Stand-in for Firebase's data snapshot: wraps one node of a parsed org.json tree. */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object node;

    DataSnapshot(Object node) {
        this.node = node == JSONObject.NULL ? null : node;
    }

    public Object getValue() {
        return toPlain(node);
    }

    /**
     * Unlike Firebase, whose child takes a slash-separated relative path, this stub looks the
     * whole string up as one key, so "a/b" is not walked.
     */
    public DataSnapshot child(String key) {
        if (node instanceof JSONObject) {
            return new DataSnapshot(((JSONObject) node).opt(key));
        }
        if (node instanceof JSONArray) {
            try {
                return new DataSnapshot(((JSONArray) node).opt(Integer.parseInt(key)));
            } catch (NumberFormatException e) {
                return new DataSnapshot(null);
            }
        }
        return new DataSnapshot(null);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                children.add(new DataSnapshot(object.opt(keys.next())));
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                children.add(new DataSnapshot(array.opt(i)));
            }
        }
        return children;
    }

    private static Object toPlain(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toPlain(object.opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toPlain(array.opt(i)));
            }
            return list;
        }
        return value;
    }
}
