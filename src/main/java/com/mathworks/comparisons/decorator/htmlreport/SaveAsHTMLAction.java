/*
 * Saves the report shown in an embedded HTML browser to a file the user picks. actionPerformed
 * shows a save dialog, sanitize appends ".html" when the chosen name has no extension, and
 * saveHTMLToFile hands the path to the page's saveAs script on the user-action executor. A
 * progress task is started on the calling thread before the job is submitted, and the job closes
 * it once the script finishes or fails, so the progress display covers the whole write.
 */
package com.mathworks.comparisons.decorator.htmlreport;

import com.mathworks.comparisons.decorator.actionid.ActionIDSaveAs;
import com.mathworks.comparisons.decorator.htmlreport.browser.EmbeddedHTMLBrowser;
import com.mathworks.comparisons.exception.SwingExceptionHandler;
import com.mathworks.comparisons.gui.hierarchical.util.UIServiceSet;
import com.mathworks.comparisons.util.FileExtensionFilters;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.comparisons.util.threading.MoreFutures;
import com.mathworks.filechooser.FileChooser;
import com.mathworks.mwswing.FileExtensionFilter;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.toolbox.shared.computils.progress.DefinitionBuilder;
import com.mathworks.toolbox.shared.computils.progress.MutableProgressTask;
import com.mathworks.toolbox.shared.computils.progress.ProgressTaskDefinition;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.JFileChooser;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringEscapeUtils;

/**
 * Swing {@link javax.swing.Action} that can be invoked to save the HTML report to an 'html' file.
 */
public class SaveAsHTMLAction extends MJAbstractAction {
    /**
     * Supplies the action's label and is loaded once for the class.
     */
    private static final ResourceBundle RESOURCE_BUNDLE
            = ResourceBundle.getBundle("com.mathworks.comparisons.report.toolstrip.resources.RES_Save_As_Comparison_Toolstrip");
    
    /**
     * Shared by every save: a foreground, indefinite progress task that is reported to the user,
     * built once when the class loads.
     */
    private static final ProgressTaskDefinition PROGRESS_TASK_DEFINITION = getProgressTaskDefinition();

    private final EmbeddedHTMLBrowser fHTMLBrowser;
    private final UIServiceSet fUIServiceSet;

    /**
     * @param htmlBrowser  {@link EmbeddedHTMLBrowser} whose contents this {@code Action} will save
     *                     to a file
     * @param uiServiceSet set of services useful for accomplishing the goal of saving the HTML
     *                     content being displayed to a file
     */
    public SaveAsHTMLAction(final EmbeddedHTMLBrowser htmlBrowser, final UIServiceSet uiServiceSet){
        fHTMLBrowser = htmlBrowser;
        fUIServiceSet = uiServiceSet;
        // The component name comes from the shared save-as action ID, and the displayed name comes
        // from the toolstrip resource bundle.
        setComponentName(ActionIDSaveAs.getInstance().getName());
        putValue(Action.NAME, RESOURCE_BUNDLE.getString("Tool.save_to_html.Label"));		
	}

    public void actionPerformed(ActionEvent e) {
        final FileExtensionFilter filter = FileExtensionFilters.createHTMLFilter();
        final FileChooser chooser = new FileChooser();        
        chooser.addChoosableFileFilter(filter);
        chooser.setMultiSelectionEnabled(false);
        chooser.setSelectedFile(new File(ResourceManager.format("save.as.html.default.file.name")));
        // The dialog is parented to the browser's component, offers a default name from resources
        // and allows only one file to be picked.
        chooser.showSaveDialog(fHTMLBrowser.getComponent());

        // Cancelling or closing the dialog saves nothing and starts no progress task.
        if(chooser.getState() == JFileChooser.APPROVE_OPTION){
            saveHTMLToFile(sanitize(chooser.getSelectedFile(), filter));
        }
    }

    /**
     * Sanitizes provided {@code file} to ensure it has an extension: if it is not accepted by the filter
     * and has no extension, ".html" is added.
     */
    private static File sanitize(final File file, final FileExtensionFilter filter){
        if(filter.accept(file)){
            return file;
        }

        // A name the filter rejects is changed only when it has no extension: "diff" becomes
        // "<absolute path>/diff.html", while "diff.txt" is returned as chosen.
        if(FilenameUtils.getExtension(file.getName()).isEmpty()){
            return new File(file.getAbsolutePath() + ".html");
        }

        return file;
    }

    private void saveHTMLToFile(final File file){
    	// The task is started before the job is submitted, so progress shows even while the job
    	// waits in the executor; the job then owns the task and closes it.
    	final MutableProgressTask task = fUIServiceSet.getProgressController().startTask(PROGRESS_TASK_DEFINITION);
        
        fUIServiceSet.getUserActionExecutor().submit(() -> {
            try(MutableProgressTask progressTask = task){
                String filePathWithoutHTMLExt = file.getCanonicalPath();
                // Escaping keeps backslashes and quotes in the path from breaking the JavaScript
                // string literal, e.g. C:\tmp\a.html is sent as C:\\tmp\\a.html.
                filePathWithoutHTMLExt = StringEscapeUtils.escapeJava(filePathWithoutHTMLExt);
                // Waiting on the script's future keeps the try block, and with it the progress
                // task, open until the page reports that the save finished or failed.
                MoreFutures.await(fHTMLBrowser.executeScript("saveAs(\"" + filePathWithoutHTMLExt + "\")"));
            }
            catch(Throwable t){
                // Any failure, including an I/O error from getCanonicalPath or a failed script, is
                // logged as a warning and shown through the Swing exception handler.
                fUIServiceSet.getLogger().log(Level.WARNING, t);
                SwingExceptionHandler.handle(t, null);
            }
        });
    }
    
    private static ProgressTaskDefinition getProgressTaskDefinition(){
    	return new DefinitionBuilder(ResourceManager.format("text.progress.save.html"))
    			.setBackground(false)
    			.setIndefinite(true)
    			.setReported(true)
    			.create();
    }
}
