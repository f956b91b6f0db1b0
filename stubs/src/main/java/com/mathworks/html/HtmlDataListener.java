// Stand-in for the host's HTML data callback: receives the result of a script run in a page.
package com.mathworks.html;

public interface HtmlDataListener<T> {
    void dataRetrieved(T data);
}
