// Stand-in for the host's Compare command: does what the host does when its user asks for a comparison.
package com.mathworks.launcher;

import com.mathworks.comparisons.main.ComparisonUtilities;
import com.mathworks.comparisons.report.ComparisonReportGroup;
import com.mathworks.mlservices.MatlabDesktopServices;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Usage: no arguments opens the selection dialog; two paths compare two files or folders; four
 * paths (base, theirs, mine, target) start a source-control merge; "--prefs", "--review left
 * right" and "--variables name1 name2" are the other host calls ({@link HostCalls}).
 */
public final class ComparisonLauncher {

    private ComparisonLauncher() {
    }

    public static void main(final String[] args) {
        // The host's other calls (preferences dialog, review) take their own arguments.
        if (HostCalls.run(args)) {
            return;
        }
        // The host shows comparison reports on its desktop.
        MatlabDesktopServices.getDesktop().addGroup(ComparisonReportGroup.getInstance());
        try {
            if (args.length == 0) {
                ComparisonUtilities.startEmptyComparison();
            } else if (args.length == 2) {
                ComparisonUtilities.startComparison(new File(args[0]), new File(args[1]));
            } else if (args.length == 4) {
                // The host hands source control's files over with absolute paths.
                ComparisonUtilities.startComparison(new File(args[0]).getAbsoluteFile(), new File(args[1]).getAbsoluteFile(),
                        new File(args[2]).getAbsoluteFile(), new File(args[3]).getAbsoluteFile());
            } else {
                System.err.println("usage: ComparisonLauncher [left right | base theirs mine target]");
                System.exit(2);
            }
        } catch (FileNotFoundException | RuntimeException e) {
            // The host reports the comparison tool's error to its user; no report opens.
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }
}
