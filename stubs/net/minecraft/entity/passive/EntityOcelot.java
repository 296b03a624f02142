// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityOcelot: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.ai.EntityAISit;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.World;
public class EntityOcelot extends EntityTameable {
    public EntityOcelot(World world) {
        super(world);
    }

    public int func_70913_u() { return tameSkin; }  // getTameSkin

    private int tameSkin;

    public void func_70912_b(int skinId) {
        tameSkin = skinId;
    }

    /** Of the game's tasks, the sit task that the owner's orders go through. */
    @Override
    protected void func_184651_r() {
        field_70911_d = new EntityAISit(this);
        field_70714_bg.func_75776_a(2, field_70911_d);
    }

    /** As the game's: an ocelot with the wild skin sometimes spawns with two wild kittens beside it. */
    @Override
    public IEntityLivingData func_180482_a(DifficultyInstance difficulty, IEntityLivingData livingdata) {
        livingdata = super.func_180482_a(difficulty, livingdata);
        if (func_70913_u() == 0 && field_70170_p.field_73012_v.nextInt(7) == 0) {
            for (int i = 0; i < 2; ++i) {
                EntityOcelot kitten = new EntityOcelot(field_70170_p);
                kitten.func_70012_b(field_70165_t, field_70163_u, field_70161_v, field_70177_z, 0.0F);
                kitten.func_70873_a(-24000);
                field_70170_p.func_72838_d(kitten);
            }
        }
        return livingdata;
    }

    @Override
    public EntityOcelot func_90011_a(EntityAgeable ageable) {
        return new EntityOcelot(field_70170_p);
    }
}
