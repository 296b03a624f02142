// The stand-in host's own part, in place of Forge's loader and a dedicated server: it finds the mods on the class path (the
// classes annotated @Mod, read with ASM as Forge does), constructs each one, sets its @Mod.Instance and @SidedProxy fields,
// subscribes its @Mod.EventBusSubscriber classes, fires pre-init, the registry events, init and post-init, starts the
// server and fires server starting; then it reads server commands from standard input as a dedicated server console does,
// prints their output (one server tick passes after each), and at the end of input stops the server (server stopping fires).
// Started with the argument "client", it loads the mods as Forge's client loader would (the client side's proxy and
// subscribers, the model registry event, the block atlas's stitching and the entity renderers' building) and then starts the
// integrated server likewise.
package net.minecraftforge.fml.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * Unlike Forge, which finds mods in jars as well as in folders and orders them by their declared
 * dependencies, this host finds them only in folders on the class path and runs them in the order
 * the class files are walked.
 */
public final class StandInHost {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    private final File gameDirectory;
    private final Side side;
    private final List<Object> mods = new ArrayList<>();
    private MinecraftServer server;

    private StandInHost(File gameDirectory, Side side) {
        this.gameDirectory = gameDirectory;
        this.side = side;
    }

    /** Arguments: [client] [game folder]. */
    public static void main(String[] args) throws Exception {
        boolean client = args.length > 0 && "client".equals(args[0]);
        int folder = client ? 1 : 0;
        File gameDirectory = new File(args.length > folder ? args[folder] : "run");
        StandInHost host = client ? startClient(gameDirectory) : start(gameDirectory);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Unlike a dedicated server, which ticks by itself about twenty times a second, the world
        // here moves only when the console gets input: each non-blank line passes one tick, and a
        // blank line passes none.
        while ((line = input.readLine()) != null) {
            if (line.trim().isEmpty()) continue;
            host.run(line);
            // One server tick passes between console commands, so scheduled functions come due.
            host.server.func_71217_p();
        }
        host.stop();
    }

    /** Loads the mods as Forge would and starts the server side. */
    public static StandInHost start(File gameDirectory) throws Exception {
        StandInHost host = new StandInHost(gameDirectory, Side.SERVER);
        host.load();
        return host;
    }

    /** Loads the mods as Forge's client loader would and starts the integrated server. */
    public static StandInHost startClient(File gameDirectory) throws Exception {
        StandInHost host = new StandInHost(gameDirectory, Side.CLIENT);
        host.load();
        return host;
    }

    public MinecraftServer server() {
        return server;
    }

    /** Runs one command line from the server console; returns what the command manager returns. */
    public int run(String command) {
        return server.func_71187_D().func_71556_a(server, command);
    }

    public void stop() throws Exception {
        fire(new FMLServerStoppingEvent());
        server.func_71263_m();
        FMLCommonHandler.instance().setMinecraftServerInstance(null);
    }

    private void load() throws Exception {
        // A server's log shows the mods' info lines.
        Configurator.setRootLevel(Level.INFO);
        FMLCommonHandler.instance().setSide(side);
        // The client's game folder is the one it was started in.
        if (side == Side.CLIENT) net.minecraft.client.Minecraft.func_71410_x().field_71412_D = gameDirectory;
        List<String> modClasses = new ArrayList<>();
        List<String> subscribers = new ArrayList<>();
        for (Path root : roots()) scan(root, side, modClasses, subscribers);
        ClassLoader loader = StandInHost.class.getClassLoader();
        for (String name : modClasses) {
            Class<?> type = Class.forName(name, true, loader);
            Mod mod = type.getAnnotation(Mod.class);
            Object instance = type.getDeclaredConstructor().newInstance();
            mods.add(instance);
            Loader.instance().addMod(new ModContainer(mod.modid(), instance, mod.version()));
            for (Field field : type.getDeclaredFields()) {
                field.setAccessible(true);
                if (field.isAnnotationPresent(Mod.Instance.class)) field.set(null, instance);
                SidedProxy proxy = field.getAnnotation(SidedProxy.class);
                if (proxy != null) {
                    String proxyClass = side == Side.CLIENT ? proxy.clientSide() : proxy.serverSide();
                    field.set(null, Class.forName(proxyClass, true, loader).getDeclaredConstructor().newInstance());
                }
            }
            ForgeRegistry.activeModId = mod.modid();
        }
        for (String name : subscribers) MinecraftForge.EVENT_BUS.register(Class.forName(name, true, loader));
        System.out.println("[Stand-in host] Loaded mods: " + Loader.instance().getIndexedModList().keySet());

        for (Object mod : mods) {
            String modId = mod.getClass().getAnnotation(Mod.class).modid();
            call(mod, new FMLPreInitializationEvent(new File(gameDirectory, "config"), modId));
        }
        fireRegistry("blocks", ForgeRegistries.BLOCKS);
        fireRegistry("items", ForgeRegistries.ITEMS);
        fireRegistry("biomes", ForgeRegistries.BIOMES);
        fireRegistry("enchantments", ForgeRegistries.ENCHANTMENTS);
        // Minecraft's own mobs, registered first as the game's entity list does: by id and by class, with their 1.12.2 name and
        // number, so they save with their id and are found by it.
        for (String mob : ("5 wither_skeleton WitherSkeleton monster.EntityWitherSkeleton,23 husk Husk monster.EntityHusk,"
                + "27 zombie_villager ZombieVillager monster.EntityZombieVillager,28 skeleton_horse SkeletonHorse passive.EntitySkeletonHorse,"
                + "29 zombie_horse ZombieHorse passive.EntityZombieHorse,31 donkey Donkey passive.EntityDonkey,32 mule Mule passive.EntityMule,"
                + "34 evocation_illager EvocationIllager monster.EntityEvoker,35 vex Vex monster.EntityVex,"
                + "36 vindication_illager VindicationIllager monster.EntityVindicator,37 illusion_illager IllusionIllager monster.EntityIllusionIllager,"
                + "50 creeper Creeper monster.EntityCreeper,51 skeleton Skeleton monster.EntitySkeleton,54 zombie Zombie monster.EntityZombie,"
                + "55 slime Slime monster.EntitySlime,56 ghast Ghast monster.EntityGhast,57 zombie_pigman PigZombie monster.EntityPigZombie,"
                + "58 enderman Enderman monster.EntityEnderman,62 magma_cube LavaSlime monster.EntityMagmaCube,"
                + "63 ender_dragon EnderDragon boss.EntityDragon,64 wither WitherBoss boss.EntityWither,65 bat Bat passive.EntityBat,"
                + "66 witch Witch monster.EntityWitch,67 endermite Endermite monster.EntityEndermite,90 pig Pig passive.EntityPig,"
                + "91 sheep Sheep passive.EntitySheep,92 cow Cow passive.EntityCow,93 chicken Chicken passive.EntityChicken,"
                + "94 squid Squid passive.EntitySquid,95 wolf Wolf passive.EntityWolf,96 mooshroom MushroomCow passive.EntityMooshroom,"
                + "98 ocelot Ozelot passive.EntityOcelot,99 villager_golem VillagerGolem monster.EntityIronGolem,100 horse Horse passive.EntityHorse,"
                + "101 rabbit Rabbit passive.EntityRabbit,102 polar_bear PolarBear monster.EntityPolarBear,103 llama Llama passive.EntityLlama,"
                + "120 villager Villager passive.EntityVillager").split(",")) {
            String[] row = mob.split(" ");
            ResourceLocation id = new ResourceLocation("minecraft", row[1]);
            if (!ForgeRegistries.ENTITIES.containsKey(id)) {
                ForgeRegistries.ENTITIES.register(net.minecraftforge.fml.common.registry.EntityEntryBuilder.create()
                    .entity(Class.forName("net.minecraft.entity." + row[3], true, loader).asSubclass(net.minecraft.entity.Entity.class))
                    .id(id, Integer.parseInt(row[0])).name(row[2]).build());
            }
        }
        fireRegistry("entities", ForgeRegistries.ENTITIES);
        // Minecraft's own effects are registered before the mods', as the game does.
        Class.forName("net.minecraft.init.MobEffects", true, loader);
        fireRegistry("potions", ForgeRegistries.POTIONS);
        fireRegistry("potiontypes", ForgeRegistries.POTION_TYPES);
        fireRegistry("recipes", ForgeRegistries.RECIPES);
        fireRegistry("soundevents", ForgeRegistries.SOUND_EVENTS);
        fireRegistry("villagerprofessions", ForgeRegistries.VILLAGER_PROFESSIONS);
        if (side == Side.CLIENT) {
            // The client's models are registered after the registries, and its block atlas is stitched before init.
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.ModelRegistryEvent());
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.TextureStitchEvent.Pre(net.minecraft.client.Minecraft.func_71410_x().func_147117_R()));
            // The render manager is made next, and Forge builds every registered entity render factory into it.
            net.minecraft.client.Minecraft client = net.minecraft.client.Minecraft.func_71410_x();
            client.field_175616_W = new net.minecraft.client.renderer.entity.RenderManager();
            net.minecraftforge.fml.client.registry.RenderingRegistry.loadEntityRenderers(client.field_175616_W, client.field_175616_W.field_78729_o);
        }
        fire(new FMLInitializationEvent());
        fire(new FMLPostInitializationEvent());

        server = new MinecraftServer(gameDirectory);
        // The overworld, with its save folder (saved data, functions, predicates) under the game folder.
        File worldDirectory = new File(gameDirectory, "world");
        server.field_71305_c = new WorldServer[] {new WorldServer(server, () -> worldDirectory, new WorldInfo(), 0)};
        FMLCommonHandler.instance().setMinecraftServerInstance(server);
        fire(new FMLServerStartingEvent(server));
        System.out.println("[Stand-in host] Server started; reading commands from standard input");
    }

    private static <T extends net.minecraftforge.registries.IForgeRegistryEntry<T>> void fireRegistry(String name, IForgeRegistry<T> registry) {
        MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<>(new ResourceLocation("minecraft", name), registry));
    }

    private void fire(Object event) throws Exception {
        for (Object mod : mods) call(mod, event);
    }

    private static void call(Object mod, Object event) throws Exception {
        for (Method method : mod.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterCount() == 1
                    && method.getParameterTypes()[0].isInstance(event)) {
                method.setAccessible(true);
                method.invoke(mod, event);
            }
        }
    }

    /** The classes on the class path (but the stand-in's) that carry the annotation of the given descriptor. */
    public static List<String> classesAnnotated(String descriptor) throws IOException, URISyntaxException {
        List<String> found = new ArrayList<>();
        for (Path root : roots()) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String relative = root.relativize(file).toString().replace(File.separatorChar, '/');
                    if (!relative.endsWith(".class") || relative.startsWith("net/") || relative.startsWith("mezz/")) continue;
                    try (InputStream in = Files.newInputStream(file)) {
                        new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                            private String name;

                            @Override
                            public void visit(int version, int access, String className, String signature, String superName, String[] interfaces) {
                                this.name = className.replace('/', '.');
                            }

                            @Override
                            public AnnotationVisitor visitAnnotation(String annotation, boolean visible) {
                                if (descriptor.equals(annotation) && !found.contains(name)) found.add(name);
                                return null;
                            }
                        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                    }
                }
            }
        }
        return found;
    }

    private static Set<Path> roots() throws IOException, URISyntaxException {
        Set<Path> roots = new LinkedHashSet<>();
        Enumeration<URL> urls = StandInHost.class.getClassLoader().getResources("");
        for (URL url : Collections.list(urls)) {
            if ("file".equals(url.getProtocol())) roots.add(Paths.get(url.toURI()));
        }
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path path = Paths.get(entry);
            // Jar files on the class path are skipped, so a mod packed in a jar is never found.
            if (Files.isDirectory(path)) roots.add(path);
        }
        return roots;
    }

    private static void scan(Path root, Side side, List<String> modClasses, List<String> subscribers) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String relative = root.relativize(file).toString().replace(File.separatorChar, '/');
                if (!relative.endsWith(".class") || relative.startsWith("net/") || relative.startsWith("com/mojang/")
                        || relative.startsWith("mezz/") || relative.startsWith("crafttweaker/") || relative.startsWith("stanhebben/")) {
                    continue;
                }
                try (InputStream in = Files.newInputStream(file)) {
                    new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                        private String name;

                        @Override
                        public void visit(int version, int access, String className, String signature, String superName, String[] interfaces) {
                            this.name = className.replace('/', '.');
                        }

                        @Override
                        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                            if (MOD.equals(descriptor) && !modClasses.contains(name)) modClasses.add(name);
                            if (!SUBSCRIBER.equals(descriptor)) return null;
                            List<String> sides = new ArrayList<>();
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public AnnotationVisitor visitArray(String attribute) {
                                    return "value".equals(attribute) ? new AnnotationVisitor(Opcodes.ASM9) {
                                        @Override
                                        public void visitEnum(String ignored, String enumDescriptor, String value) {
                                            sides.add(value);
                                        }
                                    } : null;
                                }

                                @Override
                                public void visitEnum(String attribute, String enumDescriptor, String value) {
                                    if ("value".equals(attribute)) sides.add(value);
                                }

                                @Override
                                public void visitEnd() {
                                    // Each side subscribes only the classes meant for it.
                                    if ((sides.isEmpty() || sides.contains(side.name())) && !subscribers.contains(name)) subscribers.add(name);
                                }
                            };
                        }
                    }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                }
            }
        }
    }
}
