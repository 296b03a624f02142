// Stand-in for ZenScript's stanhebben.zenscript.type.natives.IJavaMethod: only what the mod calls, doing the least that lets it run.
package stanhebben.zenscript.type.natives;

public interface IJavaMethod {
}
