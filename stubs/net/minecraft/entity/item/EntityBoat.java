// Stand-in for Minecraft 1.12.2's net.minecraft.entity.item.EntityBoat: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.item;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;
import net.minecraft.entity.Entity;

public class EntityBoat extends Entity {
    public EntityBoat(World world) {
        super(world);
    }

    private EntityBoat.Type boatType = EntityBoat.Type.OAK;

    public EntityBoat(World world, double x, double y, double z) {
        this(world);
        func_70107_b(x, y, z);
    }

    public void func_184458_a(EntityBoat.Type type) {
        boatType = type;
    }

    public EntityBoat.Type func_184453_r() {
        return boatType;
    }

    /**
     * Always the same item here; the game's gives the boat item matching this boat's wood type.
     */
    public Item func_184455_j() {
        return Items.field_151124_az;
    }

    @Override
    public boolean func_70067_L() {
        return !field_70128_L;
    }

    @Override
    public boolean func_70104_M() {
        return true;
    }

    @Override
    protected boolean func_184219_q(Entity passenger) {
        return func_184188_bt().size() < 2;
    }

    @Override
    public boolean func_184230_a(EntityPlayer player, EnumHand hand) {
        if (player.func_70093_af()) return false;
        if (!field_70170_p.field_72995_K) player.func_184220_m(this);
        return true;
    }

    public static enum Type {
        OAK("oak"),
        SPRUCE("spruce"),
        BIRCH("birch"),
        JUNGLE("jungle"),
        ACACIA("acacia"),
        DARK_OAK("dark_oak");

        private final String name;

        Type(String name) {
            this.name = name;
        }

        public String func_184980_a() {
            return name;
        }

        public static EntityBoat.Type func_184981_a(String name) {
            for (EntityBoat.Type type : values()) if (type.name.equals(name)) return type;
            return values()[0];
        }
    }

    /**
     * Always 0 here; the game's gives how far the paddle on that side has swung, and 0 only while
     * that paddle is idle.
     */
    public float func_184448_a(int p0, float p1) { return 0; }  // getRowingTime
}
