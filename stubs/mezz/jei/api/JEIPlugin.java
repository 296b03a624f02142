// Stand-in for JEI's mezz.jei.api.JEIPlugin: only what the mod calls, doing the least that lets it run.
package mezz.jei.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface JEIPlugin {
}
