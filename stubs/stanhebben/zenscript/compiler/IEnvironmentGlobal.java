// Stand-in for ZenScript's stanhebben.zenscript.compiler.IEnvironmentGlobal: only what the mod calls, doing the least that lets it run.
package stanhebben.zenscript.compiler;

public interface IEnvironmentGlobal {
}
