// Stand-in for the JIDE grid's expandable row.
package com.jidesoft.grid;

public interface ExpandableRow extends Row, Expandable {
}
