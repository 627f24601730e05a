package com.dortevik.android.asl.utils;

/**
 * Can make a copy of itself.
 *
 * @param <T> type of the copy
 */
public interface Copyable<T> {

    T copy();
}
