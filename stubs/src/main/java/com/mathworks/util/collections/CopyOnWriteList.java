// Stand-in for the host's utility: a thread-safe list whose iterators see a snapshot.
package com.mathworks.util.collections;

import java.util.concurrent.CopyOnWriteArrayList;

public class CopyOnWriteList<E> extends CopyOnWriteArrayList<E> {
}
