package com.mathworks.comparisons.decorator.htmlreport.event;

import com.google.common.util.concurrent.FutureCallback;

/**
 * Receives events through {@code onSuccess} and errors through {@code onFailure}.
 */
public interface EventHandler<E extends Event> extends FutureCallback<E> {
}
