// Stand-in for the host's preferences dialog, its review call and its variable comparison: what the host does when its user opens the comparison preferences, a review asks for two files' JSON or the user compares two workspace variables.
package com.mathworks.launcher;

import com.mathworks.comparisons.gui.preferences.ComparisonPrefsPanel;
import com.mathworks.comparisons.main.ComparisonUtilities;
import com.mathworks.comparisons.report.ComparisonReportGroup;
import com.mathworks.comparisons.review.DoDiffAndReturnWaiter;
import com.mathworks.comparisons.review.util.IdenticalComparisonUtils;
import com.mathworks.comparisons.review.util.ReviewDiffUtils;
import com.mathworks.comparisons.source.impl.VariableSource;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.mvm.exec.BaseWorkspace;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public final class HostCalls {

    private HostCalls() {
    }

    /**
     * "--prefs" opens the comparison page of the preferences dialog; "--review left right" prints
     * the review JSON of two files (a failure is printed to standard error and ends the program
     * with status 1); "--variables name1 name2" compares two variables of the host's workspace
     * ("name=json" first assigns the JSON value to that name). Returns false, doing nothing, for
     * any other arguments.
     */
    public static boolean run(String[] args) {
        if (args.length == 1 && args[0].equals("--prefs")) {
            SwingUtilities.invokeLater(HostCalls::showPreferences);
            return true;
        }
        if (args.length == 3 && args[0].equals("--review")) {
            try {
                System.out.println(reviewJson(new File(args[1]).getAbsoluteFile(), new File(args[2]).getAbsoluteFile()));
            } catch (Throwable t) {
                System.err.println(t);
                System.exit(1);
            }
            return true;
        }
        if (args.length == 3 && args[0].equals("--variables")) {
            MatlabDesktopServices.getDesktop().addGroup(ComparisonReportGroup.getInstance());
            ComparisonUtilities.startComparison(variable(args[1]), variable(args[2]));
            return true;
        }
        return false;
    }

    /**
     * A workspace variable, named with the expression through which the host's engine reads it;
     * "name=json" first puts the value into the engine's base workspace.
     */
    private static VariableSource variable(String argument) {
        final int equals = argument.indexOf('=');
        final String name = equals < 0 ? argument : argument.substring(0, equals);
        if (equals >= 0) {
            BaseWorkspace.assign(name, argument.substring(equals + 1));
        }
        return new VariableSource(name, "evalin('base', '" + name + "')");
    }

    /**
     * A frame with the page and OK, Cancel and Help: OK commits the changes, Cancel (or closing the
     * frame) discards them.
     */
    public static JFrame showPreferences() {
        JFrame frame = new JFrame("Preferences: Comparison");
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.add(ComparisonPrefsPanel.createPrefsPanel(), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(button("OK", () -> close(frame, true)));
        buttons.add(button("Cancel", () -> close(frame, false)));
        buttons.add(button("Help", () -> {
            String[] help = ComparisonPrefsPanel.getHelpInfo();
            MLHelpServices.cshDisplayTopic(help[0], help[1]);
        }));
        frame.add(buttons, BorderLayout.SOUTH);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                ComparisonPrefsPanel.commitPrefsChanges(false);
            }
        });
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        return frame;
    }

    /**
     * Identical files give the identical-files report; others run the review comparison in the
     * background and wait for its JSON.
     */
    public static String reviewJson(File left, File right) throws Throwable {
        if (IdenticalComparisonUtils.areFilesIdentical(
                ReviewDiffUtils.getComparisonDataFromFiles(Arrays.asList(left, right)).getComparisonSources())) {
            return IdenticalComparisonUtils.getIdenticalResultReport();
        }
        DoDiffAndReturnWaiter waiter = new DoDiffAndReturnWaiter(left.getPath(), right.getPath());
        waiter.startComparison();
        return waiter.getComparisonResult();
    }

    private static JButton button(String text, Runnable action) {
        JButton button = new JButton(text);
        button.addActionListener(e -> action.run());
        return button;
    }

    private static void close(JFrame frame, boolean commit) {
        ComparisonPrefsPanel.commitPrefsChanges(commit);
        frame.dispose();
    }
}
