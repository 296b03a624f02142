// Stand-in for CraftTweaker's crafttweaker.api.player.IPlayer: a player in scripts.
package crafttweaker.api.player;

import crafttweaker.api.entity.IEntityLiving;

public interface IPlayer extends IEntityLiving {
}
