// Stand-in for the host's toolstrip factory: builds a tab's Swing row from its layout and tool sets, binds tool keys, disposes tabs.
package com.mathworks.toolstrip.factory;

import com.mathworks.mwswing.MComponentInputMap;
import com.mathworks.toolstrip.ToolstripTab;
import com.mathworks.util.Disposable;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public final class TSFactory {
    /** ListItem attribute holding the Action an item runs. */
    public static final String ACTION_ATTRIBUTE = "action";
    /** Client property of a tool component holding a Disposable run when its tab is disposed. */
    public static final String DISPOSABLE_PROPERTY = "disposable";

    private TSFactory() {
    }

    /** Lays out the tab's sections left to right; entries naming absent tool sets or tools are skipped. */
    public static ToolstripTab createTab(TSTabConfiguration configuration, List<TSToolSet> toolSets) {
        ToolstripTab tab = new ToolstripTab(configuration.getName(), configuration.getTitle());
        for (TSTabConfiguration.Section section : configuration.getSections()) {
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
            panel.setOpaque(false);
            panel.setName(section.getName());
            panel.setBorder(BorderFactory.createTitledBorder(section.getTitle()));
            for (String entry : section.getTools()) {
                int slash = entry.indexOf('/');
                String setName = slash < 0 ? entry : entry.substring(0, slash);
                // Tool sets are known by name: one added later under the same name replaces the earlier.
                for (int i = toolSets.size() - 1; i >= 0; i--) {
                    TSToolSet toolSet = toolSets.get(i);
                    if (!setName.equals(toolSet.getName())) {
                        continue;
                    }
                    List<String> ids = slash < 0 ? toolSet.getPlacedToolIds() : List.of(entry.substring(slash + 1));
                    for (String id : ids) {
                        JComponent component = toolSet.createComponent(id, section.getName());
                        if (component != null) {
                            panel.add(component);
                        }
                    }
                    break;
                }
            }
            if (panel.getComponentCount() > 0) {
                tab.add(panel);
            }
        }
        return tab;
    }

    /** Detaches the tab from its toolstrip and runs the Disposables its tools hold. */
    public static void disposeTab(ToolstripTab tab) {
        if (tab.getToolstrip() != null) {
            tab.getToolstrip().removeTab(tab);
        }
        disposeComponents(tab);
        tab.removeAll();
    }

    private static void disposeComponents(Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof JComponent) {
                Object disposable = ((JComponent) child).getClientProperty(DISPOSABLE_PROPERTY);
                if (disposable instanceof Disposable) {
                    ((Disposable) disposable).dispose();
                }
            }
            if (child instanceof Container) {
                disposeComponents((Container) child);
            }
        }
    }

    /**
     * Binds each configured action that has a key (from its tool definition, else its ACCELERATOR_KEY)
     * in the input and action maps. The host's key-binding manager is not used by this stand-in.
     */
    public static void populate(MComponentInputMap inputMap, ActionMap actionMap, Object keyBindingManager,
                                TSToolSet... toolSets) {
        for (TSToolSet toolSet : toolSets) {
            for (Map.Entry<String, Action> entry : toolSet.getActions()) {
                TSToolSetContents.Tool tool = toolSet.getContents().getTool(entry.getKey());
                KeyStroke key = tool != null && tool.getKey() != null ? tool.getKey()
                        : (KeyStroke) entry.getValue().getValue(Action.ACCELERATOR_KEY);
                if (key != null) {
                    String binding = toolSet.getName() + "." + entry.getKey();
                    inputMap.put(key, binding);
                    actionMap.put(binding, entry.getValue());
                }
            }
        }
    }
}
