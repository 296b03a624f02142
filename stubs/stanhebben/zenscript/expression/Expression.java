// Stand-in for ZenScript's stanhebben.zenscript.expression.Expression: a compiled script expression; the stand-in evaluates it directly.
package stanhebben.zenscript.expression;

import stanhebben.zenscript.util.ZenPosition;

public abstract class Expression {
    private final ZenPosition position;

    public Expression(ZenPosition position) {
        this.position = position;
    }

    public ZenPosition getPosition() {
        return position;
    }

    public abstract Object eval();
}
