/*
 * Tests the mod's The One Probe and Waila support through inter-mod messages. With both mod ids
 * added to the shared Loader, the first test reads the single runtime message queued for each mod
 * and resolves the class or static method it names by reflection. It hands that code a Probe or
 * Registrar recorder, then drives the providers it registered against a placed beehive, a lava
 * cauldron block state and a villager, and checks the lines they produce. The second test calls
 * FFDProbeProviders.register with neither mod present and expects both queues to be empty.
 * removeMods runs after every test, so mod ids added by one test don't stay in the Loader for the
 * next.
 */
package xy177.farmersfuturedelight.common.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.common.base.Function;
import mcjty.theoneprobe.api.IProbeInfoEntityProvider;
import mcjty.theoneprobe.api.IProbeInfoProvider;
import mcp.mobius.waila.api.IWailaDataProvider;
import mcp.mobius.waila.api.IWailaEntityProvider;
import mcp.mobius.waila.api.IWailaRegistrar;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.event.FMLInterModComms;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDVillagerTypes;
import xy177.farmersfuturedelight.common.tile.TileEntityBeehive;

public class FFDProbeProvidersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Stands for The One Probe's API object, a probe tooltip and its hit data: keeps the providers and the lines. */
    public static final class Probe {
        /**
         * Kept in registration order: the test casts index 0 to the block provider and index 1 to
         * the entity provider, so swapping the order the code registers them would break the
         * casts.
         */
        final List<Object> providers = new ArrayList<>();
        /**
         * text adds the string and item adds only the stack's item, so this list mixes String and
         * Item entries and is checked by index.
         */
        final List<Object> lines = new ArrayList<>();

        public void registerProvider(IProbeInfoProvider provider) {
            providers.add(provider);
        }

        public void registerEntityProvider(IProbeInfoEntityProvider provider) {
            providers.add(provider);
        }

        public void text(String text) {
            lines.add(text);
        }

        public void item(ItemStack stack) {
            lines.add(stack.func_77973_b());
        }

        /**
         * Returns the same position where the test places the beehive, (2, 64, 2), as a new
         * BlockPos on each call.
         */
        public BlockPos getPos() {
            return new BlockPos(2, 64, 2);
        }
    }

    /** Stands for Waila's registrar, and its data accessor holding the server's tag. */
    public static final class Registrar implements IWailaRegistrar {
        /**
         * Keyed by the class given at registration, so a second provider for the same class
         * replaces the first in either map.
         */
        final Map<Class<?>, Object> body = new HashMap<>();
        final Map<Class<?>, Object> nbt = new HashMap<>();
        /**
         * Stays null until the test stores the NBT provider's output here, so it must be set
         * before a body provider that reads getNBTData runs.
         */
        NBTTagCompound tag;

        public void registerBodyProvider(IWailaDataProvider provider, Class block) {
            body.put(block, provider);
        }

        public void registerBodyProvider(IWailaEntityProvider provider, Class entity) {
            body.put(entity, provider);
        }

        public void registerNBTProvider(IWailaDataProvider provider, Class target) {
            nbt.put(target, provider);
        }

        public NBTTagCompound getNBTData() {
            return tag;
        }
    }

    @After
    public void removeMods() {
        Loader.instance().removeMod("theoneprobe");
        Loader.instance().removeMod("waila");
    }

    @SuppressWarnings("unchecked")
    @Test
    public void loadedProbeModsGetTheirMessagesAndTheProvidersFillInfo() throws Exception {
        Loader.instance().addMod(new ModContainer("theoneprobe", new Object()));
        Loader.instance().addMod(new ModContainer("waila", new Object()));
        StandInHost host = StandInHost.start(folder.newFolder());
        WorldServer world = host.server().field_71305_c[0];
        BlockPos pos = new BlockPos(2, 64, 2);
        world.func_180501_a(pos, FFDBlocks.BEEHIVE.func_176223_P(), 3);
        TileEntityBeehive hive = (TileEntityBeehive) world.func_175625_s(pos);
        // The providers are expected to show this level against a maximum of 5, as "4/5".
        hive.setHoneyLevel(4);
        EntityVillager villager = new EntityVillager(world);
        // Both the label key and the villager's profession key are wrapped in {* *} markers,
        // giving "{*label*}: {*profession*}".
        String profession = "{*ffd.probe.profession*}: {*" + FFDVillagerTypes.professionNameKey(villager) + "*}";

        // The One Probe instantiates the named function and applies it to its API object.
        List<FMLInterModComms.IMCMessage> top = FMLInterModComms.fetchRuntimeMessages("theoneprobe");
        assertEquals(1, top.size());
        assertEquals("getTheOneProbe", top.get(0).key);
        assertTrue(top.get(0).isFunctionMessage());
        Probe probe = new Probe();
        ((Function<Object, Void>) Class.forName(top.get(0).getStringValue()).getConstructor().newInstance()).apply(probe);
        ((IProbeInfoProvider) probe.providers.get(0)).addProbeInfo(null, probe, null, world,
                ForgeRegistries.BLOCKS.getValue(new ResourceLocation("farmers_future_delight", "lava_cauldron")).func_176223_P(), probe);
        ((IProbeInfoEntityProvider) probe.providers.get(1)).addProbeEntityInfo(null, probe, null, world, villager, null);
        assertEquals(Items.field_151129_at, probe.lines.get(0));
        assertEquals("{*ffd.probe.honey*}: 4/5", probe.lines.get(3));
        assertEquals(profession, probe.lines.get(4));

        // Waila calls the named static method with its registrar.
        List<FMLInterModComms.IMCMessage> waila = FMLInterModComms.fetchRuntimeMessages("waila");
        assertEquals(1, waila.size());
        assertFalse(waila.get(0).isFunctionMessage());
        String path = waila.get(0).getStringValue();
        Registrar registrar = new Registrar();
        // The Waila message is a class name and a method name joined by a dot, so it is split at
        // the last dot; the method must be static, since it is invoked with a null receiver, and
        // take an IWailaRegistrar.
        Class.forName(path.substring(0, path.lastIndexOf('.')))
                .getDeclaredMethod(path.substring(path.lastIndexOf('.') + 1), IWailaRegistrar.class).invoke(null, registrar);
        List<String> tooltip = ((IWailaEntityProvider) registrar.body.get(EntityVillager.class))
                .getWailaBody(villager, new ArrayList<>(), null, null);
        assertEquals(1, tooltip.size());
        // Follows Waila's two steps: the NBT provider writes the hive's data into a fresh tag, and
        // the registrar, passed as the accessor, returns that tag to the body provider.
        registrar.tag = ((IWailaDataProvider) registrar.nbt.get(TileEntityBeehive.class))
                .getNBTData(null, hive, new NBTTagCompound(), world, pos);
        tooltip = ((IWailaDataProvider) registrar.body.get(TileEntityBeehive.class))
                .getWailaBody(ItemStack.field_190927_a, new ArrayList<>(), registrar, null);
        // Only the value after the label is checked, since the label text is not fixed here.
        assertTrue(tooltip.get(1).endsWith(": 4/5"));
    }

    @Test
    public void nothingIsSentWhenTheProbeModsAreAbsent() {
        // Called directly here; because neither mod id is in the Loader, nothing is queued.
        FFDProbeProviders.register();
        assertTrue(FMLInterModComms.fetchRuntimeMessages("theoneprobe").isEmpty());
        assertTrue(FMLInterModComms.fetchRuntimeMessages("waila").isEmpty());
    }
}
