// Stand-in for the host's page listener: told when an HTML component shows a new page.
package com.mathworks.html;

import java.util.EventListener;

public interface PageChangedListener extends EventListener {
    void pageChanged(PageChangedEvent event);
}
