/*
 * Installs custom dispenser behaviours in the vanilla dispense-behaviour registry. Dispensers can
 * then saddle and equip mounts, grow plants underwater, fill and empty bottles and buckets, shear
 * mobs and hives, fire angled rockets, light campfires, charge respawn anchors and place boats.
 * Most registrations first read the behaviour already stored for an item and keep it as a
 * fallback. The new handler checks the block or entities directly in front of the dispenser and
 * hands the dispense back to that fallback when its own case does not apply. Because of this
 * chaining, the order of calls in register matters. Shared helpers use up one item and store or
 * eject any leftover, wear down shears, and compute the facing value for the dispenser smoke
 * effect.
 */
package xy177.farmersfuturedelight.common;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDispenser;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.dispenser.BehaviorDefaultDispenseItem;
import net.minecraft.dispenser.IBehaviorDispenseItem;
import net.minecraft.dispenser.IBlockSource;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityFireworkRocket;
import net.minecraft.entity.passive.AbstractChestHorse;
import net.minecraft.entity.passive.AbstractHorse;
import net.minecraft.entity.passive.EntityLlama;
import net.minecraft.entity.passive.EntityMule;
import net.minecraft.entity.passive.EntityPig;
import net.minecraft.entity.passive.HorseArmorType;
import net.minecraft.init.Blocks;
import net.minecraft.init.Enchantments;
import net.minecraft.init.Items;
import net.minecraft.init.PotionTypes;
import net.minecraft.init.SoundEvents;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.PotionUtils;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityDispenser;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.IShearable;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.block.BlockBeehive;
import xy177.farmersfuturedelight.common.block.BlockCampfire;
import xy177.farmersfuturedelight.common.block.BlockMud;
import xy177.farmersfuturedelight.common.block.BlockPowderSnow;
import xy177.farmersfuturedelight.common.block.BlockRespawnAnchor;
import xy177.farmersfuturedelight.common.entity.EntityStrider;
import xy177.farmersfuturedelight.common.item.ItemAxolotlBucket;
import xy177.farmersfuturedelight.common.item.ItemFishBucket;
import xy177.farmersfuturedelight.common.item.ItemFutureBoat;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.tile.TileEntityBeehive;
import xy177.farmersfuturedelight.core.FFDFireworkHooks;

/**
 * Static-only holder: the private constructor prevents instances, and register is the only public
 * method.
 */
public final class FFDDispenserBehaviors {

    private FFDDispenserBehaviors() {
    }

    /**
     * Runs every registration once, in a fixed order. Calling it a second time would wrap each
     * chained handler around its own earlier copy, because each one reads the behaviour currently
     * stored for its item. Only content already registered when it runs is considered.
     */
    public static void register() {
        registerStriderSaddle();
        registerMountEquipment();
        registerUnderwaterBonemeal();
        registerWaterBottles();
        registerMudConversion();
        registerShearing();
        registerFireworks();
        registerCampfireIgnition();
        registerRespawnAnchorCharge();
        registerBoats();
        // Each of these buckets gets a handler only when its item is registered. The cast requires
        // every listed item to be an ItemFishBucket.
        for (Item item : new Item[] {
            FFDItems.COD_BUCKET,FFDItems.SALMON_BUCKET,
            FFDItems.PUFFERFISH_BUCKET,FFDItems.TROPICAL_FISH_BUCKET,FFDItems.TADPOLE_BUCKET
        }) {
            if (FFDItems.isItemRegistered(item)) {
                registerFishBucket((ItemFishBucket) item);
            }
        }
        // Hive harvesting is added if either hive block exists. These are the same items that
        // registerShearing and registerWaterBottles configured above, so those handlers become the
        // fallback whenever the target is not a hive.
        if (FFDItems.isBlockRegistered(FFDBlocks.BEE_NEST) || FFDItems.isBlockRegistered(FFDBlocks.BEEHIVE)) {
            registerBeehiveHarvest(Items.field_151097_aZ, true);
            registerBeehiveHarvest(Items.field_151069_bo, false);
        }
        if (FFDItems.isItemRegistered(FFDItems.AXOLOTL_BUCKET)) {
            // Empties the axolotl bucket into the block in front and spawns the axolotl described
            // by the stack. If placement fails, it falls back to plain ejection.
            BlockDispenser.field_149943_a.func_82595_a(FFDItems.AXOLOTL_BUCKET, new BehaviorDefaultDispenseItem() {
                @Override
                protected ItemStack func_82487_b(IBlockSource source, ItemStack stack) {
                    EnumFacing facing = source.func_189992_e().func_177229_b(BlockDispenser.field_176441_a);
                    BlockPos position = source.func_180699_d().func_177972_a(facing);
                    World world = source.func_82618_k();
                    // The copy is taken before the stack is shrunk, so spawnAxolotl receives the
                    // bucket as it was before use.
                    ItemStack full = stack.func_77946_l();
                    // If the contents cannot be placed at the target, the default behaviour ejects
                    // the bucket as an item instead.
                    if (!((ItemAxolotlBucket) FFDItems.AXOLOTL_BUCKET).func_180616_a(null, world, position)) {
                        return super.func_82487_b(source, stack);
                    }

                    // The axolotl is spawned only when the world is not the remote side; the
                    // placement and item use above and below happen either way.
                    if (!world.field_72995_K) {
                        ItemAxolotlBucket.spawnAxolotl(world, position, full);
                    }

                    stack.func_190918_g(1);
                    // When a single bucket was used, the slot becomes the empty bucket item. With
                    // a larger stack, the shrunk stack is returned unchanged.
                    return stack.func_190926_b() ? new ItemStack(Items.field_151133_ar) : stack;
                }
            });
        }
        // Both the block and its bucket must resolve to something usable. Otherwise none of the
        // powder snow handlers, including the empty-bucket wrapper below, are installed.
        Block powderSnow = FFDItems.effectiveBlock(FFDBlocks.POWDER_SNOW);
        ItemStack powderSnowBucket = FFDItems.effectiveStack(FFDItems.POWDER_SNOW_BUCKET);
        if (powderSnow != null && !powderSnowBucket.func_190926_b()) {
            if (FFDItems.isItemRegistered(FFDItems.POWDER_SNOW_BUCKET)) {
                // A full powder snow bucket places the block in front of the dispenser and plays
                // the empty sound.
                BlockDispenser.field_149943_a.func_82595_a(FFDItems.POWDER_SNOW_BUCKET, new BehaviorDefaultDispenseItem() {
                    @Override
                    protected ItemStack func_82487_b(IBlockSource source, ItemStack stack) {
                        EnumFacing facing = source.func_189992_e().func_177229_b(BlockDispenser.field_176441_a);
                        BlockPos position = source.func_180699_d().func_177972_a(facing);
                        World world = source.func_82618_k();
                        // Placeability is checked against the dispenser's facing with no placing
                        // entity. On failure, the bucket is ejected by the default behaviour.
                        if (!world.func_190527_a(powderSnow, position, true, facing, null)) {
                            return super.func_82487_b(source, stack);
                        }

                        // The block is set with flag 3 before the sound plays and one bucket is
                        // used. The leftover logic matches the axolotl handler.
                        world.func_180501_a(position, powderSnow.func_176223_P(), 3);
                        world.func_184133_a(null, position, FFDSounds.BUCKET_EMPTY_POWDER_SNOW, SoundCategory.BLOCKS,
                                1.0F, 1.0F);
                        stack.func_190918_g(1);
                        return stack.func_190926_b() ? new ItemStack(Items.field_151133_ar) : stack;
                    }
                });
            }
            // Captures the bucket behaviour that is current at this point before replacing it. Any
            // target other than powder snow keeps that earlier handling.
            IBehaviorDispenseItem previousBucketBehavior = BlockDispenser.field_149943_a.func_82594_a(Items.field_151133_ar);
            BlockDispenser.field_149943_a.func_82595_a(Items.field_151133_ar, new IBehaviorDispenseItem() {
                // Used only to eject a filled bucket that does not fit back into the dispenser.
                private final BehaviorDefaultDispenseItem fallback = new BehaviorDefaultDispenseItem();

                @Override
                public ItemStack func_82482_a(IBlockSource source, ItemStack stack) {
                    EnumFacing facing = source.func_189992_e().func_177229_b(BlockDispenser.field_176441_a);
                    BlockPos position = source.func_180699_d().func_177972_a(facing);
                    World world = source.func_82618_k();
                    if (world.func_180495_p(position).func_177230_c() != powderSnow) {
                        return previousBucketBehavior.func_82482_a(source, stack);
                    }

                    // destroyPowderSnow must report success before anything is consumed. A false
                    // result also defers to the earlier bucket handler, so no sound, event or item
                    // change happens here.
                    if (!BlockPowderSnow.destroyPowderSnow(world, position, powderSnow)) {
                        return previousBucketBehavior.func_82482_a(source, stack);
                    }

                    world.func_184133_a(null, position, FFDSounds.BUCKET_FILL_POWDER_SNOW, SoundCategory.BLOCKS, 1.0F, 1.0F);
                    // Success event 1000 and the directional smoke both play at the dispenser
                    // itself, not at the target.
                    world.func_175718_b(1000, source.func_180699_d(), 0);
                    world.func_175718_b(2000, source.func_180699_d(), particleData(facing));
                    stack.func_190918_g(1);
                    // A fresh copy of the filled bucket is made each time. If the last empty
                    // bucket was just used, that copy takes over the slot directly.
                    ItemStack filled = powderSnowBucket.func_77946_l();
                    if (stack.func_190926_b()) {
                        return filled;
                    }

                    // No room in the dispenser: drop the filled bucket out in front of it
                    if (((TileEntityDispenser) source.func_150835_j()).func_146019_a(filled) < 0) {
                        this.fallback.func_82482_a(source, filled);
                    }

                    return stack;
                }
            });
            return;
        }
    }

    /**
     * Each registered future boat gets a handler that spawns its boat entity on water in front of
     * the dispenser.
     */
    private static void registerBoats() {
        for (Item item : FFDItems.FUTURE_BOATS) {
            if (FFDItems.isItemRegistered(item)) {
                ItemFutureBoat boat = (ItemFutureBoat) item;
                BlockDispenser.field_149943_a.func_82595_a(item, new BehaviorDefaultDispenseItem() {
                    @Override
                    protected ItemStack func_82487_b(IBlockSource source, ItemStack stack) {
                        EnumFacing facing = source.func_189992_e().func_177229_b(BlockDispenser.field_176441_a);
                        BlockPos position = source.func_180699_d().func_177972_a(facing);
                        World world = source.func_82618_k();
                        double yOffset;
                        // If the target holds water, as reported by WaterloggedBlockApi, the spawn
                        // point is raised a full block. Otherwise the target must be air with
                        // water directly below, and no lift is applied. Any other case ejects the
                        // boat as an item.
                        if (WaterloggedBlockApi.getFluidState(world, position).func_185904_a() == Material.field_151586_h) {
                            yOffset = 1.0D;
                        } else {
                            if (!world.func_175623_d(position) || WaterloggedBlockApi.getFluidState(world, position.func_177977_b()).func_185904_a() != Material.field_151586_h) {
                                return super.func_82487_b(source, stack);
                            }

                            yOffset = 0.0D;
                        }

                        // Example: a dispenser at x 10.5 facing east spawns at x 11.75. Facing up
                        // from y 64.5 with water in front, the boat spawns at y 64.5 + 1.125 + 1.0
                        // = 66.625.
                        double x = source.func_82615_a() + facing.func_82601_c() * 1.25D;
                        double y = source.func_82617_b() + facing.func_96559_d() * 1.125D + yOffset;
                        double z = source.func_82616_c() + facing.func_82599_e() * 1.25D;
                        // One boat is used only if the world accepts the spawned entity. If the
                        // spawn is rejected, the stack is returned untouched.
                        if (world.func_72838_d(boat.createBoat(world, stack, x, y, z, facing.func_185119_l()))) {
                            stack.func_190918_g(1);
                        }
                        return stack;
                    }
                });
            }
        }
    }

    /**
     * Lights an unlit campfire that holds no fluid and wears the lighter item by one point. Every
     * other target goes to the handler that was registered before.
     */
    private static void registerCampfireIgnition() {
        IBehaviorDispenseItem previous = BlockDispenser.field_149943_a.func_82594_a(Items.field_151033_d);
        BlockDispenser.field_149943_a.func_82595_a(Items.field_151033_d, (source, stack) -> {
            EnumFacing facing = source.func_189992_e().func_177229_b(BlockDispenser.field_176441_a);
            BlockPos position = source.func_180699_d().func_177972_a(facing);
            World world = source.func_82618_k();
            IBlockState state = world.func_180495_p(position);
            // All three conditions must hold. A lit campfire, or one containing fluid, is handled
            // exactly as the earlier behaviour would handle it.
            if (state.func_177230_c() instanceof BlockCampfire && !state.func_177229_b(BlockCampfire.LIT) && !BlockCampfire.hasContainedFluid(world, position)) {
                world.func_180501_a(position, state.func_177226_a(BlockCampfire.LIT, true), 11);
                // A true result means the item broke, so its count is set to zero to empty the
                // slot.
                if (stack.func_96631_a(1, world.field_73012_v, null)) {
                    stack.func_190920_e(0);
                }
                world.func_175718_b(1000, source.func_180699_d(), 0);
                world.func_175718_b(2000, source.func_180699_d(), particleData(facing));
                return stack;
            }
            return previous.func_82482_a(source, stack);
        });
    }

    /**
     * The item stored in glowstone always gets this handler. It still defers to the earlier
     * handler unless the respawn anchor is registered and is the block in front.
     */
    private static void registerRespawnAnchorCharge() {
        Item glowstone = Item.func_150898_a(Blocks.field_150426_aN);
        IBehaviorDispenseItem previous = BlockDispenser.field_149943_a.func_82594_a(glowstone);
        BlockDispenser.field_149943_a.func_82595_a(glowstone, (source, stack) -> {
            EnumFacing facing = source.func_189992_e().func_177229_b(BlockDispenser.field_176441_a);
            BlockPos position = source.func_180699_d().func_177972_a(facing);
            World world = source.func_82618_k();
            if (!FFDItems.isBlockRegistered(FFDBlocks.RESPAWN_ANCHOR) || world.func_180495_p(position).func_177230_c() != FFDBlocks.RESPAWN_ANCHOR) {
                return previous.func_82482_a(source, stack);
            }

            IBlockState state = world.func_180495_p(position);
            int charge = state.func_177229_b(BlockRespawnAnchor.CHARGE);
            // Charge 4 or more counts as full: the failure event plays and nothing is consumed.
            // Example: charge 2 becomes 3, one item is used, and the charge sound plays.
            if (charge >= 4) {
                world.func_175718_b(1001, source.func_180699_d(), 0);
                world.func_175718_b(2000, source.func_180699_d(), particleData(facing));
                return stack;
            }

            world.func_180501_a(position, state.func_177226_a(BlockRespawnAnchor.CHARGE, charge + 1), 3);
            stack.func_190918_g(1);
            world.func_184133_a(null, position, FFDSounds.RESPAWN_ANCHOR_CHARGE, SoundCategory.BLOCKS, 1.0F, 1.0F);
            world.func_175718_b(1000, source.func_180699_d(), 0);
            world.func_175718_b(2000, source.func_180699_d(), particleData(facing));
            return stack;
        });
    }

    /**
     * This handler replaces the fireworks behaviour outright, without keeping the earlier one. The
     * rocket is launched along the dispenser facing.
     */
    private static void registerFireworks() {
        BlockDispenser.field_149943_a.func_82595_a(Items.field_151152_bP, new BehaviorDefaultDispenseItem() {
            @Override
            protected ItemStack func_82487_b(IBlockSource source, ItemStack stack) {
                EnumFacing facing = source.func_189992_e().func_177229_b(BlockDispenser.field_176441_a);
                World world = source.func_82618_k();
                // A single-item copy becomes the rocket's item, so the dispensed stack is only
                // shrunk once, after spawning.
                ItemStack mutable = stack.func_77946_l();
                mutable.func_190920_e(1);
                // The rocket starts just over half a block from the dispenser centre along the
                // facing.
                EntityFireworkRocket rocket = new EntityFireworkRocket(world, source.func_82615_a() + facing.func_82601_c() * 0.5000099999997474,
                        source.func_82617_b() + facing.func_96559_d() * 0.5000099999997474, source.func_82616_c() + facing.func_82599_e() * 0.5000099999997474, mutable);
                FFDFireworkHooks.setShotAtAngle(rocket, true);
                // Each velocity axis is the facing component plus a random difference in (-1, 1)
                // scaled by spread, then halved. Facing east, x velocity falls between about
                // 0.4914 and 0.5086, while y and z stay within about ±0.0086.
                double spread = 0.0172275D;
                rocket.field_70159_w = (facing.func_82601_c() + (world.field_73012_v.nextDouble() - world.field_73012_v.nextDouble()) * spread) * 0.5D;
                rocket.field_70181_x = (facing.func_96559_d() + (world.field_73012_v.nextDouble() - world.field_73012_v.nextDouble()) * spread) * 0.5D;
                rocket.field_70179_y = (facing.func_82599_e() + (world.field_73012_v.nextDouble() - world.field_73012_v.nextDouble()) * spread) * 0.5D;
                world.func_72838_d(rocket);
                stack.func_190918_g(1);
                return stack;
            }

            // Plays event 1004 as the dispense sound instead of the default one.
            @Override
            protected void func_82485_a(IBlockSource source) {
                source.func_82618_k().func_175718_b(1004, source.func_180699_d(), 0);
            }
        });
    }

    /**
     * Bottles in front of water are filled; otherwise the earlier behaviour decides, with one
     * special case for the plain default behaviour.
     */
    private static void registerWaterBottles() {
        IBehaviorDispenseItem previous = BlockDispenser.field_149943_a.func_82594_a(Items.field_151069_bo);
        BlockDispenser.field_149943_a.func_82595_a(Items.field_151069_bo, (source, stack) -> {
            EnumFacing facing = source.func_189992_e().func_177229_b(BlockDispenser.field_176441_a);
            BlockPos position = source.func_180699_d().func_177972_a(facing);
            IBlockState fluid = WaterloggedBlockApi.getFluidState(source.func_82618_k(), position);
            // Water at the target, as reported by WaterloggedBlockApi, produces one water potion
            // stack. consumeWithRemainder then returns or stores it.
            if (fluid.func_185904_a() == Material.field_151586_h) {
                ItemStack bottle = PotionUtils.func_185188_a(new ItemStack(Items.field_151068_bn), PotionTypes.field_185230_b);
                source.func_82618_k().func_175718_b(1000, source.func_180699_d(), 0);
                source.func_82618_k().func_175718_b(2000, source.func_180699_d(), particleData(facing));
                return consumeWithRemainder(source, stack, bottle);
            }
            // The exact-class test only matches the plain default behaviour, not its subclasses.
            // In that case one bottle is split off and ejected at speed 6, with the failure event
            // in place of the default success sound. Any other earlier handler is used unchanged.
            if (previous.getClass() == BehaviorDefaultDispenseItem.class) {
                BehaviorDefaultDispenseItem.func_82486_a(source.func_82618_k(), stack.func_77979_a(1), 6, facing,
                        BlockDispenser.func_149939_a(source));
                source.func_82618_k().func_175718_b(1001, source.func_180699_d(), 0);
                source.func_82618_k().func_175718_b(2000, source.func_180699_d(), particleData(facing));
                return stack;
            }
            return previous.func_82482_a(source, stack);
        });
    }

    /**
     * Potion items try to turn the block in front into mud through BlockMud.moisten, which also
     * receives the stack. On success the bottle item comes back through consumeWithRemainder.
     */
    private static void registerMudConversion() {
        IBehaviorDispenseItem previous = BlockDispenser.field_149943_a.func_82594_a(Items.field_151068_bn);
        BlockDispenser.field_149943_a.func_82595_a(Items.field_151068_bn, (source, stack) -> {
            EnumFacing facing = source.func_189992_e().func_177229_b(BlockDispenser.field_176441_a);
            BlockPos position = source.func_180699_d().func_177972_a(facing);
            if (!BlockMud.moisten(source.func_82618_k(), position, stack)) {
                // When moisten reports false, nothing is consumed and the earlier handler takes
                // over.
                return previous.func_82482_a(source, stack);
            }

            source.func_82618_k().func_175718_b(1000, source.func_180699_d(), 0);
            source.func_82618_k().func_175718_b(2000, source.func_180699_d(), particleData(facing));
            return consumeWithRemainder(source, stack, new ItemStack(Items.field_151069_bo));
        });
    }

    /**
     * Shears a living entity in front of the dispenser through the Forge IShearable interface.
     */
    private static void registerShearing() {
        IBehaviorDispenseItem previous = BlockDispenser.field_149943_a.func_82594_a(Items.field_151097_aZ);
        BlockDispenser.field_149943_a.func_82595_a(Items.field_151097_aZ, (source, stack) -> {
            EnumFacing facing = source.func_189992_e().func_177229_b(BlockDispenser.field_176441_a);
            BlockPos position = source.func_180699_d().func_177972_a(facing);
            World world = source.func_82618_k();
            // Every living entity inside the one-block box in front is a candidate. The first one
            // that is alive, IShearable and accepts these shears is sheared, and the method
            // returns right away, so at most one mob is sheared per dispense.
            List entities = world.func_72872_a(EntityLivingBase.class, new AxisAlignedBB(position));
            for (Object e : entities) {
                EntityLivingBase entity = (EntityLivingBase) e;
                if (!entity.func_70089_S() || !(entity instanceof IShearable)) {
                    continue;
                }

                IShearable shearable = (IShearable) entity;
                if (!shearable.isShearable(stack, world, position)) {
                    continue;
                }

                // The enchantment level read from the shears is passed to onSheared. Each drop is
                // then spawned from the entity at a height offset of 1.0.
                List<ItemStack> drops = shearable.onSheared(stack, world, position, EnchantmentHelper.func_77506_a(Enchantments.field_185308_t, stack));
                for (ItemStack drop : drops) {
                    entity.func_70099_a(drop, 1.0F);
                }

                damageDispensedShears(stack, world);
                world.func_175718_b(1000, source.func_180699_d(), 0);
                world.func_175718_b(2000, source.func_180699_d(), particleData(facing));
                return stack;
            }
            // With nothing to shear, a custom earlier handler gets the stack. A plain default one
            // is skipped, so the shears stay in the dispenser rather than being ejected, and the
            // failure event plays.
            if (previous.getClass() != BehaviorDefaultDispenseItem.class) {
                return previous.func_82482_a(source, stack);
            }
            world.func_175718_b(1001, source.func_180699_d(), 0);
            world.func_175718_b(2000, source.func_180699_d(), particleData(facing));
            return stack;
        });
    }

    /**
     * Tries underwater growth with bone meal and defers to the earlier dye behaviour on any other
     * outcome.
     */
    private static void registerUnderwaterBonemeal() {
        IBehaviorDispenseItem previous = BlockDispenser.field_149943_a.func_82594_a(Items.field_151100_aR);
        BlockDispenser.field_149943_a.func_82595_a(Items.field_151100_aR, (source, stack) -> {
            EnumFacing facing = source.func_189992_e().func_177229_b(BlockDispenser.field_176441_a);
            BlockPos position = source.func_180699_d().func_177972_a(facing);
            // Both the metadata check and a successful grow call are required; either failing
            // hands the stack to the earlier handler.
            World world = source.func_82618_k();
            // Metadata 15 of dye is bone meal
            if (stack.func_77960_j() != 15 || !FFDUnderwaterBonemeal.grow(stack, world, position, null)) {
                return previous.func_82482_a(source, stack);
            }

            // This handler does not shrink the stack itself; any use of the bone meal is left to
            // FFDUnderwaterBonemeal.grow. Event 2005 plays at the target, and the success event
            // and smoke play at the dispenser.
            world.func_175718_b(2005, position, 0);
            world.func_184133_a(null, position, FFDSounds.BONE_MEAL_USE, SoundCategory.BLOCKS, 1.0F, 1.0F);
            world.func_175718_b(1000, source.func_180699_d(), 0);
            world.func_175718_b(2000, source.func_180699_d(), particleData(facing));
            return stack;
        });
    }

    /**
     * Same flow as the axolotl handler: place the contents, spawn the fish server-side from a
     * pre-use copy, and fall back to ejection. Here, though, the empty bucket is returned or
     * stored through consumeWithRemainder.
     */
    private static void registerFishBucket(final ItemFishBucket bucket) {
        BlockDispenser.field_149943_a.func_82595_a(bucket, new BehaviorDefaultDispenseItem() {
            @Override
            protected ItemStack func_82487_b(IBlockSource source, ItemStack stack) {
                EnumFacing facing = source.func_189992_e().func_177229_b(BlockDispenser.field_176441_a);
                BlockPos position = source.func_180699_d().func_177972_a(facing);
                World world = source.func_82618_k();
                ItemStack full = stack.func_77946_l();
                if (!bucket.func_180616_a(null, world, position)) {
                    return super.func_82487_b(source, stack);
                }

                if (!world.field_72995_K) {
                    bucket.spawnFish(world, position, full);
                }

                return consumeWithRemainder(source, stack, new ItemStack(Items.field_151133_ar));
            }
        });
    }

    /**
     * Harvests a hive in front of the dispenser. The shears flag chooses between dropping
     * honeycomb and filling a honey bottle. The stored earlier handler covers every non-hive
     * target.
     */
    private static void registerBeehiveHarvest(Item item, boolean shears) {
        IBehaviorDispenseItem previous = BlockDispenser.field_149943_a.func_82594_a(item);
        BlockDispenser.field_149943_a.func_82595_a(item, new IBehaviorDispenseItem() {
            @Override
            public ItemStack func_82482_a(IBlockSource source, ItemStack stack) {
                EnumFacing facing = source.func_189992_e().func_177229_b(BlockDispenser.field_176441_a);
                BlockPos position = source.func_180699_d().func_177972_a(facing);
                World world = source.func_82618_k();
                TileEntity tileEntity = world.func_175625_s(position);
                // Both the block and its tile entity must be the hive types; anything else goes to
                // the earlier handler.
                if (!(world.func_180495_p(position).func_177230_c() instanceof BlockBeehive) || !(tileEntity instanceof TileEntityBeehive)) {
                    return previous.func_82482_a(source, stack);
                }

                TileEntityBeehive hive = (TileEntityBeehive) tileEntity;
                ItemStack result = FFDItems.effectiveStack(shears ? FFDItems.HONEYCOMB : FFDItems.HONEY_BOTTLE);
                // Harvesting needs honey level 5 or more and a non-empty result stack. Example: at
                // level 4, shears play the failure event and are kept, while a bottle falls back
                // to the earlier handler, such as water filling.
                boolean canHarvest = hive.getHoneyLevel() >= 5 && !result.func_190926_b();
                if (!canHarvest && !shears) {
                    return previous.func_82482_a(source, stack);
                }

                if (canHarvest) {
                    // The honey level is reset to 0 and all bees are released before the product
                    // is handed out.
                    hive.setHoneyLevel(0);
                    hive.releaseAll(TileEntityBeehive.ReleaseStatus.BEE_RELEASED, null);
                    if (shears) {
                        world.func_184133_a(null, position, FFDSounds.BEEHIVE_SHEAR, SoundCategory.BLOCKS, 1.0F, 1.0F);
                        // Three separate copies of the result are dropped at the hive position,
                        // then the shears take one point of wear.
                        for (int i = 0; i < 3; i++) {
                            Block.func_180635_a(world, position, result.func_77946_l());
                        }
                        damageDispensedShears(stack, world);
                    } else {
                        // The bottle path reassigns stack, because consumeWithRemainder may return
                        // the honey bottle itself when the last bottle was used.
                        stack = consumeWithRemainder(source, stack, result);
                    }
                }

                world.func_175718_b(canHarvest ? 1000 : 1001, source.func_180699_d(), 0);
                world.func_175718_b(2000, source.func_180699_d(), particleData(facing));
                return stack;
            }
        });
    }

    /**
     * Applies one point of wear. If the item breaks or its damage reaches the maximum, one item is
     * removed and the damage is reset to 0 for whatever count remains.
     */
    private static void damageDispensedShears(ItemStack stack, World world) {
        if (stack.func_96631_a(1, world.field_73012_v, null) || stack.func_77952_i() >= stack.func_77958_k()) {
            stack.func_190918_g(1);
            stack.func_77964_b(0);
        }
    }

    /**
     * Uses one item and hands back result. If the stack is now empty, result takes the slot.
     * Otherwise it is added to the dispenser inventory, or ejected forward at speed 6 when no slot
     * accepts it. Example: three bottles become two and the filled one goes into a free slot. The
     * cast requires the source tile entity to be a TileEntityDispenser.
     */
    private static ItemStack consumeWithRemainder(IBlockSource source, ItemStack stack, ItemStack result) {
        stack.func_190918_g(1);
        if (stack.func_190926_b()) {
            return result;
        }

        // Dispenser is full: spit the remainder out instead
        if (((TileEntityDispenser) source.func_150835_j()).func_146019_a(result) < 0) {
            BehaviorDefaultDispenseItem.func_82486_a(source.func_82618_k(), result, 6, source.func_189992_e().func_177229_b(BlockDispenser.field_176441_a),
                    BlockDispenser.func_149939_a(source));
        }
        return stack;
    }

    /**
     * Saddles, in priority order, a strider, then a pig, then a horse inside the block in front.
     * Only the first match is equipped; if none matches, the earlier handler is used.
     */
    private static void registerStriderSaddle() {
        IBehaviorDispenseItem previous = BlockDispenser.field_149943_a.func_82594_a(Items.field_151141_av);
        BlockDispenser.field_149943_a.func_82595_a(Items.field_151141_av, (source, stack) -> {
            EnumFacing facing = source.func_189992_e().func_177229_b(BlockDispenser.field_176441_a);
            BlockPos position = source.func_180699_d().func_177972_a(facing);
            List<EntityStrider> striders = source.func_82618_k().func_175647_a(EntityStrider.class, new AxisAlignedBB(position),
                    strider -> strider.func_70089_S() && !strider.func_70631_g_() && !strider.isSaddled());
            if (!striders.isEmpty()) {
                // Only the first unsaddled strider that passes the filter is saddled. equipSaddle
                // receives the dispensed stack, and one item is then removed here.
                EntityStrider strider = striders.get(0);
                strider.equipSaddle(stack);
                stack.func_190918_g(1);
                source.func_82618_k().func_175718_b(1000, source.func_180699_d(), 0);
                source.func_82618_k().func_175718_b(2000, source.func_180699_d(), particleData(facing));
                return stack;
            }

            List<EntityPig> pigs = source.func_82618_k().func_175647_a(EntityPig.class, new AxisAlignedBB(position),
                    pig -> pig.func_70089_S() && !pig.func_70631_g_() && !pig.func_70901_n());
            if (!pigs.isEmpty()) {
                EntityPig pig = pigs.get(0);
                // The pig branch sets the saddle flag directly and plays a sound at 0.5 volume
                // before using one item.
                pig.func_70900_e(true);
                pig.func_184185_a(SoundEvents.field_187706_dO, 0.5F, 1.0F);
                stack.func_190918_g(1);
                dispenseFeedback(source, facing);
                return stack;
            }

            List<AbstractHorse> horses = source.func_82618_k().func_175647_a(AbstractHorse.class, new AxisAlignedBB(position),
                    horse -> horse.func_70089_S() && horse.func_110248_bS() && !horse.func_70631_g_() && horse.func_190685_dA() && !horse.func_110257_ck());
            for (AbstractHorse horse : horses) {
                // Horses that pass the filter are tried in turn. The first whose inventory accepts
                // a single-item copy at index 400 uses one saddle; if all refuse, control reaches
                // the earlier handler.
                if (horse.func_174820_d(400, copyOne(stack))) {
                    stack.func_190918_g(1);
                    dispenseFeedback(source, facing);
                    return stack;
                }
            }
            return previous.func_82482_a(source, stack);
        });
    }

    /**
     * Returns a one-item copy, so the entity gets its own stack while the dispensed stack is
     * shrunk separately.
     */
    private static ItemStack copyOne(ItemStack stack) {
        ItemStack copy = stack.func_77946_l();
        copy.func_190920_e(1);
        return copy;
    }

    /**
     * Success event 1000 plus directional smoke at the dispenser, shared by the saddle and mount
     * handlers.
     */
    private static void dispenseFeedback(IBlockSource source, EnumFacing facing) {
        source.func_82618_k().func_175718_b(1000, source.func_180699_d(), 0);
        source.func_82618_k().func_175718_b(2000, source.func_180699_d(), particleData(facing));
    }

    /**
     * Scans every item registered at call time and wires the three listed block items plus each
     * item whose horse armour type is not NONE. Items registered later are not covered.
     */
    private static void registerMountEquipment() {
        for (Item item : ForgeRegistries.ITEMS) {
            if (item == Item.func_150898_a(Blocks.field_150404_cg) || item == Item.func_150898_a(Blocks.field_150486_ae)
                    || item == Item.func_150898_a(Blocks.field_150447_bR) || item.getHorseArmorType(new ItemStack(item)) != HorseArmorType.NONE) {
                registerMountItem(item);
            }
        }
    }

    /**
     * Equips one mount in front of the dispenser with the given item, trying each horse that
     * passes the filter. If none accepts, it falls back to the earlier handler.
     */
    private static void registerMountItem(Item item) {
        IBehaviorDispenseItem previous = BlockDispenser.field_149943_a.func_82594_a(item);
        BlockDispenser.field_149943_a.func_82595_a(item, (source, stack) -> {
            EnumFacing facing = source.func_189992_e().func_177229_b(BlockDispenser.field_176441_a);
            BlockPos position = source.func_180699_d().func_177972_a(facing);
            List<AbstractHorse> horses = source.func_82618_k().func_175647_a(AbstractHorse.class, new AxisAlignedBB(position),
                    horse -> horse.func_70089_S() && horse.func_110248_bS() && !horse.func_70631_g_());

            for (AbstractHorse horse : horses) {
                // The two chest block items only go to AbstractChestHorse instances that fail the
                // func_190695_dh check and accept a copy at index 499. The sound then depends on
                // whether the mount is a llama, a mule or something else.
                boolean chest = item == Item.func_150898_a(Blocks.field_150486_ae) || item == Item.func_150898_a(Blocks.field_150447_bR);
                if (chest) {
                    if (!(horse instanceof AbstractChestHorse) || ((AbstractChestHorse) horse).func_190695_dh() || !horse.func_174820_d(499, copyOne(stack))) {
                        continue;
                    }

                    horse.func_184185_a(horse instanceof EntityLlama ? SoundEvents.field_191251_dB
                            : (horse instanceof EntityMule ? SoundEvents.field_191259_dX : SoundEvents.field_187584_ax), 1.0F, 1.0F);
                } else {
                    // The horse's private inventory; slot 1 holds the armor
                    IInventory inventory = (IInventory) ObfuscationReflectionHelper.getPrivateValue(AbstractHorse.class, horse, "field_110296_bG");
                    // Every other item, including the first listed block item, needs an inventory
                    // of at least two slots, an empty slot 1, approval from func_190682_f, and
                    // acceptance at index 401. Failing any check moves on to the next horse.
                    if (inventory.func_70302_i_() < 2 || !inventory.func_70301_a(1).func_190926_b() || !horse.func_190682_f(stack)
                            || !horse.func_174820_d(401, copyOne(stack))) {
                        continue;
                    }
                }

                // Reached only after a mount accepted the item, so exactly one is used per
                // dispense.
                stack.func_190918_g(1);
                dispenseFeedback(source, facing);
                return stack;
            }
            return previous.func_82482_a(source, stack);
        });
    }

    // Direction data for the dispenser smoke effect (event 2000)
    private static int particleData(EnumFacing facing) {
        // Example: facing east (x 1, z 0) gives 2 + 3 = 5; north (x 0, z -1) gives 1 + 0 = 1; up
        // or down gives 4. Results span 0 to 8.
        return facing.func_82601_c() + 1 + (facing.func_82599_e() + 1) * 3;
    }
}
