// Stand-in for the host's engine (MATLAB virtual machine): takes requests through its executor.
package com.mathworks.mvm;

import com.mathworks.mvm.exec.MatlabExecutor;

public interface MVM {
    MatlabExecutor getExecutor();
}
