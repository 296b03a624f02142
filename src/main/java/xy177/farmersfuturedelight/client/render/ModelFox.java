/*
 * Builds a fox model in one of two fixed layouts, baby or adult, and poses it each frame from the
 * EntityFox it draws. func_78086_a stores the partial tick, and func_78088_a then calls
 * func_78087_a to pose the parts before drawing them. Each pose starts with resetPose restoring a
 * baseline; the walk, crouch, sleep, sit, pounce and head-look steps then add offsets and set
 * angles on top of it. In the baby layout, animateBabyWalk also sets babyLegStretch, which each
 * BabyLeg foot reads while it is drawn.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.MathHelper;

import xy177.farmersfuturedelight.common.entity.EntityFox;

public class ModelFox extends ModelBase {

	final ModelRenderer head;
	private final ModelRenderer body;
	private final ModelRenderer tail;
	private final ModelRenderer[] legs = new ModelRenderer[4];
	/**
	 * Fixed at construction; every geometry, pose and walk branch below picks its numbers from it.
	 */
	private final boolean baby;
	/**
	 * Holds the value func_78086_a last stored; func_78087_a passes it to getInterestedAngle and
	 * getCrouchAmount.
	 */
	private float partialTicks;
	/**
	 * Vertical scale read by BabyLeg while drawing. resetPose puts it back to 1, and
	 * animateBabyWalk raises it to at most 1.15.
	 */
	private float babyLegStretch = 1.0F;

	public ModelFox() {
		this(false);
	}

	ModelFox(final boolean baby) {
		this.baby = baby;
		// The baby boxes fit a 32-wide sheet and the adult boxes a 48-wide one; both are 32 high.
		this.field_78090_t = baby ? 32 : 48;
		this.field_78089_u = 32;
		if (baby) {
			this.head = new ModelRenderer(this, 0, 0);
			this.head.func_78789_a(-3.0F, -2.125F, -5.125F, 6, 5, 5);
			this.head.func_78784_a(18, 20).func_78789_a(-1.0F, 0.875F, -7.125F, 2, 2, 2);
			this.head.func_78784_a(22, 8).func_78789_a(-3.0F, -4.125F, -4.125F, 2, 2, 1);
			this.head.func_78784_a(22, 11).func_78789_a(1.0F, -4.125F, -4.125F, 2, 2, 1);
			this.body = new ModelRenderer(this, 0, 10);
			this.body.func_78789_a(-2.5F, -2.0F, -3.0F, 5, 4, 6);
			this.tail = new ModelRenderer(this, 0, 20);
			this.tail.func_78789_a(-1.5F, -1.48F, -1.0F, 3, 3, 6);
		} else {
			this.head = new ModelRenderer(this, 1, 5);
			this.head.func_78789_a(-3.0F, -2.0F, -5.0F, 8, 6, 6);
			this.head.func_78784_a(8, 1).func_78789_a(-3.0F, -4.0F, -4.0F, 2, 2, 1);
			this.head.func_78784_a(15, 1).func_78789_a(3.0F, -4.0F, -4.0F, 2, 2, 1);
			this.head.func_78784_a(6, 18).func_78789_a(-1.0F, 2.01F, -8.0F, 4, 2, 3);
			this.body = new ModelRenderer(this, 24, 15);
			this.body.func_78789_a(-3.0F, 3.999F, -3.5F, 6, 11, 6);
			this.tail = new ModelRenderer(this, 30, 0);
			this.tail.func_78789_a(2.0F, 0.0F, -1.0F, 4, 9, 5);
		}
		// The tail is a child of the body, so it follows every body move, and its resetPose
		// coordinates are relative to the body.
		this.body.func_78792_a(this.tail);
		for (int index = 0; index < this.legs.length; ++index) {
			if (baby) {
				// A baby leg is an empty pivot holding a BabyLeg foot, so the foot's stretch is
				// applied inside the pivot's own move and rotation.
				this.legs[index] = new ModelRenderer(this);
				final ModelRenderer foot = new BabyLeg(22, index % 2 == 0 ? 4 : 0);
				foot.func_78789_a(-1.0F, 0.0F, -1.0F, 2, 2, 2);
				this.legs[index].func_78792_a(foot);
			} else {
				this.legs[index] = new ModelRenderer(this, index % 2 == 0 ? 13 : 4, 24);
				this.legs[index].func_78790_a(2.0F, 0.5F, -1.0F, 2, 6, 2, 0.001F);
			}
		}
		// Sets the starting pose so the parts have defined positions before any frame is posed.
		this.resetPose();
	}

	@Override
	public void func_78088_a(final Entity entity, float limbSwing, float limbSwingAmount,
			float ageInTicks, float netHeadYaw, float headPitch, float scale) {
		// Posing comes first so all three draws use this frame's values; the tail is drawn through
		// the body as its child.
		this.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
		this.head.func_78785_a(scale);
		this.body.func_78785_a(scale);
		for (final ModelRenderer leg : this.legs) {
			leg.func_78785_a(scale);
		}
	}

	public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
			float headPitch, float scale, Entity entity) {
		// The cast throws ClassCastException for any entity that is not an EntityFox.
		final EntityFox fox = (EntityFox) entity;
		// Later steps add with += and -=, so without this reset the offsets would pile up from
		// frame to frame.
		this.resetPose();
		this.head.field_78808_h = fox.getInterestedAngle(this.partialTicks) * 0.11F * (float) Math.PI;
		if (this.baby) {
			animateBabyWalk(limbSwing, limbSwingAmount);
		} else {
			// Legs 0 and 3 share this swing and legs 1 and 2 run half a cycle (π) behind. With
			// limbSwing 0 and limbSwingAmount 1, legs 0 and 3 get 1.4 and legs 1 and 2 get -1.4.
			final float gait = MathHelper.func_76134_b(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
			this.legs[0].field_78795_f = gait;
			this.legs[1].field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float) Math.PI) * 1.4F
					* limbSwingAmount;
			this.legs[2].field_78795_f = this.legs[1].field_78795_f;
			this.legs[3].field_78795_f = gait;
		}
		final float crouch = fox.getCrouchAmount(this.partialTicks);
		// Crouching, sleeping and sitting are checked in that order and only the first match
		// applies.
		if (fox.isCrouching()) {
			this.body.field_78795_f += 0.10471976F;
			this.body.field_78797_d += this.baby ? crouch / 6.0F : crouch;
			this.head.field_78797_d += crouch * (this.baby ? 0.5F : 1.0F);
			final float wiggle = MathHelper.func_76134_b(ageInTicks) * 0.05F;
			this.body.field_78796_g = wiggle;
			for (int index = 0; index < this.legs.length; ++index) {
				// Legs 0 and 1 get the full wiggle and legs 2 and 3 get half of it.
				this.legs[index].field_78808_h = index < 2 ? wiggle : wiggle / 2.0F;
			}
		} else if (fox.isSleeping()) {
			this.body.field_78808_h = -1.5707963F;
			if (this.baby) {
				this.body.field_78795_f = -0.17453292F;
				this.body.field_78797_d += 1.5F;
				this.body.field_78798_e -= 1.5F;
				this.body.field_78800_c -= 1.5F;
				this.tail.field_78795_f = -2.1816616F;
				this.tail.field_78800_c -= 0.7F;
				this.tail.field_78798_e += 0.6F;
				this.tail.field_78797_d += 0.9F;
				this.head.field_78800_c -= 2.0F;
				this.head.field_78797_d += 2.8F;
				this.head.field_78798_e -= 4.0F;
			} else {
				this.body.field_78797_d += 5.0F;
				this.tail.field_78795_f = -2.6179938F;
				this.head.field_78800_c += 2.0F;
				this.head.field_78797_d += 2.99F;
			}
			for (final ModelRenderer leg : this.legs) {
				// The legs are hidden while sleeping; the next resetPose makes them visible again.
				leg.field_78806_j = false;
			}
		} else if (fox.isSitting()) {
			if (this.baby) {
				this.body.field_78795_f = -0.959931F;
				this.body.field_78798_e -= 2.25F;
				this.body.field_78797_d += 1.5F;
				this.tail.field_78797_d -= 0.6F;
				this.tail.field_78798_e -= 1.0F;
				this.tail.field_78795_f = 0.95993114F;
				this.head.field_78797_d -= 0.75F;
				for (int index = 0; index < this.legs.length; ++index) {
					this.legs[index].field_78798_e -= index < 2 ? 3.75F : 1.5F;
					this.legs[index].field_78800_c += index % 2 == 0 ? 0.01F : -0.01F;
				}
			} else {
				this.body.field_78795_f = 0.5235988F;
				this.body.field_78797_d -= 7.0F;
				this.body.field_78798_e += 3.0F;
				this.tail.field_78795_f = 0.7853982F;
				this.tail.field_78798_e -= 1.0F;
				this.head.field_78797_d -= 6.5F;
				this.head.field_78798_e += 2.75F;
				// In the adult layout only legs 0 and 1 fold forward; legs 2 and 3 get the small
				// angle set after this branch in both layouts.
				for (int index = 0; index < 2; ++index) {
					this.legs[index].field_78795_f = -1.3089969F;
					this.legs[index].field_78797_d += 4.0F;
					this.legs[index].field_78798_e -= 0.25F;
				}
			}
			this.legs[2].field_78795_f = -0.2617994F;
			this.legs[3].field_78795_f = -0.2617994F;
		}
		// The adult body and head rise by half the crouch amount that was read above.
		if (fox.isPouncing() && !this.baby) {
			this.body.field_78797_d -= crouch / 2.0F;
			this.head.field_78797_d -= crouch / 2.0F;
		}
		// 0.017453292 is π/180, so the look yaw and pitch in degrees become radians.
		if (!fox.isSleeping() && !fox.isCrouching()) {
			this.head.field_78796_g = netHeadYaw * 0.017453292F;
			this.head.field_78795_f = headPitch * 0.017453292F;
		}
		// Sleeping replaces the head yaw with a fixed turn and replaces the interest tilt with a
		// slow sway.
		if (fox.isSleeping()) {
			this.head.field_78796_g = -2.0943952F;
			this.head.field_78808_h = MathHelper.func_76134_b(ageInTicks * 0.027F) / 22.0F;
		}
	}

	@Override
	public void func_78086_a(final EntityLivingBase entity, float limbSwing, float limbSwingAmount,
			float partialTickTime) {
		this.partialTicks = partialTickTime;
	}

	private void animateBabyWalk(final float limbSwing, final float limbSwingAmount) {
		// Blends the walk in: limbSwingAmount 0.2 gives 0.5, and anything from 0.4 up is clamped
		// to 1.
		final float weight = Math.min(limbSwingAmount * 2.5F, 1.0F);
		// Turns limbSwing into a repeating 0–0.5 cycle by truncating limbSwing × 50 to a whole
		// number before dividing. For limbSwing 7: 350 / 1000 = 0.35.
		final float elapsed = (long) (limbSwing * 50.0F) / 1000.0F % 0.5F;
		final float segment = elapsed <= 0.25F ? elapsed / 0.25F : (elapsed - 0.25F) / 0.25F;
		// The first quarter moves linearly from -1 to 1, and the second follows 1 − 5s² + 3s³ from
		// 1 back to -1, so the loop has no jump. For elapsed 0.35: s = 0.4, which gives 0.392 ×
		// 0.61086524 ≈ 0.2395.
		final float angle = 0.61086524F * (elapsed <= 0.25F ? -1.0F + 2.0F * segment
				: 1.0F - 5.0F * segment * segment + 3.0F * segment * segment * segment);
		// Legs 0 and 3 swing together, and legs 1 and 2 swing the opposite way.
		this.legs[0].field_78795_f = angle * weight;
		this.legs[1].field_78795_f = -angle * weight;
		this.legs[2].field_78795_f = -angle * weight;
		this.legs[3].field_78795_f = angle * weight;
		for (int index = 0; index < this.legs.length; ++index) {
			this.legs[index].field_78800_c += (index % 2 == 0 ? 0.05F : -0.05F) * weight;
			this.legs[index].field_78797_d -= 0.6F * weight;
			this.legs[index].field_78798_e -= (index < 2 ? 0.02F : 0.4F) * weight;
		}
		this.babyLegStretch = 1.0F + 0.15F * weight;
		this.head.field_78797_d += 1.025F * weight;
		this.tail.field_78795_f -= 0.04363323F * weight;
		this.tail.field_78797_d += 0.05F * weight;
	}

	/**
	 * Every rotation point, angle and leg visibility is rewritten here, so func_78087_a can change
	 * them freely each frame.
	 */
	private void resetPose() {
		this.babyLegStretch = 1.0F;
		this.head.func_78793_a(this.baby ? 0.0F : -1.0F, this.baby ? 18.125F : 16.5F,
				this.baby ? 0.125F : -3.0F);
		this.body.func_78793_a(0.0F, this.baby ? 20.0F : 16.0F, this.baby ? 2.0F : -6.0F);
		this.tail.func_78793_a(this.baby ? 0.0F : -4.0F, this.baby ? -0.5F : 15.0F,
				this.baby ? 3.0F : -1.0F);
		this.head.field_78795_f = this.head.field_78796_g = this.head.field_78808_h = 0.0F;
		// The adult body box is rotated π/2 even at rest; the baby body is not.
		this.body.field_78795_f = this.baby ? 0.0F : (float) Math.PI / 2.0F;
		this.body.field_78796_g = this.body.field_78808_h = 0.0F;
		this.tail.field_78795_f = this.baby ? 0.0F : -0.05235988F;
		this.tail.field_78796_g = this.tail.field_78808_h = 0.0F;
		for (int index = 0; index < this.legs.length; ++index) {
			// Legs 0 and 2 take the first x value and legs 1 and 3 the second. Legs 0 and 1 are
			// also placed back along z (4 in the baby layout, 7 in the adult), while legs 2 and 3
			// stay at 0.
			this.legs[index].func_78793_a(this.baby ? (index % 2 == 0 ? -1.5F : 1.5F)
					: index % 2 == 0 ? -5.0F : -1.0F, this.baby ? 22.0F : 17.5F,
					index < 2 ? (this.baby ? 4.0F : 7.0F) : 0.0F);
			this.legs[index].field_78795_f = this.legs[index].field_78796_g = this.legs[index].field_78808_h = 0.0F;
			this.legs[index].field_78806_j = true;
		}
	}

	/** Baby foot that is stretched vertically by the current walk weight. */
	private final class BabyLeg extends ModelRenderer {
		/**
		 * The texture offsets are passed to the enclosing model's sheet, so the foot shares
		 * ModelFox's texture size.
		 */
		private BabyLeg(final int textureX, final int textureY) {
			super(ModelFox.this, textureX, textureY);
		}

		@Override
		public void func_78785_a(final float scale) {
			// The y scale by babyLegStretch sits between a save and a restore of the GL matrix, so
			// it reaches only this foot and not parts drawn after it.
			GlStateManager.func_179094_E();
			GlStateManager.func_179152_a(1.0F, ModelFox.this.babyLegStretch, 1.0F);
			super.func_78785_a(scale);
			GlStateManager.func_179121_F();
		}
	}
}
