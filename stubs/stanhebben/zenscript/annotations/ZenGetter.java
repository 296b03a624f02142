// Stand-in for ZenScript's stanhebben.zenscript.annotations.ZenGetter: only what the mod calls, doing the least that lets it run.
package stanhebben.zenscript.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ZenGetter {
}
