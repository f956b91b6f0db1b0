/*
 * Converts each message from the message service into an event of type E with the supplied
 * translator, then passes it to every registered handler's onSuccess. If a Throwable is raised, it
 * goes to every handler's onFailure instead.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.cef;

import com.mathworks.comparisons.decorator.htmlreport.event.Event;
import com.mathworks.comparisons.decorator.htmlreport.event.EventHandler;
import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.Subscriber;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

class SubscriberAdapter<E extends Event> implements Subscriber {
    private final Function<Message, E> fMessageTranslator;

    private final List<EventHandler<? super E>> fEventHandlers;

    public SubscriberAdapter(final Function<Message, E> messageTranslator) {
        fMessageTranslator = messageTranslator;
        // Copy-on-write, so a dispatch iterates a fixed snapshot of the handlers. Handlers added
        // or removed during a dispatch only see later messages.
        fEventHandlers = new CopyOnWriteArrayList<>();
    }

    @Override
    public void handle(final Message message) {
        // The handler calls also run inside the try. A Throwable from any handler's onSuccess
        // therefore reaches every handler's onFailure too.
        try {
            onSuccess(fMessageTranslator.apply(message));
        }
        catch (Throwable throwable) {
            onFailure(throwable);
        }
    }

    public void addListener(final EventHandler<? super E> eventHandler) {
        fEventHandlers.add(eventHandler);
    }

    public void removeListener(final EventHandler<? super E> eventHandler) {
        fEventHandlers.remove(eventHandler);
    }

    private void onSuccess(final E result) {
        fEventHandlers.forEach(handler -> handler.onSuccess(result));
    }

    private void onFailure(final Throwable throwable) {
        fEventHandlers.forEach(handler -> handler.onFailure(throwable));
    }
}
