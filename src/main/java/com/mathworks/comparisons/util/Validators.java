package com.mathworks.comparisons.util;

/**
 * Factory methods for creating chained validators.
 */
public class Validators {
    private Validators() { }

    /**
     * Returns a validator performing validation with 2 validators chained together.
     * The chained validators will be executed in the same order as they are provided
     * to this method.
     *
     * @param aValidator    the first validator to be executed
     * @param aAnother      the second validator to be executed
     *
     * @return The resulting validator
     */
    public static <T, E extends Throwable> Validator<T, E> chainedValidator(final Validator<? super T, ? extends E> aValidator,
                                                                            final Validator<? super T, ? extends E> aAnother) {
        // Null validators are rejected when the chain is built, not on the first validate call.
        Preconditions.checkNotNull("validator", aValidator);
        Preconditions.checkNotNull("another", aAnother);
        return new Validator<T, E>() {
            @Override
            public void validate(T aObject) throws E {
                // Order matters: if the first validator throws, the second never runs.
                aValidator.validate(aObject);
                aAnother.validate(aObject);
            }
        };
    }
}
