package com.mathworks.comparisons.compare.concr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mathworks.comparisons.gui.report.ComparisonReport;
import com.mathworks.comparisons.main.ComparisonDriver;
import com.mathworks.comparisons.main.ComparisonUtilities;
import com.mathworks.comparisons.report.ComparisonReportGroup;
import com.mathworks.comparisons.source.impl.VariableSource;
import com.mathworks.mlservices.MatlabDesktopServices;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class VariableComparisonTest {

    @Test
    public void twoVariablesReachTheVariableReportWhichShowsAnAnswerItCannotUseAsAnError() throws Exception {
        MatlabDesktopServices.getDesktop().addGroup(ComparisonReportGroup.getInstance());
        // Variable sources are never handed to the engine's no-Java dispatcher.
        ComparisonUtilities.startComparison(new VariableSource("a", "getA"), new VariableSource("b", "getB"));

        final ComparisonReport[] report = new ComparisonReport[1];
        final List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && texts.isEmpty(); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                report[0] = null;
                for (Window window : Window.getWindows()) {
                    report[0] = report[0] != null || !window.isDisplayable() ? report[0] : find(window, ComparisonReport.class);
                }
                texts.clear();
                if (report[0] != null && report[0].getCentralComponent() != null) {
                    labelTexts((Container) report[0].getCentralComponent(), texts);
                }
            });
        }
        if (texts.isEmpty()) {
            fail("no variable report showed the engine's answer");
        }
        final ComparisonDriver driver = (ComparisonDriver) report[0].getClientProperty("comparisonDriver");
        assertTrue(driver.getDTClientPlugin() instanceof VariableComparison);
        // The engine's answer is no variable result: only the error line shows, and no fields.
        assertEquals(1, texts.size());
        assertFalse(texts.get(0).isEmpty());
        assertEquals(0, find((Container) report[0].getCentralComponent(), JTable.class).getRowCount());

        driver.setCloseWithoutAsking(true);
        SwingUtilities.invokeAndWait(report[0]::close);
    }

    private static void labelTexts(final Container container, final List<String> texts) {
        for (Component child : container.getComponents()) {
            if (child instanceof JLabel && !((JLabel) child).getText().isEmpty()) {
                texts.add(((JLabel) child).getText());
            } else if (child instanceof Container) {
                labelTexts((Container) child, texts);
            }
        }
    }

    private static <T> T find(final Component component, final Class<T> type) {
        if (type.isInstance(component)) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                final T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
