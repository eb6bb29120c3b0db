package org.jdesktop.application;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method as an action. An empty name stands for the method's name, and an empty property or
 * method name for none.
 *
 * @see ApplicationActionMap
 * @see ApplicationAction
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Action {

    String name() default "";

    String enabledProperty() default "";

    String selectedProperty() default "";

    String visibleProperty() default "";

    String actionComponentProperty() default "";

    String updateMethod() default "";

    Task.BlockingScope block() default Task.BlockingScope.NONE;

    ApplicationAction.Kind kind() default ApplicationAction.Kind.UNKNOWN;
}
