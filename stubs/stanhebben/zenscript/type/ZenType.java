// Stand-in for ZenScript's stanhebben.zenscript.type.ZenType: only what the mod calls, doing the least that lets it run.
package stanhebben.zenscript.type;

public class ZenType {
}
