// Stand-in for Minecraft 1.12.2's net.minecraft.world.DimensionType: only what the mod calls, doing the least that lets it run.
// Vanilla's is an enum that Forge extends at run time; the stand-in is a class so register can add types.
package net.minecraft.world;

public final class DimensionType {
    public static final DimensionType OVERWORLD = new DimensionType(0, "overworld", "", WorldProviderSurface.class);
    public static final DimensionType NETHER = new DimensionType(-1, "the_nether", "_nether", WorldProviderHell.class);
    private final int id;
    private final String name;
    private final String suffix;
    private final Class<? extends WorldProvider> providerClass;

    private DimensionType(int id, String name, String suffix, Class<? extends WorldProvider> providerClass) {
        this.id = id;
        this.name = name;
        this.suffix = suffix;
        this.providerClass = providerClass;
    }

    public int func_186068_a() {
        return id;
    }

    public String func_186065_b() {
        return name;
    }

    public String func_186067_c() {
        return suffix;
    }

    public WorldProvider func_186070_d() {
        try {
            return providerClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot create provider for " + name, exception);
        }
    }

    // Forge: adds a dimension type.
    public static DimensionType register(String name, String suffix, int id, Class<? extends WorldProvider> provider, boolean keepLoaded) {
        // Ignores keepLoaded and keeps no list, unlike Forge, which adds an enum constant.
        return new DimensionType(id, name, suffix, provider);
    }
}
