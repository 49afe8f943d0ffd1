package com.weldevo.train.util;

/**
 * Held by HomeFragment and MyFragment; they call nothing on it.
 */
public class DataHelper {
}
