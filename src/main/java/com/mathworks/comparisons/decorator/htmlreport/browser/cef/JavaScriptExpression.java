/*
 * Pairs a script with a random UUID; matches compares that UUID, null-safely, with a
 * ScriptExecuted reply's UUID to find this script's reply.
 */
package com.mathworks.comparisons.decorator.htmlreport.browser.cef;

import com.google.common.base.Objects;

import java.util.UUID;

class JavaScriptExpression {
    final String fExpression;
    final String fUUID = UUID.randomUUID().toString();

    JavaScriptExpression(final String expression) {
        fExpression = expression;
    }

    public boolean matches(final ScriptExecuted message) {
        return Objects.equal(fUUID, message.UUID);
    }
}
