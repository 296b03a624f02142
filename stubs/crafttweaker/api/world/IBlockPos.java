// Stand-in for CraftTweaker's crafttweaker.api.world.IBlockPos: a block position in scripts.
package crafttweaker.api.world;

public interface IBlockPos {
    int getX();

    int getY();

    int getZ();

    Object getInternal();
}
