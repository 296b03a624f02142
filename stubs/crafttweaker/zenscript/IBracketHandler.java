// Stand-in for CraftTweaker's crafttweaker.zenscript.IBracketHandler: resolves a script's <...> bracket to a symbol.
package crafttweaker.zenscript;

import java.util.List;

import stanhebben.zenscript.compiler.IEnvironmentGlobal;
import stanhebben.zenscript.parser.Token;
import stanhebben.zenscript.symbols.IZenSymbol;

public interface IBracketHandler {
    IZenSymbol resolve(IEnvironmentGlobal environment, List<Token> tokens);

    default Class<?> getReturnedClass() {
        return Object.class;
    }
}
