/*
 * Lifecycle contract for managers: onCleared must be implemented, and isPersistent is false unless
 * an implementation overrides it.
 */
package com.dortevik.android.asl.managers.interfaces;

public interface IManager {
    void onCleared();

    default boolean isPersistent() {
        return false;
    }
}
