/*
 * Reads a property value from any object by reflection. It first checks the supplied info
 * arguments against the property's declared info types. It then looks up a method named "get" plus
 * the property name on the object's own class and invokes it with those arguments. Any failure
 * goes to ExceptionUtils.rethrow.
 */
package com.mathworks.comparisons.util;

import java.lang.reflect.Method;

public class AbstractPropertyValueGetter<T, U extends AbstractPropertyWithInfo<T>, V extends AbstractPropertyInfo<?, T>> {

    public AbstractPropertyValueGetter() {
    }

    public Object get(T aObject, U aProperty, V... aPropertyInfo) {
        Object lResult = null;
        try {
            Method lGetter;
            int lArgumentCount = this.checkPropertyInfoList(aProperty, aPropertyInfo);
            if (lArgumentCount == 0) {
                // getDeclaredMethod sees only methods declared on the runtime class itself, not
                // inherited ones. For example, property "Size" resolves to getSize().
                lGetter = aObject.getClass().getDeclaredMethod("get" + aProperty.getName());
            } else {
                lGetter = aObject.getClass().getDeclaredMethod("get" + aProperty.getName(), aProperty.getPropertyInfoTypes());
            }
            // This lets private or package-private getters be invoked.
            lGetter.setAccessible(true);
            lResult = lGetter.invoke(aObject, (Object[])aPropertyInfo);
        } catch (Throwable e) {
            ExceptionUtils.rethrow(e);
        }
        return lResult;
    }

    private int checkPropertyInfoList(U aProperty, V... aPropertyInfo) {
        Class<?>[] lExpectedArguments = aProperty.getPropertyInfoTypes();
        int lExpectedLenght = lExpectedArguments == null ? 0 : lExpectedArguments.length;
        int lActualLenght = aPropertyInfo == null ? 0 : aPropertyInfo.length;

        boolean lWrongArguments = false;

        if (lExpectedLenght != lActualLenght) {
            lWrongArguments = true;
        } else if (lExpectedArguments != null && aPropertyInfo != null) {
            for (int i = 0; i < lExpectedLenght; i++) {
                // The match is exact, so an argument whose class is a subclass of the expected
                // info type is rejected.
                if (!lExpectedArguments[i].equals(aPropertyInfo[i].getClass())) {
                    lWrongArguments = true;
                    break;
                }
            }
        }
        if (lWrongArguments) {
            throw new IllegalArgumentException(ResourceManager.format("exception.illegalpropertyuse", aProperty.getName()));
        }
        return lExpectedLenght;
    }
}
