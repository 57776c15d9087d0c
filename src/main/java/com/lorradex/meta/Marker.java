/*
 * Tags a library class with a short array of numbers. It is kept in the class file only; nothing
 * reads it at run time.
 */
package com.lorradex.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marker - class tag carrying its data numbers.
 */
@Target(ElementType.TYPE)
public @interface Marker {
    int[] data();
}
