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
 * Links a field to the rows of another table, by column names:
 * fkHere "a,b=c,d": this row's a,b equal the target's c,d (without "=c,d": the target's key);
 * value "a": this row's a equals the target's key;
 * fkThere "x=y": the target rows' x equals this row's y (without "=y": this row's key).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Assoc {
    String value() default "";

    String fkHere() default "";

    String fkThere() default "";
}
