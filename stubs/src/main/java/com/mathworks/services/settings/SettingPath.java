// Stand-in for the host's settings service: a node of the settings tree, kept in memory for the
// life of the JVM. Nodes hold child nodes and named values.
package com.mathworks.services.settings;

import com.mathworks.mvm.MVM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SettingPath {
    static final class Node {
        final Map<String, Node> fChildren = new LinkedHashMap<>();
        final Map<String, Object> fValues = new LinkedHashMap<>();
    }

    private static final Node ROOT = new Node();

    private final List<String> fNames;

    /** The root of the settings tree of the given engine. */
    public SettingPath(MVM mvm) {
        fNames = new ArrayList<>();
    }

    /** The node reached from parent through the named child nodes; it need not exist yet. */
    public SettingPath(SettingPath parent, String... names) {
        fNames = new ArrayList<>(parent.fNames);
        fNames.addAll(Arrays.asList(names));
    }

    Node node() throws SettingNotFoundException {
        Node node = ROOT;
        for (String name : fNames) {
            node = node.fChildren.get(name);
            if (node == null) {
                throw new SettingNotFoundException("No settings node " + this);
            }
        }
        return node;
    }

    public String[] getChildNames() throws SettingException {
        synchronized (ROOT) {
            return node().fChildren.keySet().toArray(new String[0]);
        }
    }

    public SettingPath addNode(String name) throws SettingException {
        synchronized (ROOT) {
            node().fChildren.putIfAbsent(name, new Node());
        }
        return new SettingPath(this, name);
    }

    public SettingPath addNode(String name, SettingBaseProperties properties) throws SettingException {
        return addNode(name);
    }

    public <T> Setting<T> addSetting(String name, T value) throws SettingException {
        return addSetting(name, value, SettingLevel.USER);
    }

    public <T> Setting<T> addSetting(String name, T value, SettingLevel level) throws SettingException {
        synchronized (ROOT) {
            node().fValues.put(name, value);
        }
        return new Setting<>(this, name);
    }

    public List<Setting<?>> getChildSettings() throws SettingException {
        final List<Setting<?>> settings = new ArrayList<>();
        synchronized (ROOT) {
            for (String name : node().fValues.keySet()) {
                settings.add(new Setting<>(this, name));
            }
        }
        return settings;
    }

    /** Removes this node and all below it. */
    public void delete() throws SettingException {
        if (fNames.isEmpty()) {
            throw new SettingException("The settings root cannot be deleted");
        }
        synchronized (ROOT) {
            parent().node().fChildren.remove(fNames.get(fNames.size() - 1));
        }
    }

    private SettingPath parent() {
        final SettingPath parent = new SettingPath(this);
        parent.fNames.remove(parent.fNames.size() - 1);
        return parent;
    }

    static Object lock() {
        return ROOT;
    }

    @Override
    public String toString() {
        return "/" + String.join("/", fNames);
    }
}
