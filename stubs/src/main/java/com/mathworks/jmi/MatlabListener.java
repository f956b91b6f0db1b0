// Stand-in for the host's engine interface: told when an asynchronous call completes.
package com.mathworks.jmi;

public interface MatlabListener {
    void matlabEvent(MatlabEvent event);
}
