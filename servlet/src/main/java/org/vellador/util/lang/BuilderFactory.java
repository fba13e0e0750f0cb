package org.vellador.util.lang;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a static method that returns a new {@link Builder}.
 */
@Documented
@Target(ElementType.METHOD)
public @interface BuilderFactory {
}
