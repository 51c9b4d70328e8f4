/*
 * Stand-in for the mapper library cz.nn.nnmapper, which can't be had here: a small working
 * replacement over spring-jdbc, with only the members that this project calls.
 */
package cz.nn.nnmapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the column of a field whose name does not give it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();
}
