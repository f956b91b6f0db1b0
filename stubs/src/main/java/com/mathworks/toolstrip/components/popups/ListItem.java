// Stand-in for the host's toolstrip popup-list item: a named entry whose look and action are held as attributes.
package com.mathworks.toolstrip.components.popups;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JList;

public class ListItem {
    public static final String TITLE = "title";
    public static final String HAS_CHECKBOX = "hasCheckbox";
    public static final String CHECKVALUE_STATE = "checkValue";
    public static final String ENABLED_STATE = "enabled";
    public static final String HAS_SEPARATOR = "hasSeparator";
    static final String IS_HEADER = "isHeader";

    private final String fName;
    private final Map<Object, Object> fValues = new HashMap<>();
    private final Attributes fAttributes = new Attributes();
    /** The list that last showed this item; it is repainted when an attribute changes. */
    private JList<?> fOwner;

    public ListItem(String name) {
        fName = name;
        fValues.put(ENABLED_STATE, Boolean.TRUE);
    }

    public static ListItem newHeader(String name, String title, Object icon) {
        ListItem item = new ListItem(name);
        item.setAttribute(TITLE, title);
        item.setAttribute(IS_HEADER, Boolean.TRUE);
        return item;
    }

    public String getName() {
        return fName;
    }

    public void setAttribute(Object key, Object value) {
        fValues.put(key, value);
        if (fOwner != null) {
            fOwner.repaint();
        }
    }

    public Attributes getAttributes() {
        return fAttributes;
    }

    void setOwner(JList<?> owner) {
        fOwner = owner;
    }

    boolean is(String key) {
        return Boolean.TRUE.equals(fValues.get(key));
    }

    @Override
    public String toString() {
        Object title = fValues.get(TITLE);
        return title == null ? fName : title.toString();
    }

    /** Read access to the item's attributes. */
    public final class Attributes {
        public Object getAttribute(Object key) {
            return fValues.get(key);
        }
    }
}
