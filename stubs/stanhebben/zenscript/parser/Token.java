// Stand-in for ZenScript's stanhebben.zenscript.parser.Token: only what the mod calls, doing the least that lets it run.
package stanhebben.zenscript.parser;

public class Token {
}
