// Stand-in for the host's message-service subscriber: receives the messages of the channels it subscribed to.
package com.mathworks.messageservice;

public interface Subscriber {
    void handle(Message message);
}
