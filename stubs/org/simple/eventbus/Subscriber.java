// Stand-in for AndroidEventBus's @Subscriber: marks a one-parameter method (of any visibility) that
// EventBus.register picks up; only posts carrying the same tag reach it (the default tag when none).
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    String tag() default EventBus.DEFAULT_TAG;
}
