// Stand-in for the host's record-list change event: the model's records changed.
package com.mathworks.widgets.recordlist;

public class RecordlistModelEvent {
    public RecordlistModelEvent() {
    }
}
