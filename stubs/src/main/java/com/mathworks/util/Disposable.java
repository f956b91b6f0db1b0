// Stand-in for the host's utility: something holding resources that dispose() releases.
package com.mathworks.util;

public interface Disposable {
    void dispose();
}
