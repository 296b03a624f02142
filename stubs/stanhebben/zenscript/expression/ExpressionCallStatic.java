// Stand-in for ZenScript's stanhebben.zenscript.expression.ExpressionCallStatic: a call of a static Java method.
package stanhebben.zenscript.expression;

import stanhebben.zenscript.compiler.IEnvironmentGlobal;
import stanhebben.zenscript.type.natives.IJavaMethod;
import stanhebben.zenscript.util.ZenPosition;

public class ExpressionCallStatic extends Expression {
    private final IJavaMethod method;
    private final Expression[] arguments;

    public ExpressionCallStatic(ZenPosition position, IEnvironmentGlobal environment, IJavaMethod method, Expression... arguments) {
        // Unlike ZenScript, the environment is ignored; arguments stay unconverted.
        super(position);
        this.method = method;
        this.arguments = arguments;
    }

    @Override
    public Object eval() {
        Object[] values = new Object[arguments.length];
        for (int i = 0; i < values.length; i++) values[i] = arguments[i].eval();
        return method.invokeStatic(values);
    }
}
