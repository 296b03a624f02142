/*
 * Draws piglin-type mobs in adult or baby form, with their held items, armor and head gear. Each
 * frame the render method first swaps in the adult or baby model and a matching shadow size, then
 * the base renderer draws the body and runs three layers in order: held item, armor, head. Adults
 * go through the stock vanilla layers, but those are tied to the adult model's parts, so baby
 * items are placed by hand against the baby model. The armor layer reads the currently active
 * model to choose baby armor meshes, so the model swap must happen before the layers run.
 */
package xy177.farmersfuturedelight.client.render;

import com.mojang.authlib.GameProfile;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.layers.LayerBipedArmor;
import net.minecraft.client.renderer.entity.layers.LayerCustomHead;
import net.minecraft.client.renderer.entity.layers.LayerHeldItem;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.renderer.tileentity.TileEntitySkullRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntityPigZombie;
import net.minecraft.init.Items;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTUtil;
import net.minecraft.tileentity.TileEntitySkull;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.ResourceLocation;

import xy177.farmersfuturedelight.client.model.ModelPiglin;
import xy177.farmersfuturedelight.client.model.ModelPiglinBabyArmor;
import xy177.farmersfuturedelight.common.entity.EntityPiglin;

public final class RenderPiglin<T extends EntityLiving> extends RenderLiving<T> {
	private final ModelBase adultModel = new ModelPiglin(false);
	private final ModelBase babyModel = new ModelPiglin(true);

	public RenderPiglin(RenderManager manager) {
		super(manager, new ModelPiglin(false), 0.5f);
		// Held-item layer. Babies are drawn by hand because the stock layer attaches items to the
		// adult model's arms.
		func_177094_a(new LayerRenderer<T>() {
			private final LayerHeldItem adultHeld = new LayerHeldItem(RenderPiglin.this);

			public void func_177141_a(T entity, float limbSwing, float limbSwingAmount, float partialTicks,
					float age, float netHeadYaw, float headPitch, float scale) {
				if (!entity.func_70631_g_()) {
					adultHeld.func_177141_a(entity, limbSwing, limbSwingAmount, partialTicks, age, netHeadYaw, headPitch, scale);
					return;
				}

				// Main and off hand map to sides through the primary hand, so a left-handed baby
				// shows its off-hand item in the right arm and its main-hand item in the left.
				boolean right = entity.func_184591_cq() == EnumHandSide.RIGHT;
				renderHeld(entity, right ? entity.func_184614_ca() : entity.func_184592_cb(), EnumHandSide.RIGHT, scale);
				renderHeld(entity, right ? entity.func_184592_cb() : entity.func_184614_ca(), EnumHandSide.LEFT, scale);
			}

			public boolean func_177142_b() {
				return false;
			}
		});
		func_177094_a(new PiglinArmor());
		func_177094_a(new LayerRenderer<T>() {
			// Stock head layer tied to the adult head part. Babies take the other branch so the
			// head item follows the smaller baby head.
			private final LayerCustomHead adultHead = new LayerCustomHead(((ModelPiglin) adultModel).field_78116_c);

			public void func_177141_a(T entity, float limbSwing, float limbSwingAmount, float partialTicks,
					float age, float netHeadYaw, float headPitch, float scale) {
				if (entity.func_70631_g_()) {
					renderBabyHead(entity, scale, limbSwing);
				} else {
					adultHead.func_177141_a(entity, limbSwing, limbSwingAmount, partialTicks, age, netHeadYaw,
							headPitch, scale);
				}
			}

			public boolean func_177142_b() {
				return false;
			}
		});
	}

	/**
	 * Draws a non-armor head item on the baby head. Empty slots and armor helmets are skipped,
	 * since the armor layer already draws helmets.
	 */
	private void renderBabyHead(T entity, float scale, float swing) {
		ItemStack head = entity.func_184582_a(EntityEquipmentSlot.HEAD);
		if (head.func_190926_b() || head.func_77973_b() instanceof ItemArmor) {
			return;
		}

		GlStateManager.func_179094_E();
		((ModelPiglin) babyModel).field_78116_c.func_78794_c(scale);
		if (head.func_77973_b() == Items.field_151144_bL) {
			// The negative Y and Z factors flip the skull into model space, which points down the
			// Y axis. 1.1875 enlarges it to fit around the head.
			GlStateManager.func_179152_a(1.1875f, -1.1875f, -1.1875f);
			com.mojang.authlib.GameProfile profile = null;
			NBTTagCompound data = head.func_77978_p();
			// Tag type 10 is a compound, which is read as a full profile. Tag type 8 is a bare
			// name string, which is resolved and then written back as a compound, so later frames
			// take the first branch.
			if (data != null && data.func_150297_b("SkullOwner", 10)) {
				profile = NBTUtil.func_152459_a(data.func_74775_l("SkullOwner"));
			} else if (data != null && data.func_150297_b("SkullOwner", 8) && !data.func_74779_i("SkullOwner").trim().isEmpty()) {
				profile = TileEntitySkull.func_174884_b(new com.mojang.authlib.GameProfile(null, data.func_74779_i("SkullOwner")));
				data.func_74782_a("SkullOwner", NBTUtil.func_180708_a(new NBTTagCompound(), profile));
			}

			// Destroy stage -1 draws no crack overlay. The limb swing value is passed on as the
			// skull's animation time.
			TileEntitySkullRenderer.field_147536_b.func_188190_a(-0.5f, 0f, -0.5f, EnumFacing.UP, 180f, head.func_77960_j(), profile, -1, swing);
		} else {
			// Other head items are lifted a quarter block, turned to face forward and scaled to
			// 0.625 with the same axis flip, then drawn with the HEAD camera transform.
			GlStateManager.func_179109_b(0f, -0.25f, 0f);
			GlStateManager.func_179114_b(180f, 0f, 1f, 0f);
			GlStateManager.func_179152_a(0.625f, -0.625f, -0.625f);
			Minecraft.func_71410_x().func_175597_ag().func_178099_a(entity, head, ItemCameraTransforms.TransformType.HEAD);
		}
		GlStateManager.func_179121_F();
	}

	/**
	 * Attaches a held stack to the baby model's arm on the given side. It turns the stack to point
	 * forward, then shifts it 1/16 up and 9/32 forward, a smaller offset to suit the baby arm.
	 */
	private void renderHeld(T entity, ItemStack stack, EnumHandSide hand, float scale) {
		if (stack.func_190926_b()) {
			return;
		}

		GlStateManager.func_179094_E();
		((ModelPiglin) babyModel).func_187073_a(scale, hand);
		GlStateManager.func_179114_b(-90f, 1f, 0f, 0f);
		GlStateManager.func_179114_b(180f, 0f, 1f, 0f);
		GlStateManager.func_179109_b(0f, 0.0625f, -0.28125f);
		boolean left = hand == EnumHandSide.LEFT;
		Minecraft.func_71410_x().func_175597_ag().func_187462_a(entity, stack,
				left ? ItemCameraTransforms.TransformType.THIRD_PERSON_LEFT_HAND : ItemCameraTransforms.TransformType.THIRD_PERSON_RIGHT_HAND, left);
		GlStateManager.func_179121_F();
	}

	private final class PiglinArmor extends LayerBipedArmor {
		/**
		 * One armor mesh per armor slot, each built around the baby model. Hand slots get no
		 * entry, so looking one up returns null.
		 */
		private final Map<EntityEquipmentSlot, ModelBiped> babyArmor = new EnumMap<EntityEquipmentSlot, ModelBiped>(EntityEquipmentSlot.class);

		private PiglinArmor() {
			super(RenderPiglin.this);
			for (EntityEquipmentSlot slot : EntityEquipmentSlot.values()) {
				if (slot.func_188453_a() == EntityEquipmentSlot.Type.ARMOR) {
					babyArmor.put(slot, new ModelPiglinBabyArmor((ModelPiglin) babyModel, slot));
				}
			}
		}

		/**
		 * The armor base constructor calls this during super(), before babyArmor is assigned, so
		 * it must not touch that map. The leggings mesh is inflated by 0.5 and the outer armor by
		 * 1.02.
		 */
		protected void func_177177_a() {
			field_177189_c = new PiglinAdultArmor(0.5f);
			field_177186_d = new PiglinAdultArmor(1.02f);
		}

		public ModelBiped getModelFromSlot(EntityEquipmentSlot slot) {
			// Compares against the model chosen in the render method for the current entity. This
			// is only correct if that method has already run this frame.
			return RenderPiglin.this.field_77045_g == babyModel
					? babyArmor.get(slot)
					: super.func_188360_a(slot);
		}

		public ResourceLocation getArmorResource(Entity entity, ItemStack stack, EntityEquipmentSlot slot, String overlay) {
			if (entity instanceof EntityLivingBase && ((EntityLivingBase) entity).func_70631_g_()) {
				// An empty material falls back to the default armor texture. Otherwise, a material
				// such as "iron" with overlay "overlay" gives humanoid_baby/iron_overlay.png.
				String material = RenderModernZombieVillager.babyArmorMaterial(stack);
				if (material.isEmpty()) {
					return super.getArmorResource(entity, stack, slot, overlay);
				}
				return new ResourceLocation("farmers_future_delight",
						"textures/entity/equipment/humanoid_baby/" + material + (overlay == null ? "" : "_" + overlay) + ".png");
			}
			return super.getArmorResource(entity, stack, slot, overlay);
		}

		/**
		 * The vanilla lookup is routed through the baby-aware version. That version calls super
		 * directly, so the two do not recurse.
		 */
		public ModelBiped func_188360_a(EntityEquipmentSlot slot) {
			return getModelFromSlot(slot);
		}
	}

	/**
	 * Adult armor mesh that copies its pose from the adult piglin model instead of computing its
	 * own.
	 */
	private final class PiglinAdultArmor extends ModelBiped {
		private PiglinAdultArmor(float size) {
			super(size);
		}

		public void func_78087_a(float swing, float amount, float age, float yaw, float pitch, float scale, Entity entity) {
			// Relies on the adult model already holding this frame's angles. The headwear layer
			// copies the head angles as well.
			ModelBiped parent = (ModelBiped) adultModel;
			func_178685_a(parent.field_78116_c, field_78116_c);
			func_178685_a(parent.field_78116_c, field_178720_f);
			func_178685_a(parent.field_78115_e, field_78115_e);
			func_178685_a(parent.field_178723_h, field_178723_h);
			func_178685_a(parent.field_178724_i, field_178724_i);
			func_178685_a(parent.field_178721_j, field_178721_j);
			func_178685_a(parent.field_178722_k, field_178722_k);
		}
	}

	public void func_76986_a(T entity, double posX, double posY, double posZ, float yaw, float partialTicks) {
		// Picks the model and shadow first, since the armor layer's model choice depends on which
		// model is active. A baby gets a 0.25 shadow instead of 0.5.
		field_77045_g = entity.func_70631_g_() ? babyModel : adultModel;
		field_76989_e = entity.func_70631_g_() ? 0.25f : 0.5f;
		super.func_76986_a(entity, posX, posY, posZ, yaw, partialTicks);
	}

	protected ResourceLocation func_110775_a(T entity) {
		// Zombified piglins are checked first, then brutes. For example, a baby brute maps to
		// piglin_brute_baby.png.
		String name = entity instanceof EntityPigZombie
				? "zombified_piglin"
				: entity instanceof EntityPiglin && ((EntityPiglin) entity).isBrute()
						? "piglin_brute"
						: "piglin";
		return new ResourceLocation("farmers_future_delight",
				"textures/entity/piglin/" + name + (entity.func_70631_g_() ? "_baby" : "") + ".png");
	}

	protected void func_77043_a(T entity, float age, float yaw, float partialTicks) {
		if (entity instanceof EntityPiglin && ((EntityPiglin) entity).isConverting()) {
			// While converting, the body yaw wobbles with cos(age*3.25), up to about ±1.26 degrees
			// (0.4π).
			yaw += (float) (Math.cos((double) age * 3.25D) * Math.PI * 0.4D);
		}
		super.func_77043_a(entity, age, yaw, partialTicks);
	}
}
