// Stand-in for ZenScript's stanhebben.zenscript.symbols.IZenSymbol: a name a script can use, giving an expression where it stands.
package stanhebben.zenscript.symbols;

import stanhebben.zenscript.expression.Expression;
import stanhebben.zenscript.util.ZenPosition;

public interface IZenSymbol {
    Expression instance(ZenPosition position);
}
