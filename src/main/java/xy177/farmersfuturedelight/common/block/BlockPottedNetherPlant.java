/*
 * A flower pot holding the given plant block; it needs solid support beneath it and hands the
 * plant back when used, becoming an empty pot. The plant's item is resolved through
 * FFDItems.effectiveStack each time it is needed, and that one stack feeds the right-click return,
 * the drops and func_185473_a; an empty result means no plant item is given. Losing support breaks
 * the block with its drops.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.registry.FFDItems;

public class BlockPottedNetherPlant extends Block {
	/**
	 * 6/16 wide, centred, and 6/16 tall.
	 */
	private static final AxisAlignedBB SHAPE = new AxisAlignedBB(0.3125D, 0.0D, 0.3125D, 0.6875D, 0.375D, 0.6875D);
	/**
	 * Used only to derive the item stack; the plant block itself is never placed.
	 */
	private final Block plant;

	public BlockPottedNetherPlant(String name, Block plant) {
		super(Material.field_151594_q);
		this.plant = plant;
		this.setRegistryName("farmers_future_delight", name);
		this.func_149663_c("farmers_future_delight." + name);
		this.func_149711_c(0.0F);
		this.func_149672_a(SoundType.field_185851_d);
		this.func_149713_g(0);
	}

	public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
		return SHAPE;
	}

	public boolean func_149662_c(IBlockState state) {
		return false;
	}

	public boolean func_149686_d(IBlockState state) {
		return false;
	}

	public BlockRenderLayer func_180664_k() {
		return BlockRenderLayer.CUTOUT;
	}

	public boolean func_176196_c(World world, BlockPos pos) {
		return super.func_176196_c(world, pos) && this.hasSupport(world, pos);
	}

	private boolean hasSupport(World world, BlockPos pos) {
		IBlockState below = world.func_180495_p(pos.func_177977_b());
		// Support means func_185896_q on the block below, or a SOLID top face on it.
		return below.func_185896_q() || below.func_193401_d(world, pos.func_177977_b(), EnumFacing.UP) == BlockFaceShape.SOLID;
	}

	public void func_189540_a(IBlockState state, World world, BlockPos pos, Block block, BlockPos fromPos) {
		// Drops are spawned while the block is still present, and only then is the position
		// cleared.
		if (!this.hasSupport(world, pos)) {
			this.func_176226_b(world, pos, state, 0);
			world.func_175698_g(pos);
		}
	}

	// Takes the plant out of the pot, leaving an empty flower pot behind.
	public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
		if (!world.field_72995_K) {
			ItemStack plantStack = this.plantStack();
			// If func_191521_c returns false for the stack, it goes to func_71019_a instead, so
			// the plant is not lost; an empty stack is skipped entirely.
			if (!plantStack.func_190926_b() && !player.func_191521_c(plantStack)) {
				player.func_71019_a(plantStack, false);
			}
			// The pot is replaced in place on the server regardless of whether a plant item was
			// given.
			world.func_180501_a(pos, Blocks.field_150457_bL.func_176223_P(), 3);
		}
		// Returns true on both sides, so the interaction counts as handled on the client too.
		return true;
	}

	public void getDrops(NonNullList<ItemStack> drops, IBlockAccess world, BlockPos pos, IBlockState state, int fortune) {
		// The Items.field_151162_bE entry is always added; the plant is added only when its stack
		// is not empty.
		drops.add(new ItemStack(Items.field_151162_bE));
		ItemStack plantStack = this.plantStack();
		if (!plantStack.func_190926_b()) {
			drops.add(plantStack);
		}
	}

	public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
		return this.plantStack();
	}

	/**
	 * Matches the first drop from getDrops; getDrops builds its own list, which also includes the
	 * plant.
	 */
	public Item func_180660_a(IBlockState state, Random random, int fortune) {
		return Items.field_151162_bE;
	}

	public Block getPlant() {
		return this.plant;
	}

	protected ItemStack plantStack() {
		// FFDItems.effectiveStack receives the plant's item from Item.func_150898_a and may return
		// an empty stack, which every caller here checks for.
		return FFDItems.effectiveStack(Item.func_150898_a(this.plant));
	}

	public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
		// Reports UNDEFINED for every face, whatever the state or side.
		return BlockFaceShape.UNDEFINED;
	}

}
