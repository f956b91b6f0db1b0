/*
 * Shared timing defaults for the threading helpers: a 20-second wait limit and a cancellation
 * message resource.
 */
package com.mathworks.comparisons.util.threading;

import com.mathworks.toolbox.shared.computils.file.resources.FileResources;

import java.util.concurrent.TimeUnit;

public interface TimedConstants {

    long DEFAULT_DURATION = 20;
    TimeUnit DEFAULT_TIMEUNIT = TimeUnit.SECONDS;
    String CANCELLATION_MESSAGE = FileResources.getString("exception.cancelled");

}
