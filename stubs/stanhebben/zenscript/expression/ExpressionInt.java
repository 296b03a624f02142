// Stand-in for ZenScript's stanhebben.zenscript.expression.ExpressionInt.
package stanhebben.zenscript.expression;

import stanhebben.zenscript.type.ZenType;
import stanhebben.zenscript.util.ZenPosition;

public class ExpressionInt extends Expression {
    private final long value;
    private final ZenType type;

    public ExpressionInt(ZenPosition position, long value, ZenType type) {
        super(position);
        this.value = value;
        this.type = type;
    }

    @Override
    public Object eval() {
        return type == ZenType.INT ? (Object) (int) value : (Object) value;
    }
}
