// Stand-in for CraftTweaker's crafttweaker.api.player.IPlayer: only what the mod calls, doing the least that lets it run.
package crafttweaker.api.player;

public interface IPlayer {
}
