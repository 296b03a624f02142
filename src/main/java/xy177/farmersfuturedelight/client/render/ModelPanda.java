/*
 * Builds and animates a panda model with separate adult and baby layouts, chosen once in the
 * constructor. The render method applies the pose and then draws the head, body and four legs. The
 * pose method reads sit, on-back and roll progress and the sneeze, unhappy, eating and scared
 * states from EntityPanda, using the partial tick saved by the preceding living-animations call.
 * Each pose pass rebuilds every position and rotation from scratch, then lets later states
 * override earlier ones.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.MathHelper;

import xy177.farmersfuturedelight.common.entity.EntityPanda;

public class ModelPanda extends ModelBase {
	public final ModelRenderer head;
	private final ModelRenderer body;
	private final ModelRenderer rightHindLeg;
	private final ModelRenderer leftHindLeg;
	private final ModelRenderer rightFrontLeg;
	private final ModelRenderer leftFrontLeg;
	/**
	 * Fixed at construction; every layout branch and pose value depends on it.
	 */
	private final boolean baby;
	/**
	 * Written by func_78086_a and read in func_78087_a, so the first must run for the current
	 * frame or the state amounts use a stale value.
	 */
	private float partialTicks;

	public ModelPanda() {
		this(false);
	}

	/**
	 * Package-private; outside code can only get the adult layout through the public constructor.
	 */
	ModelPanda(final boolean baby) {
		this.baby = baby;
		this.field_78090_t = 64;
		this.field_78089_u = 64;
		if (baby) {
			this.head = new ModelRenderer(this, 0, 0);
			this.head.func_78789_a(-3.5F, -3.0F, -5.0F, 7, 6, 5);
			this.head.func_78784_a(24, 6).func_78789_a(-2.0F, 1.0F, -6.0F, 4, 2, 1);
			this.head.func_78784_a(24, 0).func_78789_a(-4.5F, -4.0F, -3.5F, 3, 3, 1);
			this.head.func_78784_a(33, 0).func_78789_a(1.5F, -4.0F, -3.5F, 3, 3, 1);
			this.body = new ModelRenderer(this, 0, 11);
			this.body.func_78789_a(-4.5F, -3.5F, -5.5F, 9, 7, 11);
		} else {
			this.head = new ModelRenderer(this, 0, 6);
			this.head.func_78789_a(-6.5F, -5.0F, -4.0F, 13, 10, 9);
			this.head.func_78784_a(45, 16).func_78789_a(-3.5F, 0.0F, -6.0F, 7, 5, 2);
			this.head.func_78784_a(52, 25).func_78789_a(3.5F, -8.0F, -1.0F, 5, 4, 1);
			this.head.func_78784_a(52, 25).func_78789_a(-8.5F, -8.0F, -1.0F, 5, 4, 1);
			this.body = new ModelRenderer(this, 0, 25);
			this.body.func_78789_a(-9.5F, -13.0F, -6.5F, 19, 26, 13);
		}
		this.rightHindLeg = createLeg(false, false);
		this.leftHindLeg = createLeg(true, false);
		this.rightFrontLeg = createLeg(false, true);
		this.leftFrontLeg = createLeg(true, true);
	}

	private ModelRenderer createLeg(final boolean left, final boolean front) {
		// Babies take texture origin u 12 for left legs and 0 for right, and v 29 for front legs
		// and 34 for hind; every adult leg shares the origin (40,0).
		final ModelRenderer leg = new ModelRenderer(this, this.baby ? left ? 12 : 0 : 40, this.baby ? front ? 29 : 34 : 0);
		if (this.baby) {
			leg.func_78789_a(-1.5F, 0.0F, -1.5F, 3, 2, 3);
		} else {
			leg.func_78789_a(-3.0F, 0.0F, -3.0F, 6, 9, 6);
		}

		return leg;
	}

	@Override
	public void func_78088_a(final Entity entity, final float limbSwing, final float limbSwingAmount, final float ageInTicks, final float netHeadYaw, final float headPitch, final float scale) {
		this.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
		this.head.func_78785_a(scale);
		this.body.func_78785_a(scale);
		this.rightHindLeg.func_78785_a(scale);
		this.leftHindLeg.func_78785_a(scale);
		this.rightFrontLeg.func_78785_a(scale);
		this.leftFrontLeg.func_78785_a(scale);
	}

	@Override
	public void func_78086_a(final EntityLivingBase entity, final float limbSwing, final float limbSwingAmount, final float partialTickTime) {
		this.partialTicks = partialTickTime;
	}

	@Override
	public void func_78087_a(final float limbSwing, final float limbSwingAmount, final float ageInTicks, final float netHeadYaw, final float headPitch, final float scale, final Entity entity) {
		EntityPanda panda = (EntityPanda) entity;
		float sitAmount = panda.getSitAmount(this.partialTicks);
		float onBackAmount = panda.getOnBackAmount(this.partialTicks);
		// Rolling is never shown on babies, because the amount is forced to zero.
		float rollAmount = this.baby ? 0.0F : panda.getRollAmount(this.partialTicks);
		this.head.func_78793_a(0.0F, this.baby ? 19.0F : 11.5F, this.baby ? -3.0F : -17.0F);
		this.body.func_78793_a(0.0F, this.baby ? 18.5F : 10.0F, this.baby ? 2.5F : 0.0F);
		this.body.field_78795_f = this.baby ? 0.0F : (float) Math.PI / 2F;
		this.rightHindLeg.func_78793_a(this.baby ? -3.0F : -5.5F, this.baby ? 22.0F : 15.0F, this.baby ? 6.5F : 9.0F);
		this.leftHindLeg.func_78793_a(this.baby ? 3.0F : 5.5F, this.baby ? 22.0F : 15.0F, this.baby ? 6.5F : 9.0F);
		this.rightFrontLeg.func_78793_a(this.baby ? -3.0F : -5.5F, this.baby ? 22.0F : 15.0F, this.baby ? -1.5F : -9.0F);
		this.leftFrontLeg.func_78793_a(this.baby ? 3.0F : 5.5F, this.baby ? 22.0F : 15.0F, this.baby ? -1.5F : -9.0F);
		// 0.017453292 converts degrees to radians.
		this.head.field_78795_f = headPitch * 0.017453292F;
		this.head.field_78796_g = netHeadYaw * 0.017453292F;
		this.head.field_78808_h = 0.0F;
		// Legs on opposite diagonals move in step: right hind and left front share this phase, and
		// the other two are offset by π.
		float swing = MathHelper.func_76134_b(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
		this.rightHindLeg.field_78795_f = swing;
		this.leftHindLeg.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float) Math.PI) * 1.4F * limbSwingAmount;
		this.rightFrontLeg.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float) Math.PI) * 1.4F * limbSwingAmount;
		this.leftFrontLeg.field_78795_f = swing;
		this.rightHindLeg.field_78808_h = 0.0F;
		this.leftHindLeg.field_78808_h = 0.0F;
		this.rightFrontLeg.field_78808_h = 0.0F;
		this.leftFrontLeg.field_78808_h = 0.0F;
		if (panda.isSneezing()) {
			int sneezeTicks = panda.getSneezeTicks();
			// Ticks 0–14 tip the head down to -π/4, reached at tick 14. Ticks 15–19 bring it back,
			// so tick 19 gives -π/4 + π/4·4/5 = -π/20. From tick 20 the head keeps the pitch taken
			// from headPitch.
			if (sneezeTicks < 15) {
				this.head.field_78795_f = -((float) Math.PI / 4F) * (float) sneezeTicks / 14.0F;
			} else if (sneezeTicks < 20) {
				this.head.field_78795_f = -((float) Math.PI / 4F) + ((float) Math.PI / 4F) * (sneezeTicks - 15) / 5.0F;
			}
		}

		// Overrides the head yaw and roll and the front-leg swing with sine wobbles; the hind legs
		// keep their walking swing.
		if (panda.getUnhappyTicks() > 0) {
			this.head.field_78796_g = 0.35F * MathHelper.func_76126_a(0.6F * ageInTicks);
			this.head.field_78808_h = 0.35F * MathHelper.func_76126_a(0.6F * ageInTicks);
			this.rightFrontLeg.field_78795_f = -0.75F * MathHelper.func_76126_a(0.3F * ageInTicks);
			this.leftFrontLeg.field_78795_f = 0.75F * MathHelper.func_76126_a(0.3F * ageInTicks);
		}

		if (sitAmount > 0.0F) {
			// Blends the body from its base angle toward the sitting angle. Example: an adult at
			// sitAmount 0.5 goes from π/2≈1.5708 to about 1.6558.
			this.body.field_78795_f = lerp(sitAmount, this.body.field_78795_f, this.baby ? 0.17453292F : 1.7407963F);
			if (this.baby) {
				this.body.field_78798_e = lerp(sitAmount, this.body.field_78798_e, -1.5F);
				this.head.field_78798_e = lerp(sitAmount, this.head.field_78798_e, -11.5F);
				this.head.field_78797_d = lerp(sitAmount, this.head.field_78797_d, 17.5F);
				this.rightFrontLeg.field_78798_e = lerp(sitAmount, this.rightFrontLeg.field_78798_e, -5.0F);
				this.leftFrontLeg.field_78798_e = lerp(sitAmount, this.leftFrontLeg.field_78798_e, -5.0F);
				this.rightHindLeg.field_78798_e = lerp(sitAmount, this.rightHindLeg.field_78798_e, 3.0F);
				this.leftHindLeg.field_78798_e = lerp(sitAmount, this.leftHindLeg.field_78798_e, 3.0F);
			} else {
				this.head.field_78795_f = lerp(sitAmount, this.head.field_78795_f, (float) Math.PI / 2F);
			}

			// These splay angles are set at full strength whenever sitAmount is above zero; they
			// are not blended.
			this.rightFrontLeg.field_78808_h = -0.27079642F;
			this.leftFrontLeg.field_78808_h = 0.27079642F;
			this.rightHindLeg.field_78808_h = 0.5707964F;
			this.leftHindLeg.field_78808_h = -0.5707964F;
			// Eating and scared both replace the sit pitch outright. Scared is checked second, so
			// it wins if both are true.
			if (panda.isEating()) {
				this.head.field_78795_f = (float) Math.PI / 2F + 0.2F * MathHelper.func_76126_a(ageInTicks * 0.6F);
				this.rightFrontLeg.field_78795_f = -0.4F - 0.2F * MathHelper.func_76126_a(ageInTicks * 0.6F);
				this.leftFrontLeg.field_78795_f = -0.4F - 0.2F * MathHelper.func_76126_a(ageInTicks * 0.6F);
			}

			if (panda.isScared()) {
				this.head.field_78795_f = 2.1707964F;
				this.rightFrontLeg.field_78795_f = -0.9F;
				this.leftFrontLeg.field_78795_f = -0.9F;
			}
		}

		// Uses new sine swings in place of the walk swing on every leg, and blends the head pitch
		// starting from whatever the earlier states left.
		if (onBackAmount > 0.0F) {
			swing = MathHelper.func_76126_a(ageInTicks * 0.15F);
			this.rightHindLeg.field_78795_f = -0.6F * swing;
			this.leftHindLeg.field_78795_f = 0.6F * swing;
			this.rightFrontLeg.field_78795_f = 0.3F * MathHelper.func_76126_a(ageInTicks * 0.25F);
			this.leftFrontLeg.field_78795_f = -0.3F * MathHelper.func_76126_a(ageInTicks * 0.25F);
			this.head.field_78795_f = lerp(onBackAmount, this.head.field_78795_f, (float) Math.PI / 2F);
		}

		// Evaluated last, so rolling overrides every leg rotation and blends the head from its
		// already-adjusted pitch.
		if (rollAmount > 0.0F) {
			this.head.field_78795_f = lerp(rollAmount, this.head.field_78795_f, 2.0561945F);
			swing = MathHelper.func_76126_a(ageInTicks * 0.5F);
			this.rightHindLeg.field_78795_f = -0.5F * swing;
			this.leftHindLeg.field_78795_f = 0.5F * swing;
			this.rightFrontLeg.field_78795_f = 0.5F * swing;
			this.leftFrontLeg.field_78795_f = -0.5F * swing;
		}

	}

	/**
	 * Not clamped: amount 0 returns start, 1 returns end, and values outside 0–1 extrapolate.
	 */
	private static float lerp(float amount, float start, float end) {
		return start + amount * (end - start);
	}

}
