/*
 * Attaches raid behaviour to plain villagers and answers queries made by that behaviour. When a
 * villager of exactly the vanilla class joins a world, onJoin adds the raid-response and hero-gift
 * tasks once. Each tick, onVillagerTick refreshes the raid-response task and, during an active
 * raid, shows splash particles. heardBell and hasHeardBell share a timestamp in the villager's
 * entity data, which hasHeardBell treats as expired 300 world-time units after the stored time.
 * findHidingPlace picks a nearby bed, and gifts rolls a loot table chosen by age and profession.
 */
package xy177.farmersfuturedelight.common.raid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.storage.loot.LootContext;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.entity.ai.EntityAIVillagerHeroGift;
import xy177.farmersfuturedelight.common.entity.ai.EntityAIVillagerRaidResponse;
import xy177.farmersfuturedelight.common.registry.FFDModernVillagerTrades;
import xy177.farmersfuturedelight.common.registry.FFDProfessionWorkstations;
import xy177.farmersfuturedelight.common.registry.FFDVillagerBedIndex;
import xy177.farmersfuturedelight.common.registry.FFDVillagerHomes;
import xy177.farmersfuturedelight.common.registry.FFDVillagerRestocking;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDRaidVillagers
{
    private static final String HEARD_BELL_TAG = "farmers_future_delight:heard_bell_time";

    private FFDRaidVillagers()
    {
    }

    /**
     * Lowest priority runs it after other join listeners, and the exact-class test skips
     * subclasses.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onJoin(EntityJoinWorldEvent event)
    {
        if (!event.getWorld().field_72995_K && event.getEntity().getClass() == EntityVillager.class)
        {
            EntityVillager villager = (EntityVillager) event.getEntity();
            // An entity can join a world more than once, so an existing raid-response task ends
            // the handler and keeps both tasks from being added again.
            for (EntityAITasks.EntityAITaskEntry entry : villager.field_70714_bg.field_75782_a)
            {
                if (entry.field_75733_a instanceof EntityAIVillagerRaidResponse)
                {
                    return;
                }
            }
            villager.field_70714_bg.func_75776_a(2, new EntityAIVillagerRaidResponse(villager));
            villager.field_70714_bg.func_75776_a(3, new EntityAIVillagerHeroGift(villager));
        }
    }

    @SubscribeEvent
    public static void onVillagerTick(LivingEvent.LivingUpdateEvent event)
    {
        if (event.getEntityLiving().getClass() != EntityVillager.class)
        {
            return;
        }
        EntityVillager villager = (EntityVillager) event.getEntityLiving();
        // Client worlds, and villagers that fail either entity check, are skipped.
        if (!(villager.field_70170_p instanceof WorldServer) || !villager.func_70089_S()
                || villager.func_175446_cd())
        {
            return;
        }
        WorldServer world = (WorldServer) villager.field_70170_p;
        // About one tick in twenty, drawn from the world's random, the first raid-response task
        // found refreshes its raid activity.
        if (world.field_73012_v.nextInt(20) == 0)
        {
            for (EntityAITasks.EntityAITaskEntry entry : villager.field_70714_bg.field_75782_a)
            {
                if (entry.field_75733_a instanceof EntityAIVillagerRaidResponse)
                {
                    ((EntityAIVillagerRaidResponse) entry.field_75733_a).refreshRaidActivity();
                    break;
                }
            }
        }
        // About one tick in a hundred, and only while FFDRaidManager reports a raid at the
        // villager's position, splash particles appear. The random test runs first, so the raid
        // lookup is rare.
        if (villager.func_70681_au().nextInt(100) != 0
                || !FFDRaidManager.hasActiveRaid(world, villager.func_180425_c()))
        {
            return;
        }
        // Horizontal spread is half the villager's width, so a width of 0.6 gives 0.3. Five
        // particles centre one block above mid-height, with a vertical spread of a quarter of the
        // height.
        double branchReach = villager.field_70130_N * 0.5;
        world.func_175739_a(EnumParticleTypes.WATER_SPLASH, villager.field_70165_t,
                villager.field_70163_u + 1.0 + villager.field_70131_O * 0.5, villager.field_70161_v, 5, branchReach,
                villager.field_70131_O * 0.25, branchReach, 0.02);
    }

    /**
     * Only exact EntityVillager instances record the time.
     */
    public static void heardBell(EntityVillager villager, long time)
    {
        if (villager.getClass() == EntityVillager.class)
        {
            villager.getEntityData().func_74772_a(HEARD_BELL_TAG, time);
        }
    }

    /**
     * A stored time of 1000 gives true up to world time 1299. At 1300 the tag is removed and false
     * is returned.
     */
    public static boolean hasHeardBell(EntityVillager villager)
    {
        if (!villager.getEntityData().func_150297_b(HEARD_BELL_TAG, 99))
        {
            return false;
        }
        if (villager.field_70170_p.func_82737_E() >= villager
                .getEntityData().func_74763_f(HEARD_BELL_TAG) + 300L)
        {
            villager.getEntityData().func_82580_o(HEARD_BELL_TAG);
            return false;
        }
        return true;
    }

    public static BlockPos findHidingPlace(EntityVillager villager, int radius, int nearRange)
    {
        // The world is cast without a check, so callers must pass a villager in a server world.
        WorldServer world = (WorldServer) villager.field_70170_p;
        BlockPos origin = villager.func_180425_c();
        List<BlockPos> available = new ArrayList<>();

        // Subtraction binds tighter than the shift, so an origin x of 100 with radius 20 scans
        // chunk columns 80>>4=5 through 120>>4=7.
        for (int x = origin.func_177958_n() - radius >> 4; x <= origin.func_177958_n() + radius >> 4; x++)
        {
            for (int z = origin.func_177952_p() - radius >> 4; z <= origin.func_177952_p() + radius >> 4; z++)
            {
                Chunk chunk = world.func_72863_F().func_186026_b(x, z);
                if (chunk == null)
                {
                    continue;
                }
                // Indexed beds must lie within radius by squared distance and must still be bed
                // heads in the chunk's current block state.
                for (BlockPos position : FFDVillagerBedIndex.getBeds(world, chunk))
                {
                    if (origin.func_177951_i(position) > (double) radius * radius)
                    {
                        continue;
                    }
                    IBlockState head = chunk.func_177435_g(position);
                    if (!FFDVillagerHomes.isBedHead(head))
                    {
                        continue;
                    }
                    // The first qualifying bed closer than nearRange returns at once, so it need
                    // not be the nearest.
                    if (villager.func_174831_c(position) < (double) nearRange * nearRange)
                    {
                        return position;
                    }
                    available.add(position);
                }
            }
        }

        // Otherwise a random qualifying bed is chosen; with none, FFDVillagerHomes supplies the
        // villager's home.
        if (!available.isEmpty())
        {
            return available.get(villager.func_70681_au().nextInt(available.size()));
        }
        return FFDVillagerHomes.getHome(villager);
    }

    public static List<ItemStack> gifts(EntityVillager villager, EntityPlayer player)
    {
        if (!(villager.field_70170_p instanceof WorldServer))
        {
            return Collections.emptyList();
        }
        String profession = null;
        // Only restock-managed villagers with an assigned profession use it; all others count as
        // unemployed.
        if (FFDVillagerRestocking.isManaged(villager)
                && !FFDProfessionWorkstations.isProfessionUnassigned(villager))
        {
            profession = FFDModernVillagerTrades.getModernProfession(villager);
        }
        // Babies always use the baby table, while an adult with profession farmer reads
        // gameplay/hero_of_the_village/farmer_gift.
        String actual = villager.func_70631_g_() ? "baby"
                : profession == null ? "unemployed" : profession;
        ResourceLocation table = new ResourceLocation("farmers_future_delight",
                "gameplay/hero_of_the_village/" + actual + "_gift");
        WorldServer world = (WorldServer) villager.field_70170_p;
        // The context carries the villager, the player and a value taken from the player, and loot
        // rolls with the villager's random.
        LootContext context = new LootContext.Builder(world)
                .func_186472_a(villager).func_186470_a(player)
                .func_186469_a(player.func_184817_da()).func_186471_a();
        return world.func_184146_ak().func_186521_a(table)
                .func_186462_a(villager.func_70681_au(), context);
    }
}
