/*
 * Runtime-retained annotation for methods, so it can be read reflectively while the application
 * runs. Only value must be given; every other element has a default, empty for the arrays and
 * false for the flags.
 */
package cz.nn.admin.annotation;

import cz.nn.common.enums.DbitfEUpdateEvent;
import cz.nn.common.enums.DbitfEUpdateType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CommonConfigurationLog {
    DbitfEUpdateEvent value();

    DbitfEUpdateType type() default DbitfEUpdateType.UNKNOWN;

    boolean digest() default false;


    /**
     * The certificate endpoints set only value and specificEventType, so they rely on all of these
     * defaults.
     */
    int identityPathIndex() default 0;
    String identityField() default "id";
    boolean identityInBody() default false;
    boolean identityInSpecific() default false;
    DbitfEUpdateType[] specificType() default {};
    boolean specificReturn() default false;
    boolean specificBody() default false;
    String[] specificAttributes() default {};
    boolean specificAttributesIgnoreNull() default false;
    boolean specificAttributesUnwrap() default false;
    int[] specificEventType() default {};
    String[] specificParamNames() default {};
}
