// Stand-in for CraftTweaker's crafttweaker.player.IPlayer: only what the mod calls, doing the least that lets it run.
package crafttweaker.player;

public interface IPlayer {
}
