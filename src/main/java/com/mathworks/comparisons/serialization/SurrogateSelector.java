package com.mathworks.comparisons.serialization;

import com.google.common.base.Objects;
import com.mathworks.comparisons.serialization.internal.ProviderBackedSurrogateSelector;
import com.mathworks.comparisons.serialization.resources.SerializationResources;
import com.mathworks.comparisons.serialization.util.Selectors;

import java.util.ArrayDeque;
import java.util.Deque;

import static com.mathworks.comparisons.util.Preconditions.checkNotNull;

/**
 * Defines a selector of serialization surrogates.
 *
 * This class represents a potential source of serialization surrogates. It provides the ability to retrieve the
 * serialization surrogate corresponding to a given type.
 */
public abstract class SurrogateSelector
{
    protected SurrogateSelector()
    {
    }

    public abstract SerializationSurrogate getSurrogate(final Class<?> type);

    /**
     * Helper method to create a surrogate selector with support for a single type.
     *
     * @param type The type.
     * @param surrogate The serialization surrogate for the specified type.
     * @return The selector instance.
     */
    public static SurrogateSelector of(final Class<?> type, final SerializationSurrogate surrogate)
    {
        return new Builder().addSurrogate(type, surrogate).build();
    }

    /**
     * Helper method to create a surrogate selector with support for a two types.
     *
     * @param type The type.
     * @param surrogate The serialization surrogate for the specified type.
     * @param type2 The second type.
     * @param surrogate2 The serialization surrogate for the specified type.
     * @return The selector instance.
     */
    public static SurrogateSelector of(final Class<?> type,
            final SerializationSurrogate surrogate,
            final Class<?> type2,
            final SerializationSurrogate surrogate2)
    {
        // The pairs are added in reverse, so after addFirst the provider for type sits ahead of
        // the one for type2. Equal types with different surrogates are both accepted.
        return new Builder().addSurrogate(type2, surrogate2).addSurrogate(type, surrogate).build();
    }

    /**
     * Each provider goes to the front of the deque, so the last one given ends up first. For
     * example, of(a, b, c) yields [c, b, a]. A null varargs array throws NullPointerException in
     * the loop.
     */
    public static SurrogateSelector of(final SurrogateProvider provider, final SurrogateProvider... providers)
    {
        final Builder builder = new Builder();

        builder.addProvider(provider);
        for (final SurrogateProvider additionalProvider : providers)
        {
            builder.addProvider(additionalProvider);
        }

        return builder.build();
    }

    /**
     * Builder class for constructing a Surrogate Selector.
     */
    public static class Builder
    {
        /**
         * The newest entry is at the head, and build passes the deque on in that order.
         */
        private final Deque<SurrogateProvider> fSurrogateProviders = new ArrayDeque<SurrogateProvider>();

        public Builder addSurrogate(final Class<?> type, final SerializationSurrogate surrogate)
        {
            checkNotNull("type", type);
            checkNotNull("surrogate", surrogate);

            final SingleSurrogateProvider provider = new SingleSurrogateProvider(type, surrogate);
            // Duplicates are detected by SingleSurrogateProvider equality, meaning the same type
            // and an equal surrogate. The same type with a different surrogate passes.
            if (fSurrogateProviders.contains(provider))
            {
                throw new IllegalArgumentException(SerializationResources.getString("selector.surrogate.duplicate",
                        type.getName()));
            }

            fSurrogateProviders.addFirst(provider);
            return this;
        }

        public Builder addProvider(final SurrogateProvider provider)
        {
            checkNotNull("provider", provider);
            // Uses the provider's own equals, which is identity unless the provider overrides it.
            if (fSurrogateProviders.contains(provider))
            {
                throw new IllegalArgumentException(SerializationResources.getString("selector.provider.duplicate"));
            }

            fSurrogateProviders.addFirst(provider);
            return this;
        }

        public SurrogateSelector build()
        {
            // With nothing added, returns Selectors.empty() instead of a provider-backed selector.
            return fSurrogateProviders.isEmpty() ? Selectors.empty() :
                    new ProviderBackedSurrogateSelector(fSurrogateProviders);
        }
    }

    /**
     * Wraps one type/surrogate pair. Its equality covers both fields so that addSurrogate can
     * detect a repeated pair.
     */
    private static class SingleSurrogateProvider implements SurrogateProvider
    {
        private final Class<?> fType;
        private final SerializationSurrogate fSurrogate;

        private SingleSurrogateProvider(final Class<?> type, final SerializationSurrogate surrogate)
        {
            fType = type;
            fSurrogate = surrogate;
        }

        @Override
        public boolean appliesTo(final Class<?> type)
        {
            // Exact class match only; subclasses of fType do not apply.
            return Objects.equal(fType, type);
        }

        @Override
        public SerializationSurrogate getSurrogate(final Class<?> t)
        {
            // t is not consulted; the same surrogate is returned for any argument.
            return fSurrogate;
        }

        @Override
        public boolean equals(final Object other)
        {
            if (this == other)
            {
                return true;
            }

            if ((other == null) || (getClass() != other.getClass()))
            {
                return false;
            }

            final SingleSurrogateProvider provider = (SingleSurrogateProvider) other;
            return Objects.equal(fType, provider.fType) && Objects.equal(fSurrogate, provider.fSurrogate);
        }

        @Override
        public int hashCode()
        {
            // Hashes the same fields that equals compares, keeping the two consistent for
            // contains.
            return Objects.hashCode(fType, fSurrogate);
        }

        @Override
        public String toString()
        {
            return String.format("SurrogateProvider: Type = %s", fType);
        }
    }
}
