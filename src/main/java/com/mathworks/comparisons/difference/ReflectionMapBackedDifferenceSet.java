package com.mathworks.comparisons.difference;

import com.mathworks.comparisons.source.ComparisonSource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This implementation works hard to track snippets associated with differences so that it can maintain a map from each snippet to the corresponding difference.
 * The benefit of this added bookkeeping is constant-time access when extra information about a difference based on one of its snippets is needed.
 * It relies on the interface class provided with each instance of this class to provide decorating implementations of the difference
 * as a dynamically-generated proxy based on {@link InvocationHandler} implementations. This way, the interface {@code setSnippet} method is intercepted
 * so that it can be tracked in order to keep data structures up-to-date.
 * <br>
 * This class is thread-safe. Simple locks provide storage and modification synchronization of the difference data.
 *
 * @param <U> the snippet type that can be used as a key to identify the source of differences within the set
 * @param <T> the difference type that must support the ability to expose each difference's data through the {@link Difference} interface
 */
public class ReflectionMapBackedDifferenceSet<U, T extends Difference<U>> implements DifferenceSet<U, T> {
    private final Map<U, T> fNodeToDifferenceMap = new HashMap<U, T>();
    private final ArrayList<T> fDifferences = new ArrayList<T>();
    private final Object fCollectionAccessLock = new Object();
    /**
     * The proxies implement only this type, and Proxy accepts only interfaces here.
     */
    private final Class<T> fInterfaceToDecorate;

    /**
     * Constructs a new difference set instance that will be used to contain the specified instances of the difference interface implementation and dynamically decorated instances of it to allow for
     * tracking of snippet changes in previously added differences. The provided difference interface class object is used to create the dynamic proxy and that's why one is needed here.
     * @param differenceInterface the non-null interface class that all difference instances must be assignable to
     */
    public ReflectionMapBackedDifferenceSet(Class<?> differenceInterface) {
        // This is an unchecked cast with no check that the class is an interface or matches T.
        fInterfaceToDecorate = (Class<T>) differenceInterface;
    }

    @Override
    public T getDifferenceForSnippet(final U snippet) {
        synchronized (fCollectionAccessLock) {
            return fNodeToDifferenceMap.get(snippet);
        }
    }

    /**
     * True if and only if the current difference set contains the provided snippet (i.e. one of the differences contains the provided snippet)
     * @param snippet a maybe-null instance of the snippet for which to check
     * @return true if  the provided snippet is referenced by a difference within this difference set
     */
    @Override
    public boolean contains(U snippet) {
        synchronized (fCollectionAccessLock) {
            return fNodeToDifferenceMap.containsKey(snippet);
        }
    }

    @Override
    public void add(final T difference) {
        synchronized (fCollectionAccessLock) {
            final T decoratedDifference = decorateDifference(difference);
            fDifferences.add(decoratedDifference);

            for (U snippet : difference.getSnippets()) {
                if (snippet == null) {
                    continue;
                }
                fNodeToDifferenceMap.put(snippet, decoratedDifference);
            }
        }
    }

    /**
     * Each call builds a new proxy using the delegate's class loader, so the interface must be
     * visible from that loader. Two proxies around the same delegate compare equal through the
     * equals branch below.
     */
    private T decorateDifference(final T difference) {
        final InvocationHandler handler = new SetSnippetDecoratingDifferenceHandler(difference);
        return (T) Proxy.newProxyInstance(difference.getClass().getClassLoader(), new Class[]{fInterfaceToDecorate}, handler);
    }

    @Override
    public void remove(final T difference) {
        synchronized (fCollectionAccessLock) {
            final T decoratedDifference = decorateDifference(difference);
            // ArrayList.remove calls equals on this fresh proxy, which unwraps the stored proxy
            // and compares the delegates.
            fDifferences.remove(decoratedDifference);

            for (final U snippet : difference.getSnippets()) {
                if (snippet == null || !decoratedDifference.equals(fNodeToDifferenceMap.get(snippet))) {
                    continue;
                }
                fNodeToDifferenceMap.remove(snippet);
            }
        }
    }

    @Override
    public Iterator<T> iterator() {
        synchronized (fCollectionAccessLock) {
            return new ArrayList<T>(fDifferences).iterator();
        }
    }

    @Override
    public boolean contains(final T difference) {
        synchronized (fCollectionAccessLock) {
            return difference != null && fDifferences.contains(decorateDifference(difference));
        }
    }

    @Override
    public boolean isEmpty() {
        synchronized (fCollectionAccessLock) {
            return fDifferences.isEmpty();
        }
    }

    @Override
    public int size() {
        synchronized (fCollectionAccessLock) {
            return fDifferences.size();
        }
    }

    private class SetSnippetDecoratingDifferenceHandler implements InvocationHandler {
        private final T fDelegateInstance;

        SetSnippetDecoratingDifferenceHandler(final T delegateInstance) {
            fDelegateInstance = delegateInstance;
        }

        private Object invokeDelegate(final Method method, final Object... args) throws Throwable {
            try {
                return method.invoke(fDelegateInstance, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }

        @Override
        public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
            // Matching is by name only, so any method called setSnippet is treated as taking
            // (ComparisonSource, U).
            if ("setSnippet".equals(method.getName())) {
                synchronized (fCollectionAccessLock) {
                    final ComparisonSource source = (ComparisonSource) args[0];
                    final U newSnippet = (U) args[1];
                    final U oldSnippet = fDelegateInstance.getSnippet(source);
                    if (oldSnippet != null) {
                        fNodeToDifferenceMap.remove(oldSnippet);
                    }
                    if (newSnippet != null) {
                        // The snippet maps to the proxy, not the delegate, so
                        // getDifferenceForSnippet returns the tracking instance.
                        fNodeToDifferenceMap.put(newSnippet, (T) proxy);
                    }
                    fDelegateInstance.setSnippet(source, newSnippet);
                }
                // setSnippet is treated as void, so the proxy returns null.
                return null;
            } else if("equals".equals(method.getName())) {
                // args[0] may itself be a decorating proxy, in which case its delegate is compared
                if(args[0] instanceof Proxy && SetSnippetDecoratingDifferenceHandler.class.isInstance(Proxy.getInvocationHandler(args[0]))){
                    final SetSnippetDecoratingDifferenceHandler anotherProxy = (SetSnippetDecoratingDifferenceHandler) Proxy.getInvocationHandler(args[0]);
                    // The delegates are compared, so proxies around equal delegates are equal.
                    return invokeDelegate(method, anotherProxy.fDelegateInstance);

                } else {
                    // it's a simple equality check against the args[0]
                    return invokeDelegate(method, args);
                }
            } else {
                // All other methods, hashCode included, go straight to the delegate.
                return invokeDelegate(method, args);
            }
        }
    }
}
