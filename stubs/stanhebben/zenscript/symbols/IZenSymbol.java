// Stand-in for ZenScript's stanhebben.zenscript.symbols.IZenSymbol: only what the mod calls, doing the least that lets it run.
package stanhebben.zenscript.symbols;

public interface IZenSymbol {
}
