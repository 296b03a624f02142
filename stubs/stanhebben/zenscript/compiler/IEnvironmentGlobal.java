// Stand-in for ZenScript's stanhebben.zenscript.compiler.IEnvironmentGlobal: the compiling script's global environment.
package stanhebben.zenscript.compiler;

public interface IEnvironmentGlobal {
}
