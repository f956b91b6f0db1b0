// Stand-in for the host's toolstrip tab layout: named sections, each listing the tools it shows, read from an XML resource.
package com.mathworks.toolstrip.factory;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The XML form read by {@link #read}:
 * <pre>
 * &lt;tab name="VIEW" title="View"&gt;
 *   &lt;section name="filter" title="Filter"&gt;
 *     &lt;toolset name="filter"/&gt;                      (every tool of the set)
 *     &lt;tool toolset="view" id="column_width_label"/&gt; (one tool)
 *   &lt;/section&gt;
 * &lt;/tab&gt;
 * </pre>
 * A section's entries are kept as "toolset" or "toolset/tool".
 */
public class TSTabConfiguration {
    private final String fName;
    private final String fTitle;
    private final List<Section> fSections = new ArrayList<>();

    public TSTabConfiguration(String name, String title) {
        fName = name;
        fTitle = title == null ? name : title;
    }

    public String getName() {
        return fName;
    }

    public String getTitle() {
        return fTitle;
    }

    /** The live list of sections, in display order. */
    public List<Section> getSections() {
        return fSections;
    }

    public void addSection(Section section) {
        fSections.add(section);
    }

    /** Returns whether a section of that name was there. */
    public boolean removeSection(String name) {
        return fSections.removeIf(s -> s.getName().equals(name));
    }

    /** Reads a resource named relative to the anchor class, as {@link Class#getResource} does. */
    public static TSTabConfiguration read(Class<?> anchor, String resource) {
        URL url = anchor.getResource(resource);
        if (url == null) {
            throw new IllegalArgumentException("Tab configuration not found: " + resource);
        }
        try (InputStream in = url.openStream()) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            TSTabConfiguration tab = new TSTabConfiguration(root.getAttribute("name"),
                    TSToolSetContents.attr(root, "title", null));
            NodeList sections = root.getElementsByTagName("section");
            for (int i = 0; i < sections.getLength(); i++) {
                Element s = (Element) sections.item(i);
                Section section = new Section(s.getAttribute("name"), TSToolSetContents.attr(s, "title", null));
                NodeList entries = s.getChildNodes();
                for (int j = 0; j < entries.getLength(); j++) {
                    if (!(entries.item(j) instanceof Element)) {
                        continue;
                    }
                    Element e = (Element) entries.item(j);
                    if ("toolset".equals(e.getTagName())) {
                        section.getTools().add(e.getAttribute("name"));
                    } else if ("tool".equals(e.getTagName())) {
                        section.getTools().add(e.getAttribute("toolset") + "/" + e.getAttribute("id"));
                    }
                }
                tab.addSection(section);
            }
            return tab;
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read tab configuration " + resource, e);
        }
    }

    /** One titled group of tools on a tab. */
    public static final class Section {
        private final String fName;
        private final String fTitle;
        private final List<String> fTools = new ArrayList<>();

        public Section(String name, String title) {
            fName = name;
            fTitle = title == null ? name : title;
        }

        public String getName() {
            return fName;
        }

        public String getTitle() {
            return fTitle;
        }

        /** The live list of entries: "toolset" or "toolset/tool". */
        public List<String> getTools() {
            return fTools;
        }
    }
}
