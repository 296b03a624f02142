/*
 * Turns plain zombies into drowned on the server. A Forge event handler counts, in each zombie's
 * entity data, the consecutive ticks its eyes are under water. At 600 it swaps that counter for a
 * 300-tick countdown and tells tracking clients once. When the countdown runs out, convert
 * replaces the zombie with a drowned that takes over its position, age, AI and name settings. The
 * drowned class itself changes only the loot table.
 */
package xy177.farmersfuturedelight.common.entity;

import net.minecraft.block.material.Material;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.FFDEntityLootTables;
import xy177.farmersfuturedelight.common.network.FFDNetwork;
import xy177.farmersfuturedelight.common.network.PacketDrownedConverting;

/**
 * The drowned: a zombie that has spent too long under water. A plain zombie with its eyes under
 * water for 600 ticks starts converting, which its watchers are told about, and 300 ticks later
 * is replaced by a drowned.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public class EntityDrowned extends EntityZombie {
    /**
     * Counts consecutive ticks with the eyes in water. It is removed as soon as the zombie is out,
     * so 599 ticks in and one tick out restarts the count from zero.
     */
    private static final String IN_WATER_TIME = "FFDInWaterTime";
    /**
     * Ticks left until conversion. Once present, it counts down whether or not the zombie stays in
     * water.
     */
    private static final String CONVERSION_TIME = "FFDDrownedConversionTime";

    public EntityDrowned(World world) {
        super(world);
    }

    @Override
    protected ResourceLocation func_184647_J() {
        return FFDEntityLootTables.DROWNED;
    }

    @SubscribeEvent
    public static void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        // An exact class match, so subclasses such as the drowned itself never convert. It runs on
        // the server only.
        if (event.getEntityLiving().getClass() != EntityZombie.class || event.getEntityLiving().field_70170_p.field_72995_K) return;
        EntityZombie zombie = (EntityZombie) event.getEntityLiving();
        NBTTagCompound data = zombie.getEntityData();
        if (data.func_74764_b(CONVERSION_TIME)) {
            int left = data.func_74762_e(CONVERSION_TIME) - 1;
            data.func_74768_a(CONVERSION_TIME, left);
            if (left <= 0) convert(zombie);
        } else if (zombie.func_70055_a(Material.field_151586_h)) {
            // getInteger gives 0 when the key is absent, so the first wet tick stores 1.
            int time = data.func_74762_e(IN_WATER_TIME) + 1;
            data.func_74768_a(IN_WATER_TIME, time);
            // This is only reached while no countdown exists, so the packet goes out once. At 600
            // the countdown starts, and from the next tick the first branch takes over, converting
            // after 600 + 300 = 900 ticks in all.
            if (time >= 600) {
                data.func_74768_a(CONVERSION_TIME, 300);
                FFDNetwork.CHANNEL.sendToAllTracking(new PacketDrownedConverting(zombie, true), zombie);
            }
        } else {
            data.func_82580_o(IN_WATER_TIME);
        }
    }

    private static void convert(EntityZombie zombie) {
        EntityDrowned drowned = new EntityDrowned(zombie.field_70170_p);
        drowned.func_82149_j(zombie);
        drowned.func_82227_f(zombie.func_70631_g_());
        drowned.func_94061_f(zombie.func_175446_cd());
        if (zombie.func_145818_k_()) {
            drowned.func_96094_a(zombie.func_95999_t());
            drowned.func_174805_g(zombie.func_174833_aM());
        }
        if (zombie.func_104002_bU()) drowned.func_110163_bv();
        // The zombie is removed before the drowned is spawned into the same world.
        zombie.func_70106_y();
        zombie.field_70170_p.func_72838_d(drowned);
    }
}
