package com.mathworks.comparisons.serialization.internal;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.mathworks.comparisons.serialization.SerializationSurrogate;
import com.mathworks.comparisons.serialization.SurrogateProvider;
import com.mathworks.comparisons.serialization.SurrogateSelector;

import java.util.Collection;

/**  
 * {@link SurrogateSelector} implementation that delegates to the first
 * matching {@link SurrogateProvider} instance.
 */
public final class ProviderBackedSurrogateSelector extends SurrogateSelector {
    /**
     * {@link SurrogateProvider} to resolve surrogates
     *      from
     */
    private final Collection<SurrogateProvider> fSurrogateProviders;

    /**
     * Creates a new instance of this class.
     *
     * @param surrogateProviders 
     *          {@link SurrogateProvider} instances to be
     *          used by the selector. This can be empty if
     *          no surrogates should be available.
     */
    public ProviderBackedSurrogateSelector(Collection<SurrogateProvider> surrogateProviders) {
        // Copying into an ImmutableList fixes the provider order and isolates the selector from
        // later changes to the caller's collection. Guava's copy rejects null elements.
        fSurrogateProviders = ImmutableList.copyOf(surrogateProviders);
    }

    @Override
    public SerializationSurrogate getSurrogate(Class<?> objectTypeHint) {
        // Order matters: the first provider whose appliesTo accepts the type supplies the
        // surrogate, even if later providers would also apply.
        for (SurrogateProvider provider : fSurrogateProviders) {
            if (provider.appliesTo(objectTypeHint)) {
                return provider.getSurrogate(objectTypeHint);
            }
        }
        
        // Null means no surrogate is available. With an empty provider list, this is always the
        // result.
        return null;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if ((other == null) || (this.getClass() != other.getClass())) {
            return false;
        }
        
        ProviderBackedSurrogateSelector that = (ProviderBackedSurrogateSelector) other;

        // The lists are compared element by element in order, so the same providers in a different
        // order make the selectors unequal.
        return Objects.equal(this.fSurrogateProviders, that.fSurrogateProviders);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(fSurrogateProviders);
    }
}
