// Stand-in for ZenScript's stanhebben.zenscript.type.natives.IJavaMethod: a Java method scripts call.
package stanhebben.zenscript.type.natives;

public interface IJavaMethod {
    Object invokeStatic(Object... values);
}
