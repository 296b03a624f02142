// Stand-in for ZenScript's stanhebben.zenscript.expression.ExpressionString.
package stanhebben.zenscript.expression;

import stanhebben.zenscript.util.ZenPosition;

public class ExpressionString extends Expression {
    private final String value;

    public ExpressionString(ZenPosition position, String value) {
        super(position);
        this.value = value;
    }

    @Override
    public Object eval() {
        return value;
    }
}
