// Stand-in for the host's tool set: tool definitions plus the actions and decorators the program gives them; makes plain Swing tools.
package com.mathworks.toolstrip.factory;

import com.mathworks.toolstrip.components.TSFormattedTextField;
import com.mathworks.toolstrip.components.popups.ListItem;
import com.mathworks.toolstrip.components.popups.PopupList;
import com.mathworks.toolstrip.factory.TSToolSetContents.Tool;
import com.mathworks.toolstrip.factory.TSToolSetContents.ToolType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class TSToolSet {

    /** Called on each popup list of a list tool before it is shown. */
    public interface ListDecorator {
        void decorateList(PopupList list);
    }

    /** Called on each component made for a tool; location is the name of the section that shows it. */
    public interface ToolDecorator {
        void decorate(JComponent component, String location);
    }

    private final TSToolSetContents fContents;
    private final Map<String, Action> fActions = new LinkedHashMap<>();
    private final Map<String, List<ListDecorator>> fListDecorators = new LinkedHashMap<>();
    private final Map<String, List<ToolDecorator>> fDecorators = new LinkedHashMap<>();

    public TSToolSet(TSToolSetContents contents) {
        fContents = contents;
    }

    public String getName() {
        return fContents.getName();
    }

    public TSToolSetContents getContents() {
        return fContents;
    }

    public void configureAndAdd(String toolId, Action action) {
        fActions.put(toolId, action);
    }

    public Set<Map.Entry<String, Action>> getActions() {
        return fActions.entrySet();
    }

    public void addListDecorator(String toolId, ListDecorator decorator) {
        fListDecorators.computeIfAbsent(toolId, k -> new ArrayList<>()).add(decorator);
    }

    public void addDecorator(String toolId, ToolDecorator decorator) {
        fDecorators.computeIfAbsent(toolId, k -> new ArrayList<>()).add(decorator);
    }

    /** Tools placed when a section names the whole set: defined tools, then actions without a definition, minus list items. */
    public List<String> getPlacedToolIds() {
        Set<String> ids = new LinkedHashSet<>();
        Set<String> items = new LinkedHashSet<>();
        for (Tool tool : fContents.getTools()) {
            ids.add(tool.getId());
            for (Tool item : tool.getItems()) {
                items.add(item.getId());
            }
        }
        ids.addAll(fActions.keySet());
        ids.removeAll(items);
        return new ArrayList<>(ids);
    }

    /** Makes the component of one tool, or returns null if the set neither defines nor configures it. */
    public JComponent createComponent(String toolId, String location) {
        Tool tool = fContents.getTool(toolId);
        Action action = fActions.get(toolId);
        if (tool == null && action == null) {
            return null;
        }
        ToolType type = tool == null ? ToolType.BUTTON : tool.getType();
        String label = labelOf(tool, action, toolId);
        final JComponent component;
        switch (type) {
            case LABEL:
                component = new JLabel(label);
                break;
            case TEXTFIELD:
                TSFormattedTextField field = new TSFormattedTextField();
                if (action != null) {
                    field.addActionListener(action);
                }
                component = field;
                break;
            case LIST:
                JButton listButton = new JButton(label + " \u25BE");
                listButton.addActionListener(e -> showList(toolId, listButton));
                component = listButton;
                break;
            default:
                AbstractButton button = type == ToolType.CHECKBOX ? new JCheckBox() : new JButton();
                if (action != null) {
                    button.setAction(action);
                } else {
                    button.setEnabled(false);
                }
                button.setText(label);
                component = button;
        }
        if (tool != null && tool.getDescription() != null) {
            component.setToolTipText(tool.getDescription());
        }
        component.setName(toolId);
        for (ToolDecorator decorator : fDecorators.getOrDefault(toolId, new ArrayList<>())) {
            decorator.decorate(component, location);
        }
        return component;
    }

    /** Builds a fresh popup list of a list tool, with its decorators applied. */
    public PopupList createPopupList(String toolId) {
        DefaultListModel<ListItem> model = new DefaultListModel<>();
        Tool tool = fContents.getTool(toolId);
        if (tool != null) {
            for (Tool def : tool.getItems()) {
                Action action = fActions.get(def.getId());
                String title = labelOf(def.getLabel() != null ? def : fContents.getTool(def.getId()), action, def.getId());
                ListItem item = def.isHeaderItem() ? ListItem.newHeader(def.getId(), title, null) : new ListItem(def.getId());
                item.setAttribute(ListItem.TITLE, title);
                if (def.isCheckBoxItem()) {
                    item.setAttribute(ListItem.HAS_CHECKBOX, true);
                    item.setAttribute(ListItem.CHECKVALUE_STATE,
                            action != null && Boolean.TRUE.equals(action.getValue(Action.SELECTED_KEY)));
                }
                item.setAttribute(ListItem.HAS_SEPARATOR, def.hasSeparator());
                if (action != null) {
                    item.setAttribute(TSFactory.ACTION_ATTRIBUTE, action);
                    item.setAttribute(ListItem.ENABLED_STATE, action.isEnabled());
                }
                model.addElement(item);
            }
        }
        PopupList list = new PopupList(model);
        list.setName(toolId);
        for (ListDecorator decorator : fListDecorators.getOrDefault(toolId, new ArrayList<>())) {
            decorator.decorateList(list);
        }
        return list;
    }

    private void showList(String toolId, JComponent invoker) {
        JPopupMenu popup = new JPopupMenu();
        popup.add(new JScrollPane(createPopupList(toolId)));
        popup.show(invoker, 0, invoker.getHeight());
    }

    private static String labelOf(Tool tool, Action action, String id) {
        if (tool != null && tool.getLabel() != null) {
            return tool.getLabel();
        }
        Object name = action == null ? null : action.getValue(Action.NAME);
        return name == null ? id : name.toString();
    }
}
