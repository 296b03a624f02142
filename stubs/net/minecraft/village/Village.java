// Stand-in for Minecraft 1.12.2's net.minecraft.village.Village: only what the mod calls, doing the least that lets it run.
package net.minecraft.village;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class Village {
    public World field_75586_a;
    private BlockPos field_75582_d = BlockPos.field_177992_a;
    private int field_75583_e;

    public Village() {
    }

    public Village(World world) {
        this.field_75586_a = world;
    }

    public BlockPos func_180608_a() {  // getCenter
        return field_75582_d;
    }

    public int func_75568_b() {  // getVillageRadius
        return field_75583_e;
    }

    public int func_75567_c() {  // getNumVillageDoors
        // Always 0; vanilla counts its doors.
        return 0;
    }
}
