// Stand-in for ZenScript's stanhebben.zenscript.expression.ExpressionString: only what the mod calls, doing the least that lets it run.
package stanhebben.zenscript.expression;

public class ExpressionString {
}
