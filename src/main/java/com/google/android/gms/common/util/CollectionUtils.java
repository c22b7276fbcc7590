/*
 * Builds small unmodifiable sets and maps from loose arguments and picks the backing collection by
 * size. Sets of up to four elements go through fixed-arity overloads that fill an ArraySet sized
 * to the count. The varargs overload sends lengths zero to four to those overloads, so only five
 * or more elements reach its own branch. Empty, single-element and single-pair results come
 * straight from the Collections factories, and every other result is wrapped by
 * Collections.unmodifiable*, so a caller's add or put throws UnsupportedOperationException.
 */
package com.google.android.gms.common.util;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CollectionUtils {
    /**
     * Keys are not checked for repeats: a later put with an equal key replaces the earlier value,
     * so six pairs with one repeated key yield five entries.
     */
    public static Map mapOf(Object key, Object value, Object key2, Object value2, Object key3, Object value3, Object key4, Object value4, Object key5, Object value5, Object key6, Object value6) {
        Map map = new ArrayMap(6);
        map.put(key, value);
        map.put(key2, value2);
        map.put(key3, value3);
        map.put(key4, value4);
        map.put(key5, value5);
        map.put(key6, value6);
        return Collections.unmodifiableMap(map);
    }

    public static Set setOf() {
        return Collections.emptySet();
    }

    public static Set setOf(Object element) {
        return Collections.singleton(element);
    }

    /**
     * Equal arguments collapse into one element, so setOf("a", "a") has size one even though two
     * slots were reserved.
     */
    public static Set setOf(Object first, Object second) {
        Set capacitySet = new ArraySet(2);
        capacitySet.add(first);
        capacitySet.add(second);
        return Collections.unmodifiableSet(capacitySet);
    }

    public static Set setOf(Object first, Object second, Object third) {
        Set capacitySet = new ArraySet(3);
        capacitySet.add(first);
        capacitySet.add(second);
        capacitySet.add(third);
        return Collections.unmodifiableSet(capacitySet);
    }

    public static Set setOf(Object first, Object second, Object third, Object fourth) {
        Set capacitySet = new ArraySet(4);
        capacitySet.add(first);
        capacitySet.add(second);
        capacitySet.add(third);
        capacitySet.add(fourth);
        return Collections.unmodifiableSet(capacitySet);
    }

    public static Set setOf(Object... elements) {
        switch (elements.length) {
            case 0:
                return setOf();
            case 1:
                return setOf(elements[0]);
            case 2:
                return setOf(elements[0], elements[1]);
            case 3:
                return setOf(elements[0], elements[1], elements[2]);
            case 4:
                return setOf(elements[0], elements[1], elements[2], elements[3]);
            default:
                // Past four elements, up to 32 stay in an ArraySet and more go to a HashSet; for
                // example, 5 elements take the ArraySet branch and 40 take the HashSet branch.
                return Collections.unmodifiableSet(elements.length <= 32 ? new ArraySet(Arrays.asList(elements)) : new HashSet(Arrays.asList(elements)));
        }
    }

    public static Map mapOf(Object key, Object value) {
        return Collections.singletonMap(key, value);
    }
}
