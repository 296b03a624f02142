// Stand-in for CraftTweaker's crafttweaker.annotations.BracketHandler: marks a bracket handler, tried by priority.
package crafttweaker.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BracketHandler {
    int priority() default 10;
}
