// Stand-in for the host's message service: publish/subscribe on named channels.
package com.mathworks.messageservice;

public interface MessageService {
    void publish(String channel, Object data);

    void subscribe(String channel, Subscriber subscriber);

    void unsubscribe(String channel, Subscriber subscriber);
}
