/*
 * Runs after a merge and deletes the given file through Commons IO deleteQuietly, which swallows
 * any failure and removes a directory with its contents.
 */
package com.mathworks.comparisons.util;

import com.mathworks.comparisons.exception.ComparisonException;
import com.mathworks.comparisons.scm.PostMergeAction;
import com.mathworks.toolbox.shared.computils.progress.ProgressTask;

import java.io.File;

public class FileCleanupAction implements PostMergeAction {
	private final File fFile;

	public FileCleanupAction(File fileToDelete) {
		fFile = fileToDelete;
	}

	@Override
	public void execute(ProgressTask progressTask) throws ComparisonException {
		org.apache.commons.io.FileUtils.deleteQuietly(fFile);
	}
}
