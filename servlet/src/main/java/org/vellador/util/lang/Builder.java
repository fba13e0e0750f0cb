package org.vellador.util.lang;

/**
 * Marks a class that builds instances of another class.
 */
public interface Builder {
}
