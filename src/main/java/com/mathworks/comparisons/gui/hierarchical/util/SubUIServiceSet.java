/*
 * Wraps an existing UIServiceSet and passes every getter through to it, except getFindAppSet,
 * which returns a SubFindAppSet built around the wrapped set's FindAppSet.
 */
package com.mathworks.comparisons.gui.hierarchical.util;

import com.mathworks.comparisons.gui.hierarchical.find.FindAppSet;
import com.mathworks.comparisons.gui.hierarchical.find.SubFindAppSet;
import com.mathworks.comparisons.log.Logger;
import com.mathworks.comparisons.util.Notifier;
import com.mathworks.toolbox.shared.computils.progress.ProgressController;

import java.util.concurrent.ExecutorService;

public class SubUIServiceSet implements UIServiceSet {

    private final UIServiceSet fUIServiceSet;
    private final FindAppSet fSubFindAppSet;

    public SubUIServiceSet(UIServiceSet uiServiceSet){
        fUIServiceSet = uiServiceSet;
        // The wrapped set's FindAppSet is read only once, here. getFindAppSet therefore returns
        // this same SubFindAppSet for the object's whole life, even if the wrapped set's getter
        // would later return a different one. A null uiServiceSet fails here rather than on first
        // use.
        fSubFindAppSet = new SubFindAppSet(uiServiceSet.getFindAppSet());
    }

    @Override
    public Notifier getDataModelDestructionNotifier() { return fUIServiceSet.getDataModelDestructionNotifier(); }

    @Override
    public FindAppSet getFindAppSet() { return fSubFindAppSet; }

    @Override
    public ExecutorService getUserActionExecutor() { return fUIServiceSet.getUserActionExecutor(); }

    @Override
    public ExecutorService getUIBackgroundExecutor() { return fUIServiceSet.getUIBackgroundExecutor(); }

    @Override
    public ProgressController getProgressController() { return fUIServiceSet.getProgressController(); }

    @Override
    public Logger getLogger() { return fUIServiceSet.getLogger(); }
}
