// Stand-in for the host's message-service access: one in-process service that hands each message to the channel's subscribers at once.
package com.mathworks.messageservice;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MessageServiceFactory {
    private static final MessageService SERVICE = new InProcessMessageService();

    private MessageServiceFactory() {
    }

    public static MessageService getMessageService() {
        return SERVICE;
    }

    /** Delivers on the publishing thread, in subscription order. */
    private static final class InProcessMessageService implements MessageService {
        private final Map<String, List<Subscriber>> fSubscribers = new ConcurrentHashMap<>();

        @Override
        public void publish(String channel, Object data) {
            List<Subscriber> subscribers = fSubscribers.get(channel);
            if (subscribers != null) {
                Message message = new Message(channel, data);
                for (Subscriber subscriber : subscribers) {
                    subscriber.handle(message);
                }
            }
        }

        @Override
        public void subscribe(String channel, Subscriber subscriber) {
            fSubscribers.computeIfAbsent(channel, c -> new CopyOnWriteArrayList<>()).add(subscriber);
        }

        @Override
        public void unsubscribe(String channel, Subscriber subscriber) {
            List<Subscriber> subscribers = fSubscribers.get(channel);
            if (subscribers != null) {
                subscribers.remove(subscriber);
            }
        }
    }
}
