package com.dortevik.android.asl.utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Null-safe helpers for collections, maps and arrays.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isNullOrEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    /** @return the size, 0 for null */
    public static int getSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /** @return true when the array holds an element equal to value */
    public static <T> boolean contains(T[] array, T value) {
        if (array == null) return false;
        for (T element : array) {
            if (Objects.equals(element, value)) return true;
        }
        return false;
    }

    /** @return a new set with the same elements (the elements themselves are shared) */
    public static <T> Set<T> deepSetCopy(Set<T> set) {
        return set == null ? new HashSet<>() : new HashSet<>(set);
    }

}
