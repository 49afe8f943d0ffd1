/*
 * Keeps one process-wide set of string keys; batches are added under a class lock, and duplicates
 * collapse because the store is a set.
 */
package com.weldevo.train.platform.cache;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KeyRegistry {

    private static final Set<String> entries = new HashSet<>();

    public static Set<String> getEntries() {
        return entries;
    }

    public synchronized static void addEntries(List<String> newEntries) {
        for (String entry : newEntries) {
            entries.add(entry);
        }
    }
}
