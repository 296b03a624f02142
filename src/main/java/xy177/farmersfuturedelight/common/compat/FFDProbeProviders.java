/*
 * Hooks the probe tooltips into TheOneProbe and Waila without compiling against either API.
 * register sends an inter-mod message to each loaded mod, and each mod then calls back with its
 * registrar. The provider objects are dynamic proxies of the API interfaces, loaded by name. Each
 * proxy sends calls by method name to a lambda that forwards to FFDProbeCompat. invoke finds the
 * registration method by reflection. A missing API class logs a warning and yields a null
 * provider, which invoke then skips.
 */
package xy177.farmersfuturedelight.common.compat;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import com.google.common.base.Function;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.event.FMLInterModComms;

import org.apache.logging.log4j.LogManager;

/**
 * Registers the FFDProbeCompat adapters with TheOneProbe and Waila/HWYLA when they are loaded. Their
 * API types are reached by name and implemented through proxies, so neither mod is needed to build.
 */
public final class FFDProbeProviders {
    private FFDProbeProviders() {
    }

    public static void register() {
        if (Loader.isModLoaded("theoneprobe")) {
            // TheOneProbe creates the named class and passes its API object to apply.
            FMLInterModComms.sendFunctionMessage("theoneprobe", "getTheOneProbe", TheOneProbe.class.getName());
        }
        if (Loader.isModLoaded("waila")) {
            // Waila takes a "Class.method" string and calls that static method with its registrar.
            FMLInterModComms.sendMessage("waila", "register", FFDProbeProviders.class.getName() + ".registerWaila");
        }
    }

    /** Called by TheOneProbe with its API object. */
    public static final class TheOneProbe implements Function<Object, Void> {
        @Override
        public Void apply(Object probe) {
            register(probe, "registerProvider", "mcjty.theoneprobe.api.IProbeInfoProvider", (method, args) -> {
                if ("addProbeInfo".equals(method)) {
                    // The indices follow addProbeInfo(mode, probeInfo, player, world, blockState,
                    // hitData).
                    FFDProbeCompat.blockInfo(args[1], (World) args[3], (IBlockState) args[4], args[5], false);
                }
            });
            register(probe, "registerEntityProvider", "mcjty.theoneprobe.api.IProbeInfoEntityProvider", (method, args) -> {
                // In addProbeEntityInfo, index 4 is the entity and index 1 is the probe info.
                if ("addProbeEntityInfo".equals(method)) FFDProbeCompat.legacyVillagerInfo((Entity) args[4], args[1]);
            });
            // Function<Object, Void> can only return null.
            return null;
        }
    }

    /** Called by Waila with its registrar; Waila finds this method by its IWailaRegistrar parameter. */
    @SuppressWarnings("unchecked")
    public static void registerWaila(mcp.mobius.waila.api.IWailaRegistrar registrar) {
        // The entity body hook sends villagers to wailaVillager. When that returns null, orOwn
        // keeps the tooltip list passed in.
        Object villager = provider(registrar, "mcp.mobius.waila.api.IWailaEntityProvider", (method, args) ->
                "getWailaBody".equals(method) && args[0] instanceof Entity
                        ? orOwn(FFDProbeCompat.wailaVillager((Entity) args[0], (List<String>) args[1]), args[1]) : null);
        Object beehive = provider(registrar, "mcp.mobius.waila.api.IWailaDataProvider", (method, args) -> {
            // In getNBTData(player, tile, tag, world, pos), index 1 is the tile and index 2 is the
            // tag to fill.
            if ("getNBTData".equals(method)) return FFDProbeCompat.wailaBeehiveData((TileEntity) args[1], (NBTTagCompound) args[2]);
            if ("getWailaBody".equals(method)) {
                // Index 2 of getWailaBody is the accessor. Its getNBTData is read reflectively,
                // and a null tag leaves the tooltip as it was.
                NBTTagCompound tag = (NBTTagCompound) call(args[2], "getNBTData");
                return tag == null ? args[1] : FFDProbeCompat.wailaBeehive((List<String>) args[1], tag);
            }
            return null;
        });
        invoke(registrar, "registerBodyProvider", villager, net.minecraft.entity.passive.EntityVillager.class);
        invoke(registrar, "registerBodyProvider", beehive, xy177.farmersfuturedelight.common.tile.TileEntityBeehive.class);
        // The same proxy is registered for NBT so that the server-filled tag reaches the accessor
        // read in getWailaBody.
        invoke(registrar, "registerNBTProvider", beehive, xy177.farmersfuturedelight.common.tile.TileEntityBeehive.class);
    }

    private static Object orOwn(Object result, Object own) {
        return result == null ? own : result;
    }

    private interface Handler {
        Object handle(String method, Object[] args);
    }

    private interface Action {
        void run(String method, Object[] args);
    }

    private static void register(Object probe, String registration, String type, Action action) {
        // An Action returns nothing, so the wrapper always gives null, and the proxy returns null
        // or the incoming list.
        invoke(probe, registration, provider(probe, type, (method, args) -> {
            action.run(method, args);
            return null;
        }));
    }

    private static Object provider(Object owner, String type, Handler handler) {
        try {
            // The owner's class loader resolves the interface as the API mod loaded it; false
            // loads the class without initialising it.
            Class<?> api = Class.forName(type, false, owner.getClass().getClassLoader());
            return Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] { api }, (proxy, method, args) -> {
                // For example, the TheOneProbe block provider answers
                // "farmers_future_delight:IProbeInfoProvider".
                if ("getID".equals(method.getName())) return "farmers_future_delight:" + api.getSimpleName();
                if (method.getDeclaringClass() == Object.class) {
                    // For Object methods, equals compares identity, hashCode is the identity hash,
                    // and anything else (toString) gets the interface name.
                    return "equals".equals(method.getName()) ? proxy == args[0] : "hashCode".equals(method.getName())
                            ? System.identityHashCode(proxy) : api.getName();
                }
                Object result = handler.handle(method.getName(), args == null ? new Object[0] : args);
                // When the handler gives null for a method returning List, the incoming tooltip at
                // index 1 is returned in its place.
                return result != null || method.getReturnType() != List.class ? result : args[1];
            });
        } catch (ClassNotFoundException exception) {
            LogManager.getLogger("FFD Probe Compatibility").warn("Cannot find probe API {}", type, exception);
            return null;
        }
    }

    private static void invoke(Object target, String name, Object... args) {
        // A null provider means its API class could not be loaded, so nothing is registered.
        if (args[0] == null) return;
        for (Method method : target.getClass().getMethods()) {
            // The first public method matching by name, argument count and first parameter type is
            // used. After one attempt, success or failure, the search stops.
            if (method.getName().equals(name) && method.getParameterCount() == args.length
                    && method.getParameterTypes()[0].isInstance(args[0])) {
                try {
                    method.invoke(target, args);
                } catch (ReflectiveOperationException exception) {
                    LogManager.getLogger("FFD Probe Compatibility").warn("Cannot register probe provider", exception);
                }
                return;
            }
        }
    }

    private static Object call(Object target, String name) {
        try {
            // This calls a public no-argument method. Any reflection failure yields null, which
            // the caller treats as no data.
            return target.getClass().getMethod(name).invoke(target);
        } catch (ReflectiveOperationException exception) {
            return null;
        }
    }
}
