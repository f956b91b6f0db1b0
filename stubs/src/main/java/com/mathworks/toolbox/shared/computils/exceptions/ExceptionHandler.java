// Stand-in for the host's utility library: receives exceptions a component could not handle itself.
package com.mathworks.toolbox.shared.computils.exceptions;

public interface ExceptionHandler {
    void handle(Exception exception);
}
