/*
 * Lets the user save the displayed report page as an HTML file. actionPerformed runs a save dialog
 * and fixes up the chosen name. saveHtmlToFile then opens a progress task and submits a job to the
 * service set's executor. The job fetches the page text through a script, plus the page location,
 * and hands both to HtmlFileWriter. Any IOException or RuntimeException is logged and shown, and
 * the progress task is closed in every case.
 */
package com.mathworks.comparisons.decorator.htmlreport;

import com.mathworks.comparisons.decorator.actionid.ActionIDSaveAs;
import com.mathworks.comparisons.decorator.htmlreport.browser.EmbeddedHTMLBrowser;
import com.mathworks.comparisons.decorator.htmlreport.browser.jx.JxEmbeddedBrowser;
import com.mathworks.comparisons.exception.SwingExceptionHandler;
import com.mathworks.comparisons.main.ComparisonServiceSet;
import com.mathworks.comparisons.util.FileExtensionFilters;
import com.mathworks.comparisons.util.ResourceManager;
import com.mathworks.filechooser.FileChooser;
import com.mathworks.html.HtmlFileWriter;
import com.mathworks.mwswing.FileExtensionFilter;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.toolbox.shared.computils.progress.DefinitionBuilder;
import com.mathworks.toolbox.shared.computils.progress.MutableProgressTask;
import com.mathworks.toolbox.shared.computils.progress.ProgressTaskDefinition;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.JFileChooser;

import org.apache.commons.io.FilenameUtils;

public class SaveAsHTMLAction extends MJAbstractAction {
    /**
     * The menu label comes from this bundle, which all instances share.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.mathworks.comparisons.report.toolstrip.resources.RES_Save_As_Comparison_Toolstrip");
    /**
     * Built once when the class loads: an indefinite, reported, foreground task labelled from
     * resources.
     */
    private static final ProgressTaskDefinition PROGRESS_TASK_DEFINITION = getProgressTaskDefinition();

    private final EmbeddedHTMLBrowser fHTMLBrowser;
    private final ComparisonServiceSet fComparisonServiceSet;

    public SaveAsHTMLAction(EmbeddedHTMLBrowser embeddedHTMLBrowser, ComparisonServiceSet comparisonServiceSet) {
        this.fHTMLBrowser = embeddedHTMLBrowser;
        this.fComparisonServiceSet = comparisonServiceSet;

        // The component name is the Save As action ID name, so tools can find this action by name.
        setComponentName(ActionIDSaveAs.getInstance().getName());
        putValue(NAME, RESOURCE_BUNDLE.getString("Tool.save_to_html.Label"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final FileExtensionFilter htmlFilter = FileExtensionFilters.createHTMLFilter();
        final FileChooser fileChooser = new FileChooser();
        fileChooser.addChoosableFileFilter(htmlFilter);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setSelectedFile(new File(ResourceManager.format("save.as.html.default.file.name")));
        fileChooser.showSaveDialog(fHTMLBrowser.getComponent());

        // A cancelled or failed dialog ends the action without saving anything.
        if (fileChooser.getState() == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();

            // An extension is added only when the filter rejects the file and its name has none.
            // For example, "report" becomes "report.html", "report.txt" is kept as it is, and
            // "report.html" passes the filter unchanged.
            if (!htmlFilter.accept(selectedFile)) {
                String extension = FilenameUtils.getExtension(selectedFile.getName());
                if (extension == null || extension.isEmpty()) {
                    selectedFile = addFileExtension(selectedFile);
                }
            }

            saveHtmlToFile(selectedFile);
        }
    }

    private static File addFileExtension(File selectedFile) {
        // Uses the absolute path, so a relative choice such as "out" becomes "<current
        // directory>/out.html".
        return new File(selectedFile.getAbsolutePath() + ".html");
    }

    private void saveHtmlToFile(final File file) {
        // The task is started before submission, and the finally block closes it even if reading
        // the page or saving throws.
        final MutableProgressTask progressTask =
            fComparisonServiceSet.getProgressController().startTask(PROGRESS_TASK_DEFINITION);
        fComparisonServiceSet.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Page text and location are read on the executor thread. The cast assumes a
                    // JxEmbeddedBrowser; with another browser, the failure is reported as a failed
                    // write is.
                    HtmlFileWriter saver =
                        new HtmlFileWriter(file,
                                           getHtmlTextWithAllLinksRemoved(),
                                           ((JxEmbeddedBrowser) fHTMLBrowser).getHtmlComponent().getCurrentLocation(),
                                           false);
                    saver.saveFile();
                } catch (IOException | RuntimeException e) {
                    // The failure is both logged as a warning and shown to the user through the
                    // Swing exception handler.
                    fComparisonServiceSet.getLogger().log(Level.WARNING, e);
                    SwingExceptionHandler.handle(e);
                } finally {
                    progressTask.close();
                }
            }
        });
    }

    private String getHtmlTextWithAllLinksRemoved() {
        // Relies on the loaded page defining getHtmlTextToSave. Its return value is the text that
        // gets saved.
        final String removeLinksFunction = "getHtmlTextToSave()";
        return fHTMLBrowser.executeScript(removeLinksFunction);
    }

    private static ProgressTaskDefinition getProgressTaskDefinition() {
        // Not run in the background and not indefinite in length, so the save shows as a
        // foreground spinner until the write job closes it.
        return new DefinitionBuilder(ResourceManager.format("text.progress.save.html"))
            .setBackground(false)
            .setIndefinite(true)
            .setReported(true)
            .create();
    }
}
