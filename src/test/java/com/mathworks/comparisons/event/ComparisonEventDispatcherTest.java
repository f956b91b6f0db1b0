/*
 * Checks that a ComparisonEventDispatcher passes each fired event to a registered listener, in
 * firing order, and that no listener sees an event fired after removeAllComparisonEventListeners.
 * The anonymous ComparisonEventAdapter records "handle" plus the name that each event's data
 * reports. The recorded list therefore shows both the order of the events and the names of the
 * five singleton event data objects.
 */
package com.mathworks.comparisons.event;

import static org.junit.Assert.assertEquals;

import com.mathworks.comparisons.event.data.CEventDataRefresh;
import com.mathworks.comparisons.event.data.CEventDataReportClosed;
import com.mathworks.comparisons.event.data.CEventDataReportClosing;
import com.mathworks.comparisons.event.data.CEventDataReportCreated;
import com.mathworks.comparisons.event.data.CEventDataReportOpened;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ComparisonEventDispatcherTest {

    @Test
    public void listenersGetEachEventWithTheNameTheDriverDispatchesOn() {
        final List<String> handlers = new ArrayList<>();
        ComparisonEventDispatcher dispatcher = new ComparisonEventDispatcher();
        dispatcher.addComparisonEventListener(new ComparisonEventAdapter() {
            @Override
            public void processEvent(ComparisonEvent event) {
                // The recorded string is built from the event data's getName, so the assertion
                // checks the names the data report, not the data classes.
                handlers.add("handle" + event.getEventData().getName());
            }
        });

        for (ComparisonEventData data : Arrays.asList(CEventDataReportCreated.getInstance(),
                CEventDataReportOpened.getInstance(), CEventDataRefresh.getInstance(),
                CEventDataReportClosing.getInstance(), CEventDataReportClosed.getInstance())) {
            dispatcher.fireComparisonEvent(new ComparisonEvent(this, data));
        }
        dispatcher.removeAllComparisonEventListeners();
        // This event is fired after the listener is removed, so a sixth entry "handleRefresh"
        // would make the final assertion fail.
        dispatcher.fireComparisonEvent(new ComparisonEvent(this, CEventDataRefresh.getInstance()));

        assertEquals(Arrays.asList("handleReportCreated", "handleReportOpened", "handleRefresh",
                                   "handleReportClosing", "handleReportClosed"), handlers);
    }
}
