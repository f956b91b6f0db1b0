// Stand-in for the host's tool-set definition: the named tools of one tool set, read from an XML resource.
package com.mathworks.toolstrip.factory;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The XML form read by {@link #readToolSetContents}:
 * <pre>
 * &lt;toolset name="view" bundle="optional.resource.Bundle"&gt;
 *   &lt;tool id="refresh" type="button" label="Refresh" description="tip" key="F5"/&gt;
 *   &lt;tool id="filters" type="list"&gt;
 *     &lt;item id="filters_group" type="header"/&gt;
 *     &lt;item id="apply_filter"/&gt;
 *     &lt;item id="auto_mode" type="checkbox" separator="true"/&gt;
 *   &lt;/tool&gt;
 * &lt;/toolset&gt;
 * </pre>
 * Types: button (default), checkbox, list, label, textfield. A missing label or description is taken
 * from the bundle keys {@code Tool.<id>.Label} and {@code Tool.<id>.Description}, then from the action
 * configured for the tool. A list item whose id is a tool of the set runs that tool's action; such tools
 * are not placed on their own when the whole set is placed.
 */
public class TSToolSetContents {
    public enum ToolType { BUTTON, CHECKBOX, LIST, LABEL, TEXTFIELD }

    private final String fName;
    private final List<Tool> fTools = new ArrayList<>();

    public TSToolSetContents(String name) {
        fName = name;
    }

    public String getName() {
        return fName;
    }

    public List<Tool> getTools() {
        return Collections.unmodifiableList(fTools);
    }

    public Tool getTool(String id) {
        for (Tool tool : fTools) {
            if (tool.fId.equals(id)) {
                return tool;
            }
        }
        return null;
    }

    /** Reads a resource named relative to the anchor class, as {@link Class#getResource} does. */
    public static TSToolSetContents readToolSetContents(Class<?> anchor, String resource) {
        URL url = anchor.getResource(resource);
        if (url == null) {
            throw new IllegalArgumentException("Tool set resource not found: " + resource);
        }
        try (InputStream in = url.openStream()) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            ResourceBundle bundle = root.hasAttribute("bundle") ? ResourceBundle.getBundle(root.getAttribute("bundle")) : null;
            TSToolSetContents contents = new TSToolSetContents(root.getAttribute("name"));
            NodeList tools = root.getElementsByTagName("tool");
            for (int i = 0; i < tools.getLength(); i++) {
                Element e = (Element) tools.item(i);
                Tool tool = new Tool(e, bundle, ToolType.valueOf(attr(e, "type", "button").toUpperCase()));
                NodeList items = e.getElementsByTagName("item");
                for (int j = 0; j < items.getLength(); j++) {
                    tool.fItems.add(new Tool((Element) items.item(j), bundle, null));
                }
                contents.fTools.add(tool);
            }
            return contents;
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read tool set " + resource, e);
        }
    }

    static String attr(Element e, String name, String dflt) {
        return e.hasAttribute(name) ? e.getAttribute(name) : dflt;
    }

    /** One tool, or one item of a list tool (then {@link #getType()} is null). */
    public static final class Tool {
        private final String fId;
        private final ToolType fType;
        private final String fLabel;
        private final String fDescription;
        private final KeyStroke fKey;
        private final String fItemKind;
        private final boolean fSeparator;
        private final List<Tool> fItems = new ArrayList<>();

        Tool(Element e, ResourceBundle bundle, ToolType type) {
            fId = e.getAttribute("id");
            fType = type;
            fLabel = attr(e, "label", fromBundle(bundle, "Tool." + fId + ".Label"));
            fDescription = attr(e, "description", fromBundle(bundle, "Tool." + fId + ".Description"));
            fKey = e.hasAttribute("key") ? KeyStroke.getKeyStroke(e.getAttribute("key")) : null;
            fItemKind = attr(e, "type", "item");
            fSeparator = Boolean.parseBoolean(e.getAttribute("separator"));
        }

        private static String fromBundle(ResourceBundle bundle, String key) {
            try {
                return bundle == null ? null : bundle.getString(key);
            } catch (MissingResourceException e) {
                return null;
            }
        }

        public String getId() {
            return fId;
        }

        public ToolType getType() {
            return fType;
        }

        public String getLabel() {
            return fLabel;
        }

        public String getDescription() {
            return fDescription;
        }

        public KeyStroke getKey() {
            return fKey;
        }

        public List<Tool> getItems() {
            return Collections.unmodifiableList(fItems);
        }

        boolean isHeaderItem() {
            return "header".equals(fItemKind);
        }

        boolean isCheckBoxItem() {
            return "checkbox".equals(fItemKind);
        }

        boolean hasSeparator() {
            return fSeparator;
        }
    }
}
