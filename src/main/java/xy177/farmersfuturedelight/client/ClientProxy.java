/*
 * Forms the client half of the sided proxy: it registers renderers and texture sprites, swaps
 * several vanilla screens, builds workstation screens by id, spawns particles, and applies state
 * that arrives from the server. Its preInit subscribes the instance to the Forge event bus, which
 * brings in the texture stitch, world load, GUI open and key input handlers. Most packet handlers
 * put their work off onto the client thread through onWorld and onEntity, which drop the update
 * when no client world is loaded, the player is in another dimension or the entity id is unknown
 * there. The spawn methods instead act at once on the world or entity they are handed.
 */
package xy177.farmersfuturedelight.client;

import java.util.function.Consumer;

import org.lwjgl.input.Keyboard;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiSleepMP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntityVex;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.EntityBat;
import net.minecraft.entity.passive.EntityMooshroom;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.monster.EntityZombieVillager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

import xy177.farmersfuturedelight.client.chat.FFDChatScreen;
import xy177.farmersfuturedelight.client.chat.FFDSleepChatScreen;
import xy177.farmersfuturedelight.client.particle.ParticleAgeLock;
import xy177.farmersfuturedelight.client.particle.ParticleBubbleColumnUp;
import xy177.farmersfuturedelight.client.particle.ParticleCampfireSmoke;
import xy177.farmersfuturedelight.client.particle.ParticleCherryLeaf;
import xy177.farmersfuturedelight.client.particle.ParticleCryingObsidian;
import xy177.farmersfuturedelight.client.particle.ParticleCurrentDown;
import xy177.farmersfuturedelight.client.particle.ParticleFallingNectar;
import xy177.farmersfuturedelight.client.particle.ParticleSoulFlame;
import xy177.farmersfuturedelight.client.particle.ParticleVibration;
import xy177.farmersfuturedelight.client.render.*;
import xy177.farmersfuturedelight.common.CommonProxy;
import xy177.farmersfuturedelight.common.block.BlockScaffolding;
import xy177.farmersfuturedelight.common.FFDLastDeathLocation;
import xy177.farmersfuturedelight.common.entity.*;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.FFDRedstoneWire;
import xy177.farmersfuturedelight.common.entity.FFDMooshroomData;
import xy177.farmersfuturedelight.common.registry.FFDVillagerTypes;
import xy177.farmersfuturedelight.common.registry.FFDZombieVillagerState;
import xy177.farmersfuturedelight.common.network.PacketMerchantState;
import xy177.farmersfuturedelight.common.inventory.ContainerLoom;
import xy177.farmersfuturedelight.common.inventory.ContainerLectern;
import xy177.farmersfuturedelight.common.tile.*;
import xy177.farmersfuturedelight.client.friends.FFDFriendsMenu;

/**
 * The client's proxy: opens the screens, draws the particles and applies the state that the
 * server sends.
 */
public class ClientProxy extends CommonProxy {
    @Override
    public void preInit(FMLPreInitializationEvent event) {
        // Entity renderers are registered before the client builds its render manager.
        RenderingRegistry.registerEntityRenderingHandler(EntityAllay.class, RenderAllay::new);
        RenderingRegistry.registerEntityRenderingHandler(EntityCamel.class, RenderCamel::new);
        RenderingRegistry.registerEntityRenderingHandler(EntityCat.class, RenderCat::new);
        // EntityBat is a vanilla class, so this renderer takes the place of the default bat
        // renderer; the same holds for EntityVex below.
        RenderingRegistry.registerEntityRenderingHandler(EntityBat.class, RenderCaveBat::new);
        RenderingRegistry.registerEntityRenderingHandler(EntityCrossbowArrow.class, RenderCrossbowArrow::new);
        RenderingRegistry.registerEntityRenderingHandler(EntityFox.class, RenderFox::new);
        RenderingRegistry.registerEntityRenderingHandler(EntityFrog.class, RenderFrog::new);
        RenderingRegistry.registerEntityRenderingHandler(EntityFutureBoat.class, RenderFutureBoat::new);
        RenderingRegistry.registerEntityRenderingHandler(EntityHoglin.class, RenderHoglin::new);
        RenderingRegistry.registerEntityRenderingHandler(EntityVex.class, RenderModernVex::new);
        RenderingRegistry.registerEntityRenderingHandler(EntityPanda.class, RenderPanda::new);
        RenderingRegistry.registerEntityRenderingHandler(EntityPiglin.class, RenderPiglin::new);
        RenderingRegistry.registerEntityRenderingHandler(EntityPillager.class, RenderPillager::new);
        RenderingRegistry.registerEntityRenderingHandler(EntityRavager.class, RenderRavager::new);
        RenderingRegistry.registerEntityRenderingHandler(EntitySniffer.class, RenderSniffer::new);
        RenderingRegistry.registerEntityRenderingHandler(EntityStrider.class, RenderStrider::new);
        RenderingRegistry.registerEntityRenderingHandler(EntityTadpole.class, RenderTadpole::new);
        RenderingRegistry.registerEntityRenderingHandler(EntityThrownTrident.class, RenderThrownTrident::new);
        RenderingRegistry.registerEntityRenderingHandler(EntityTraderLlama.class, RenderTraderLlama::new);
        RenderingRegistry.registerEntityRenderingHandler(EntityWanderingTrader.class, RenderWanderingTrader::new);
        RenderingRegistry.registerEntityRenderingHandler(EntityWarden.class, RenderWarden::new);
        // Subscribes this instance, so the non-static handlers below receive events; this happens
        // only on the client.
        MinecraftForge.EVENT_BUS.register(this);
    }

    @Override
    public void init(FMLInitializationEvent event) {
        // Special renderers are bound in init, after the tile entities were registered during
        // common pre-init.
        ClientRegistry.bindTileEntitySpecialRenderer(TileEntityBell.class, new RenderBell());
        ClientRegistry.bindTileEntitySpecialRenderer(TileEntityBrushable.class, new RenderBrushableContents());
        ClientRegistry.bindTileEntitySpecialRenderer(TileEntityCampfire.class, new RenderCampfireContents());
        ClientRegistry.bindTileEntitySpecialRenderer(TileEntityDecoratedPot.class, new RenderDecoratedPot());
        ClientRegistry.bindTileEntitySpecialRenderer(TileEntityLectern.class, new RenderLecternBook());
        ClientRegistry.bindTileEntitySpecialRenderer(TileEntityPiglinHead.class, new RenderPiglinHead());
        FFDModernMenus.install();
        FFDCreativeInventory.install();
        FFDLoadingScreens.install();
        FFDFriendsMenu.install();
        // Tells the needle whether the lodestone block exists, since FFDBlocks.LODESTONE may be
        // null.
        FFDLodestoneNeedle.install(FFDBlocks.LODESTONE != null);
    }

    /** The particles' sprites, which no block or item model names, are added to the block atlas. */
    private static final String[] PARTICLE_SPRITES = {"age_lock_glint", "bubble", "glint", "drip_hang", "drip_fall",
            "drip_land", "soul_fire_flame"};

    /**
     * Each sprite is added under particle/ in the mod's namespace; the smoke loop adds big_smoke_0
     * through big_smoke_11.
     */
    @SubscribeEvent
    public void stitchParticles(TextureStitchEvent.Pre event) {
        ParticleCherryLeaf.stitchSprites(event.getMap());
        ParticleVibration.stitchSprites(event.getMap());
        for (String sprite : PARTICLE_SPRITES)
            event.getMap().func_174942_a(new ResourceLocation("farmers_future_delight", "particle/" + sprite));
        // The campfire smoke picks one of twelve puffs.
        for (int i = 0; i < 12; i++)
            event.getMap().func_174942_a(new ResourceLocation("farmers_future_delight", "particle/big_smoke_" + i));
    }

    /** Each client world gets a listener for the mod's own world events. */
    @SubscribeEvent
    public void listenToWorldEvents(WorldEvent.Load event) {
        if (event.getWorld().field_72995_K) event.getWorld().func_72954_a(new FFDClientWorldEvents(event.getWorld()));
    }

    /**
     * The chat screens get the command autocomplete, the sign and book screens the modern editors;
     * the immediate respawn rule skips the death screen.
     */
    @SubscribeEvent
    public void replaceScreens(GuiOpenEvent event) {
        GuiScreen gui = event.getGui();
        // A null gui means a screen is closing, so there is nothing to replace.
        if (gui == null) return;
        // An exact class match, not instanceof, leaves subclasses of GuiChat untouched; the sleep
        // screen check below works the same way.
        if (gui.getClass() == GuiChat.class) {
            event.setGui(new FFDChatScreen((GuiChat) gui));
        } else if (gui.getClass() == GuiSleepMP.class) {
            event.setGui(new FFDSleepChatScreen());
        }
        else if (gui instanceof net.minecraft.client.gui.inventory.GuiEditSign) {
            // Unlike the chat checks, instanceof here also replaces subclasses of the sign screen;
            // the editor receives a private value read from the old screen by its field name.
            event.setGui(new GuiSignEditor(ObfuscationReflectionHelper.getPrivateValue(net.minecraft.client.gui.inventory.GuiEditSign.class,
                    (net.minecraft.client.gui.inventory.GuiEditSign) gui, "field_146848_f"), false));
        }
        else if (gui.getClass() == net.minecraft.client.gui.GuiScreenBook.class
                && ObfuscationReflectionHelper.<Boolean, net.minecraft.client.gui.GuiScreenBook>getPrivateValue(net.minecraft.client.gui.GuiScreenBook.class, (net.minecraft.client.gui.GuiScreenBook) gui, "field_146475_i")) {
            // This branch runs only when the book screen's private flag in the condition is true;
            // otherwise the vanilla book screen opens unchanged.
            Minecraft mc = Minecraft.func_71410_x();
            event.setGui(new GuiWritableBookEditor(mc.field_71439_g, ObfuscationReflectionHelper.getPrivateValue(net.minecraft.client.gui.GuiScreenBook.class,
                    (net.minecraft.client.gui.GuiScreenBook) gui, "field_146474_h")));
        }
        else if (gui.getClass() == net.minecraft.client.gui.inventory.GuiInventory.class
                && Minecraft.func_71410_x().field_71439_g.func_184187_bx() instanceof EntityChestBoat) {
            // Riding a chest boat, the inventory key asks the server to open the boat's chest instead.
            xy177.farmersfuturedelight.common.network.FFDNetwork.CHANNEL.sendToServer(new xy177.farmersfuturedelight.common.network.PacketChestBoatInventory());
            // Clearing the gui stops the player inventory from opening while the server opens the
            // boat's chest.
            event.setGui(null);
        }
        else if (gui instanceof net.minecraft.client.gui.GuiGameOver && FFDClientGameRules.immediateRespawn()) {
            // With the immediate respawn rule the death screen is skipped and the player respawns at once.
            Minecraft.func_71410_x().field_71439_g.func_71004_bE();
            // The respawn call comes first, then the death screen is dropped so it never shows.
            event.setGui(null);
        }
    }

    /** F3 + F4 opens the game mode switcher. */
    @SubscribeEvent
    public void debugKeys(InputEvent.KeyInputEvent event) {
        // Acts only on key presses, not releases, while F3 is held, so each pressed key is
        // forwarded, the F3 press included.
        if (Keyboard.getEventKeyState() && Keyboard.isKeyDown(Keyboard.KEY_F3)) {
            FFDGameModeSwitcher.handleDebugKey(Keyboard.getEventKey());
        }
    }

    @Override
    public Object getWorkstationGui(int id, EntityPlayer player, World world, BlockPos pos) {
        TileEntity tile = world.func_175625_s(pos);
        // The id picks the screen. Each tile-backed case checks the tile's type and returns null
        // on a mismatch or an empty position, so no screen opens, while the loom (4) and smithing
        // table (6) are built from the world and position alone.
        switch (id) {
            case 0: return tile instanceof TileEntityCookingFurnace ? new GuiCookingFurnace(player.field_71071_by, (TileEntityCookingFurnace) tile) : null;
            case 1: return tile instanceof TileEntityStonecutter ? new GuiStonecutter(player.field_71071_by, (TileEntityStonecutter) tile) : null;
            case 2: return tile instanceof TileEntityGrindstone ? new GuiGrindstone(player.field_71071_by, (TileEntityGrindstone) tile) : null;
            case 3: return tile instanceof TileEntityCartographyTable ? new GuiCartographyTable(player.field_71071_by, (TileEntityCartographyTable) tile) : null;
            case 4: return new GuiLoom(new ContainerLoom(player.field_71071_by, world, pos));
            case 5: return tile instanceof TileEntityLectern ? new GuiLecternBook(player, new ContainerLectern((TileEntityLectern) tile)) : null;
            case 6: return new GuiSmithingTable(player.field_71071_by, world, pos);
            default: return null;
        }
    }

    @Override
    public boolean isHoldingScaffolding() {
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        // Before a player exists, for example on the title screen, the answer is false.
        if (player == null) return false;
        // Checks every hand, so scaffolding in either hand counts; an empty hand or any item whose
        // block is not a BlockScaffolding fails the test.
        for (EnumHand hand : EnumHand.values()) {
            ItemStack held = player.func_184586_b(hand);
            if (net.minecraft.block.Block.func_149634_a(held.func_77973_b()) instanceof BlockScaffolding) return true;
        }
        return false;
    }

    @Override
    public boolean isRedstoneDot(BlockPos pos) {
        WorldClient world = Minecraft.func_71410_x().field_71441_e;
        // Without a loaded world no position is a dot.
        return world != null && FFDRedstoneWire.isDot(world, pos);
    }

    @Override
    public void openJigsaw(TileEntity jigsaw) {
        // The caller must pass a TileEntityJigsaw, since any other tile throws ClassCastException
        // at this cast.
        Minecraft.func_71410_x().func_147108_a(new GuiJigsawEditor((TileEntityJigsaw) jigsaw));
    }

    @Override
    public void handleAgeLockState(int dimension, int entityId, boolean locked, int timer) {
        onEntity(dimension, entityId, entity -> {
            // Entities that are not living are skipped silently.
            if (entity instanceof EntityLivingBase) FFDAgeLock.applyState((EntityLivingBase) entity, locked, timer);
        });
    }

    @Override
    public void handleCookingBook(NBTTagCompound data) {
        Minecraft.func_71410_x().func_152344_a(() -> GuiCookingFurnace.receiveBook(data));
    }

    @Override
    public void handleDrownedConverting(int dimension, int entityId, boolean converting) {
        onEntity(dimension, entityId, entity -> {
            // The client keeps the same countdown tag as the server while the zombie converts.
            if (!(entity instanceof EntityZombie)) return;
            // Each start resets the tag to 300; ending removes the key instead of zeroing it.
            if (converting) entity.getEntityData().func_74768_a("FFDDrownedConversionTime", 300);
            else entity.getEntityData().func_82580_o("FFDDrownedConversionTime");
        });
    }

    @Override
    public void handleImmediateRespawnRule(boolean enabled) {
        Minecraft.func_71410_x().func_152344_a(() -> FFDClientGameRules.setImmediateRespawn(enabled));
    }

    @Override
    public void handleLastDeathLocation(int dimension, BlockPos pos) {
        Minecraft mc = Minecraft.func_71410_x();
        mc.func_152344_a(() -> {
            // The player is checked when the task runs, not when the packet came in, because it
            // may be gone by then.
            if (mc.field_71439_g != null) FFDLastDeathLocation.set(mc.field_71439_g, dimension, pos);
        });
    }

    @Override
    public void handleMapDecorations(String mapName, NBTTagCompound decorations) {
        Minecraft.func_71410_x().func_152344_a(() -> FFDMapDecorationRenderer.receive(mapName, decorations));
    }

    @Override
    public void handleMerchantState(IMessage message) {
        // The message must be a PacketMerchantState, or the cast throws on the client thread.
        Minecraft.func_71410_x().func_152344_a(() -> GuiModernMerchant.receive((PacketMerchantState) message));
    }

    @Override
    public void handleMooshroomState(int dimension, int entityId, boolean brown) {
        onEntity(dimension, entityId, entity -> {
            if (entity instanceof EntityMooshroom) FFDMooshroomData.setBrown((EntityMooshroom) entity, brown);
        });
    }

    /** The local player is knocked back by a ravager's roar as the server does to everyone near it. */
    @Override
    public void handleRavagerRoar(Entity ravager) {
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        // Runs without scheduling, and only for a ravager in the player's own world whose distance
        // value to the player is at most 16.0.
        if (player != null && ravager instanceof EntityRavager && player.field_70170_p == ravager.field_70170_p
                && player.func_70068_e(ravager) <= 16.0D) {
            ((EntityRavager) ravager).applyClientRoarKnockback(player);
        }
    }

    @Override
    public void handleRedstoneDots(int dimension, int chunkX, int chunkZ, long[] positions) {
        Minecraft mc = Minecraft.func_71410_x();
        mc.func_152344_a(() -> {
            WorldClient world = mc.field_71441_e;
            // Chunk data for another dimension is dropped, not stored.
            if (world != null && world.field_73011_w.getDimension() == dimension) FFDRedstoneWire.apply(world, chunkX, chunkZ, positions);
        });
    }

    /**
     * Sculk effects: -2 a shriek, -1 a catalyst bloom, 0 a charge popping, any other value a charge
     * spreading, whose count sits above the low six face bits.
     */
    @Override
    public void handleSculkParticles(int dimension, BlockPos pos, int effect) {
        onWorld(dimension, world -> {
            // Particles are centred on the block, half a block in from its corner on each axis.
            double x = pos.func_177958_n() + 0.5D, y = pos.func_177956_o() + 0.5D, z = pos.func_177952_p() + 0.5D;
            if (effect == -2) {
                // Ten particles stacked 0.2 apart, starting half a block above the centre, which
                // takes the top one 2.3 above it.
                for (int i = 0; i < 10; i++) world.func_175688_a(EnumParticleTypes.SPELL, x, y + 0.5D + i * 0.2D, z, 0.0D, 0.0D, 0.0D);
            } else if (effect == -1) {
                // Fifteen soul flames, scattered around the centre by Gaussian offsets of scale
                // 0.3, 0.6 above it.
                for (int i = 0; i < 15; i++)
                    Minecraft.func_71410_x().field_71452_i.func_78873_a(ParticleSoulFlame.create(world, x + world.field_73012_v.nextGaussian() * 0.3D, y + 0.6D, z + world.field_73012_v.nextGaussian() * 0.3D));
            } else {
                // The count comes from the bits above the low six. For example, effect 329 (5 × 64
                // + 9) gives 5 particles, while effect 9 gives 0, which is raised to 1; other
                // negative values such as -3 shift to -1 and also give 1.
                int count = effect == 0 ? 3 : Math.max(1, effect >> 6);
                // For SPELL_MOB the three speed arguments act as the particle's colour rather than
                // its motion.
                for (int i = 0; i < count; i++)
                    world.func_175688_a(EnumParticleTypes.SPELL_MOB, x + world.field_73012_v.nextGaussian() * 0.25D, y, z + world.field_73012_v.nextGaussian() * 0.25D, 0.05D, 0.2D, 0.35D);
            }
        });
    }

    /** The sonic boom is a line of burst particles along the warden's beam. */
    @Override
    public void handleSonicBoom(int dimension, Vec3d start, Vec3d direction) {
        onWorld(dimension, world -> {
            // Steps 1 to 15 put fifteen bursts along the direction scaled by each step, none at
            // the start point itself; with a unit direction they fall one block apart.
            for (int step = 1; step < 16; step++) {
                Vec3d at = start.func_178787_e(direction.func_186678_a(step));
                world.func_175688_a(EnumParticleTypes.EXPLOSION_NORMAL, at.field_72450_a, at.field_72448_b, at.field_72449_c, 0.0D, 0.0D, 0.0D);
            }
        });
    }

    @Override
    public void handleVibration(int dimension, Vec3d origin, BlockPos target, int ticks) {
        // The vibration travels from the origin to the centre of the target block, over the given
        // number of ticks.
        onWorld(dimension, world -> Minecraft.func_71410_x().field_71452_i.func_78873_a(
                new ParticleVibration(world, origin, new Vec3d(target).func_72441_c(0.5D, 0.5D, 0.5D), ticks)));
    }

    @Override
    public void handleVillagerState(int dimension, int entityId, NBTTagCompound state) {
        onEntity(dimension, entityId, entity -> {
            // Villagers and zombie villagers each take the state through their own receiver; any
            // other entity ignores it.
            if (entity instanceof EntityVillager) FFDVillagerTypes.receiveClientState((EntityVillager) entity, state);
            else if (entity instanceof EntityZombieVillager) FFDZombieVillagerState.receiveClientState((EntityZombieVillager) entity, state);
        });
    }

    @Override
    public void spawnAgeLockParticle(Entity entity, boolean locked) {
        // Non-living entities get no particle.
        if (entity instanceof EntityLivingBase)
            Minecraft.func_71410_x().field_71452_i.func_78873_a(new ParticleAgeLock((EntityLivingBase) entity, locked));
    }

    @Override
    public void spawnBubbleColumnParticle(World world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, boolean whirlpool) {
        // The whirlpool flag chooses a downward current; otherwise the rising bubble keeps the
        // given speeds.
        Minecraft.func_71410_x().field_71452_i.func_78873_a(whirlpool ? ParticleCurrentDown.create(world, x, y, z)
                : ParticleBubbleColumnUp.create(world, x, y, z, xSpeed, ySpeed, zSpeed));
    }

    @Override
    public void spawnCampfireSmoke(World world, double x, double y, double z, boolean signalFire) {
        Minecraft.func_71410_x().field_71452_i.func_78873_a(ParticleCampfireSmoke.create(world, x, y, z, signalFire));
    }

    @Override
    public void spawnCherryLeafParticle(World world, double x, double y, double z) {
        // The particle class adds its own particle, with the world's random for variation.
        ParticleCherryLeaf.spawn(world, x, y, z, world.field_73012_v);
    }

    @Override
    public void spawnCryingObsidianParticle(World world, double x, double y, double z) {
        Minecraft.func_71410_x().field_71452_i.func_78873_a(ParticleCryingObsidian.create(world, x, y, z));
    }

    /** A drop of nectar falling from under the bee. */
    @Override
    public void spawnFallingNectarParticle(Entity bee) {
        // The drop starts within 0.3 of the bee's centre on x and z, at half the bee's height.
        Minecraft.func_71410_x().field_71452_i.func_78873_a(ParticleFallingNectar.create(bee.field_70170_p,
                bee.field_70165_t + (bee.field_70170_p.field_73012_v.nextDouble() - 0.5D) * 0.6D, bee.field_70163_u + bee.field_70131_O * 0.5D,
                bee.field_70161_v + (bee.field_70170_p.field_73012_v.nextDouble() - 0.5D) * 0.6D));
    }

    /** Glow ink: a puff of bright green sparks around the squid. */
    @Override
    public void spawnGlowInkParticles(Entity squid) {
        // Thirty sparks spread over the squid's width and height, each drifting up at 0.1, whereas
        // the single glow particle below has no motion.
        for (int i = 0; i < 30; i++) {
            squid.field_70170_p.func_175688_a(EnumParticleTypes.VILLAGER_HAPPY,
                    squid.field_70165_t + (squid.field_70170_p.field_73012_v.nextDouble() - 0.5D) * squid.field_70130_N,
                    squid.field_70163_u + squid.field_70170_p.field_73012_v.nextDouble() * squid.field_70131_O,
                    squid.field_70161_v + (squid.field_70170_p.field_73012_v.nextDouble() - 0.5D) * squid.field_70130_N, 0.0D, 0.1D, 0.0D);
        }
    }

    @Override
    public void spawnGlowParticle(Entity squid) {
        squid.field_70170_p.func_175688_a(EnumParticleTypes.VILLAGER_HAPPY,
                squid.field_70165_t + (squid.field_70170_p.field_73012_v.nextDouble() - 0.5D) * squid.field_70130_N,
                squid.field_70163_u + squid.field_70170_p.field_73012_v.nextDouble() * squid.field_70131_O,
                squid.field_70161_v + (squid.field_70170_p.field_73012_v.nextDouble() - 0.5D) * squid.field_70130_N, 0.0D, 0.0D, 0.0D);
    }

    /** Portal particles drifting upward, out of the anchor rather than into it. */
    @Override
    public void spawnReversePortalParticle(World world, double x, double y, double z, double speed) {
        // Only the vertical speed is set, so the particle leaves with no sideways motion.
        world.func_175688_a(EnumParticleTypes.PORTAL, x, y, z, 0.0D, speed, 0.0D);
    }

    @Override
    public void spawnSoulFlameParticle(World world, double x, double y, double z) {
        Minecraft.func_71410_x().field_71452_i.func_78873_a(ParticleSoulFlame.create(world, x, y, z));
    }

    /** Soul speed: a soul rising from the ground under the entity's feet. */
    @Override
    public void spawnSoulParticle(Entity entity) {
        // The soul starts 0.1 above the entity's feet, anywhere within its width on x and z.
        Minecraft.func_71410_x().field_71452_i.func_78873_a(ParticleSoulFlame.create(entity.field_70170_p,
                entity.field_70165_t + (entity.field_70170_p.field_73012_v.nextDouble() - 0.5D) * entity.field_70130_N,
                entity.field_70163_u + 0.1D, entity.field_70161_v + (entity.field_70170_p.field_73012_v.nextDouble() - 0.5D) * entity.field_70130_N));
    }

    /** Runs on the client thread with the client world, if the player is in that dimension. */
    private static void onWorld(int dimension, Consumer<WorldClient> action) {
        // The dimension is checked when the task runs, so a dimension change between packet and
        // task drops the update.
        Minecraft mc = Minecraft.func_71410_x();
        mc.func_152344_a(() -> {
            WorldClient world = mc.field_71441_e;
            if (world != null && world.field_73011_w.getDimension() == dimension) action.accept(world);
        });
    }

    private static void onEntity(int dimension, int entityId, Consumer<Entity> action) {
        onWorld(dimension, world -> {
            // An id with no entity in the current world drops the update silently.
            Entity entity = world.func_73045_a(entityId);
            if (entity != null) action.accept(entity);
        });
    }
}
