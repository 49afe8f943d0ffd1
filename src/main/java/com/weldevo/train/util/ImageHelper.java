package com.weldevo.train.util;

/**
 * Held by CollectionFragment; it calls nothing on it.
 */
public class ImageHelper {
}
