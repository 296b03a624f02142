// Stand-in for ZenScript's stanhebben.zenscript.parser.Token: one token of a script.
package stanhebben.zenscript.parser;

public class Token {
    private final String value;

    public Token(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
