/*
 * Builds the toolstrip tab for an HTML comparison report by adding tool-set factories to the
 * configuration it is given. Each section starts from a default tool set and binds named tools to
 * actions looked up in the action manager by the name of an action ID singleton. Each binding
 * wraps the action in a ChildAction. The sections run in a fixed order: file, comparison,
 * navigate, help. The anonymous factories hand back tool sets that were built in advance.
 */
package com.mathworks.comparisons.decorator.htmlreport.toolstrip;

import com.mathworks.comparisons.decorator.actionid.ActionIDFind;
import com.mathworks.comparisons.decorator.actionid.ActionIDHelp;
import com.mathworks.comparisons.decorator.actionid.ActionIDPrint;
import com.mathworks.comparisons.decorator.actionid.ActionIDRefresh;
import com.mathworks.comparisons.decorator.actionid.ActionIDSaveAs;
import com.mathworks.comparisons.decorator.actionid.ActionIDSwapSides;
import com.mathworks.comparisons.report.ActionManager;
import com.mathworks.comparisons.report.toolstrip.DefaultFindToolSetFactory;
import com.mathworks.comparisons.report.toolstrip.DefaultHelpToolSetFactory;
import com.mathworks.comparisons.report.toolstrip.DefaultNavigateToolSetFactory;
import com.mathworks.comparisons.report.toolstrip.DefaultPrintToolSetFactory;
import com.mathworks.comparisons.report.toolstrip.DefaultRefreshToolSetFactory;
import com.mathworks.comparisons.report.toolstrip.DefaultSaveAsToolSetFactory;
import com.mathworks.comparisons.report.toolstrip.ToolSetFactory;
import com.mathworks.comparisons.report.toolstrip.ToolstripTabConfiguration;
import com.mathworks.comparisons.report.toolstrip.ToolstripTabConfigurationContributor;
import com.mathworks.mwswing.ChildAction;
import com.mathworks.toolstrip.factory.TSToolSet;

public class HtmlComparisonTabConfigurationContributor implements ToolstripTabConfigurationContributor {
    /**
     * The only source of actions for every tool bound here; lookups use the name of each action ID
     * singleton.
     */
    private final ActionManager fActionManager;


    public HtmlComparisonTabConfigurationContributor(ActionManager actionManager) {
        fActionManager = actionManager;
    }

    @Override
    public void contributeToConfiguration(final ToolstripTabConfiguration configuration) {
        // Each call appends factories to the configuration, so the order of these four calls is
        // the order in which the sections' factories are added.
        configureFileSection(configuration);
        configureComparisonSection(configuration);
        configureNavigateSection(configuration);
        configureHelpSection(configuration);
    }

    private void configureComparisonSection(final ToolstripTabConfiguration configuration) {
        final TSToolSet refreshToolSet = new DefaultRefreshToolSetFactory().createToolSet();
        // Binds two named tools on the default refresh tool set, one to the refresh action and one
        // to the swap-sides action.
        refreshToolSet.configureAndAdd(
                "refresh",
                new ChildAction(fActionManager.getAction(ActionIDRefresh.getInstance().getName())));
        refreshToolSet.configureAndAdd(
                "swap_sides",
                new ChildAction(fActionManager.getAction(ActionIDSwapSides.getInstance().getName())));

        // The tool set is built once, here; this factory returns that same instance on every
        // createToolSet call rather than building a new one.
        configuration.addToolSetFactory(new ToolSetFactory() {
            @Override
            public TSToolSet createToolSet() {
                return refreshToolSet;
            }
        });
    }

    private void configureHelpSection(final ToolstripTabConfiguration configuration) {
        final TSToolSet helpToolSet = new DefaultHelpToolSetFactory().createToolSet();
        helpToolSet.configureAndAdd(
                "help",
                new ChildAction(fActionManager.getAction(ActionIDHelp.getInstance().getName())));

        configuration.addToolSetFactory(new ToolSetFactory() {
            @Override
            public TSToolSet createToolSet() {
                return helpToolSet;
            }
        });
    }

    private void configureFileSection(final ToolstripTabConfiguration configuration) {
        final TSToolSet saveToHtmlToolset = new DefaultSaveAsToolSetFactory().createToolSet();
        saveToHtmlToolset.configureAndAdd(
                "save_to_html",
                new ChildAction(fActionManager.getAction(ActionIDSaveAs.getInstance().getName())));
        // The file section registers two factories, save-as first and then print, each returning
        // the tool set built just above it.
        configuration.addToolSetFactory(new ToolSetFactory() {
            @Override
            public TSToolSet createToolSet() {
                return saveToHtmlToolset;
            }
        });

        final TSToolSet printToolSet = new DefaultPrintToolSetFactory().createToolSet();
        printToolSet.configureAndAdd(
                "print",
                new ChildAction(fActionManager.getAction(ActionIDPrint.getInstance().getName())));
        configuration.addToolSetFactory(new ToolSetFactory() {
            @Override
            public TSToolSet createToolSet() {
                return printToolSet;
            }
        });
    }

    private void configureNavigateSection(final ToolstripTabConfiguration configuration) {
        final TSToolSet defaultFindToolSet = new DefaultFindToolSetFactory().createToolSet();
        // A single lookup serves both tools: "find" and "default_find" each get their own
        // ChildAction that wraps this one findAction.
        ChildAction findAction = new ChildAction(fActionManager.getAction(ActionIDFind.getInstance().getName()));
        defaultFindToolSet.configureAndAdd("find", new ChildAction(findAction));
        defaultFindToolSet.configureAndAdd("default_find", new ChildAction(findAction));
        configuration.addToolSetFactory(new ToolSetFactory() {
            @Override
            public TSToolSet createToolSet() {
                return defaultFindToolSet;
            }
        });
        // The navigate tool set is added through its default factory unchanged, with no actions
        // bound by this class.
        configuration.addToolSetFactory(new DefaultNavigateToolSetFactory());
    }


}
