// Stand-in for the host's utility library: marks which threads may run a class or method.
package com.mathworks.toolbox.shared.computils.confinement;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ThreadCheck {
    /** The rule for the threads allowed: OnlyEDT, NotEDT or ThreadConfined. */
    Class<?> access();
}
