// Stand-in for CraftTweaker's crafttweaker.annotations.BracketHandler: only what the mod calls, doing the least that lets it run.
package crafttweaker.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BracketHandler {
}
