/*
 * One entry on ObjectWriter's stack: the member to write, plus a flag recording whether its start
 * has been written. The flag tells ObjectWriter to close the entry when it comes back to the top.
 */
package com.mathworks.comparisons.serialization.internal.write;

import com.mathworks.comparisons.serialization.reflect.ObjectInfo;

public final class WriteRecord
{
    public WriteRecord(ObjectInfo aMemberInfo)
    {
        fMemberInfo = aMemberInfo;
        fHasWriteBegin = false;
    }

    public ObjectInfo getMemberInfo()
    {
        return fMemberInfo;
    }
    
    public void setStarted(boolean aStarted)
    {
        fHasWriteBegin = aStarted;
    }

    public boolean started()
    {
        return fHasWriteBegin;
    }

    private final ObjectInfo fMemberInfo;
    /**
     * False from construction until ObjectWriter's first visit sets it.
     */
    private boolean fHasWriteBegin;
}
