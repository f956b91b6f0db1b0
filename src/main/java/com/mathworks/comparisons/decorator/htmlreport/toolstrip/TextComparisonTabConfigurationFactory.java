/*
 * Rebuilds a text report's tab from a base tab on each createConfiguration call. It copies the
 * base tab's tool set factories and swaps the navigate set for a fresh one bound to the manager's
 * next and previous actions. When fShowMerge yields true, it also appends tool sets read from XML
 * files, bound to the merge actions the same way. The tab's layout is produced later, on demand,
 * by merging the base layout with TextComparisonTab.xml.
 */
package com.mathworks.comparisons.decorator.htmlreport.toolstrip;

import com.mathworks.comparisons.decorator.actionid.ActionIDNext;
import com.mathworks.comparisons.decorator.actionid.ActionIDPrevious;
import com.mathworks.comparisons.decorator.actionid.ActionIdMerge;
import com.mathworks.comparisons.decorator.actionid.ActionIdRedo;
import com.mathworks.comparisons.decorator.actionid.ActionIdSaveRightFile;
import com.mathworks.comparisons.decorator.actionid.ActionIdSaveRightFileAs;
import com.mathworks.comparisons.decorator.actionid.ActionIdUndoMerge;
import com.mathworks.comparisons.decorator.ComparisonActionID;
import com.mathworks.comparisons.report.ActionManager;
import com.mathworks.comparisons.report.toolstrip.ComparisonToolstripTabConfiguration;
import com.mathworks.comparisons.report.toolstrip.ComparisonToolstripUtils;
import com.mathworks.comparisons.report.toolstrip.DefaultNavigateToolSetFactory;
import com.mathworks.comparisons.report.toolstrip.ToolSetFactory;
import com.mathworks.comparisons.report.toolstrip.ToolstripTabConfiguration;
import com.mathworks.comparisons.report.toolstrip.ToolstripTabConfigurationFactory;
import com.mathworks.mwswing.ChildAction;
import com.mathworks.toolbox.shared.computils.types.Retriever;
import com.mathworks.toolstrip.factory.TSToolSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the COMPARISON tab of a text report from the base tab: the next/previous tools wired to
 * the report's actions and, when merging is shown, a Merge section with merge, undo and redo and,
 * outside a source-control merge (whose Accept tab saves the result), saving the merged right file.
 */
public class TextComparisonTabConfigurationFactory implements ToolstripTabConfigurationFactory {

    private final ToolstripTabConfiguration fTabConfiguration;
    private final ActionManager fActionManager;
    /**
     * Queried on every createConfiguration call rather than once at construction.
     */
    private final Retriever<Boolean> fShowMerge;
    /**
     * When true, the tool set with the two save-right-file tools is left out.
     */
    private final boolean fPostMergeHookAware;

    public TextComparisonTabConfigurationFactory(final ToolstripTabConfiguration tabConfiguration,
                                                 final ActionManager actionManager,
                                                 final Retriever<Boolean> showMerge,
                                                 final boolean postMergeHookAware) {
        fTabConfiguration = tabConfiguration;
        fActionManager = actionManager;
        fShowMerge = showMerge;
        fPostMergeHookAware = postMergeHookAware;
    }

    @Override
    public ToolstripTabConfiguration createConfiguration() {
        // Works on a copy, so removing and adding factories never changes the base tab's own list.
        final List<ToolSetFactory> factories = new ArrayList<>(fTabConfiguration.getToolSetFactories());
        // Drops every navigate set of the base tab, so the result holds only the navigate set
        // built and bound just below.
        factories.removeIf(factory -> factory instanceof DefaultNavigateToolSetFactory);
        final TSToolSet navigate = new DefaultNavigateToolSetFactory().createToolSet();
        configure(navigate, "next", ActionIDNext.getInstance());
        configure(navigate, "previous", ActionIDPrevious.getInstance());
        // The lambda returns the same TSToolSet on each call, so its tools are bound once per
        // createConfiguration, not once per factory call.
        factories.add(() -> navigate);

        // The flag is read when the tab is built, so a later change shows only after the next
        // createConfiguration call.
        if (fShowMerge.get()) {
            final TSToolSet merge = readToolSet("MergeToolSet.xml");
            configure(merge, "merge", ActionIdMerge.getInstance());
            configure(merge, "undo", ActionIdUndoMerge.getInstance());
            configure(merge, "redo", ActionIdRedo.getInstance());
            factories.add(() -> merge);
            // Save tools need merge shown and the flag false; for example, showMerge true with
            // postMergeHookAware true yields the navigate and merge sets but no save set.
            if (!fPostMergeHookAware) {
                final TSToolSet save = readToolSet("MergeSaveToolSet.xml");
                configure(save, "save_right_file", ActionIdSaveRightFile.getInstance());
                configure(save, "save_right_file_as", ActionIdSaveRightFileAs.getInstance());
                factories.add(() -> save);
            }
        }
        // Reading the XML and merging layouts happen inside the supplier, so they run only when
        // the tab configuration calls it, not here.
        return new ComparisonToolstripTabConfiguration(fTabConfiguration.getTabName(),
                () -> ComparisonToolstripUtils.mergeTSTabConfigurations(fTabConfiguration.createTSTabConfiguration(),
                        ComparisonToolstripUtils.readTabConfiguration(TextComparisonTabConfigurationFactory.class,
                                "TextComparisonTab.xml")),
                factories);
    }

    /**
     * Looks the action up by the ID's name, the same string AbstractComparisonAction stores under
     * its Key value, and adds it to the set under toolId.
     */
    private void configure(final TSToolSet toolSet, final String toolId, final ComparisonActionID actionID) {
        toolSet.configureAndAdd(toolId, new ChildAction(fActionManager.getAction(actionID.getName())));
    }

    /**
     * Creates a new TSToolSet on each call, so each built tab gets its own tool objects.
     */
    private static TSToolSet readToolSet(final String fileName) {
        return new TSToolSet(ComparisonToolstripUtils.readToolSetContents(TextComparisonTabConfigurationFactory.class, fileName));
    }
}
