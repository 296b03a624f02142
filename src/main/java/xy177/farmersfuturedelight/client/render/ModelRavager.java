/*
 * Builds the ravager from part trees and poses them each frame from the entity's attack, stun and
 * roar counters. The head hangs from the neck and carries both horns and the mouth, so rendering
 * the neck draws all of them and any neck move carries the head along. Body and legs are separate
 * roots, each drawn on its own. The living-animation method sets neck and mouth from the counters.
 * The angle method sets head look, body tilt and the walking legs, and the render method calls it
 * before drawing.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.entity.EntityRavager;

/**
 * The ravager: a long neck carrying the horned head and its opening mouth, a body on four legs.
 * The neck lunges while the attack tick runs, sways while stunned, and the mouth opens for the roar.
 */
@SideOnly(Side.CLIENT)
public class ModelRavager extends ModelBase
{
	private final ModelRenderer head;
	private final ModelRenderer mouth;
	private final ModelRenderer body;
	private final ModelRenderer rightHindLeg;
	private final ModelRenderer leftHindLeg;
	private final ModelRenderer rightFrontLeg;
	private final ModelRenderer leftFrontLeg;
	private final ModelRenderer neck;

	public ModelRavager()
	{
		this.field_78090_t = 128;
		this.field_78089_u = 128;
		this.neck = new ModelRenderer(this);
		this.neck.func_78793_a(0.0F, -7.0F, -1.5F);
		this.neck.func_78784_a(68, 73).func_78790_a(-5.0F, -1.0F, -18.0F, 10, 10, 18, 0.0F);
		this.head = new ModelRenderer(this);
		this.head.func_78793_a(0.0F, 16.0F, -17.0F);
		this.head.func_78784_a(0, 0).func_78790_a(-8.0F, -20.0F, -14.0F, 16, 20, 16, 0.0F);
		this.head.func_78784_a(0, 0).func_78790_a(-2.0F, -6.0F, -18.0F, 4, 8, 4, 0.0F);
		ModelRenderer rightHorn = new ModelRenderer(this);
		rightHorn.func_78793_a(-10.0F, -14.0F, -8.0F);
		rightHorn.func_78784_a(74, 55).func_78790_a(0.0F, -14.0F, -2.0F, 2, 14, 4, 0.0F);
		// 1.0995574 is 0.35π radians; the left horn differs from the right only by its mirror flag
		// and by sitting at x 8 instead of -10.
		rightHorn.field_78795_f = 1.0995574F;
		this.head.func_78792_a(rightHorn);
		ModelRenderer leftHorn = new ModelRenderer(this);
		leftHorn.field_78809_i = true;
		leftHorn.func_78793_a(8.0F, -14.0F, -8.0F);
		leftHorn.func_78784_a(74, 55).func_78790_a(0.0F, -14.0F, -2.0F, 2, 14, 4, 0.0F);
		leftHorn.field_78795_f = 1.0995574F;
		this.head.func_78792_a(leftHorn);
		this.mouth = new ModelRenderer(this);
		this.mouth.func_78793_a(0.0F, -2.0F, 2.0F);
		this.mouth.func_78784_a(0, 36).func_78790_a(-8.0F, 0.0F, -16.0F, 16, 3, 16, 0.0F);
		this.head.func_78792_a(this.mouth);
		// Making the head a child of the neck puts its position relative to the neck pivot, so the
		// lunge and the sway move head, horns and mouth together.
		this.neck.func_78792_a(this.head);
		this.body = new ModelRenderer(this);
		this.body.func_78784_a(0, 55).func_78790_a(-7.0F, -10.0F, -7.0F, 14, 16, 20, 0.0F);
		this.body.func_78784_a(0, 91).func_78790_a(-6.0F, 6.0F, -7.0F, 12, 13, 18, 0.0F);
		this.body.func_78793_a(0.0F, 1.0F, 2.0F);
		this.rightHindLeg = leg(96, -8.0F, 18.0F, false);
		this.leftHindLeg = leg(96, 8.0F, 18.0F, true);
		this.rightFrontLeg = leg(64, -8.0F, -5.0F, false);
		this.leftFrontLeg = leg(64, 8.0F, -5.0F, true);
	}

	/**
	 * Every leg is the same 8x37x8 box hanging from y -13. Only the texture column, the pivot's x
	 * and z and the mirror flag differ: right legs at x -8, left at 8, hind legs at z 18, front
	 * legs at -5.
	 */
	private ModelRenderer leg(int textureX, float x, float z, boolean mirror)
	{
		ModelRenderer leg = new ModelRenderer(this, textureX, 0);
		leg.field_78809_i = mirror;
		leg.func_78790_a(-4.0F, 0.0F, -4.0F, 8, 37, 8, 0.0F);
		leg.func_78793_a(x, -13.0F, z);
		return leg;
	}

	@Override
	public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale)
	{
		this.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
		this.neck.func_78785_a(scale);
		this.body.func_78785_a(scale);
		this.rightHindLeg.func_78785_a(scale);
		this.leftHindLeg.func_78785_a(scale);
		this.rightFrontLeg.func_78785_a(scale);
		this.leftFrontLeg.func_78785_a(scale);
	}

	@Override
	public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale, Entity entity)
	{
		// Degrees to radians: 0.017453292 is π/180, so a yaw of 90 becomes about 1.571.
		this.head.field_78795_f = headPitch * 0.017453292F;
		this.head.field_78796_g = netHeadYaw * 0.017453292F;
		// A fixed quarter turn about x, set again every frame.
		this.body.field_78795_f = (float)Math.PI / 2F;
		float swing = 0.4F * limbSwingAmount;
		// Diagonal legs move together: right hind and left front share a phase and the other two
		// are shifted by π. With limbSwingAmount 1 and a cosine of 1, the first pair swings to 0.4
		// radians while the second sits at -0.4.
		this.rightHindLeg.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * swing;
		this.leftHindLeg.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float)Math.PI) * swing;
		this.rightFrontLeg.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F + (float)Math.PI) * swing;
		this.leftFrontLeg.field_78795_f = MathHelper.func_76134_b(limbSwing * 0.6662F) * swing;
	}

	@Override
	public void func_78086_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float partialTicks)
	{
		super.func_78086_a(entity, limbSwing, limbSwingAmount, partialTicks);
		// The cast means only EntityRavager instances may be drawn with this model; any other
		// entity throws ClassCastException here.
		EntityRavager ravager = (EntityRavager)entity;
		int stun = ravager.getStunTick();
		int roar = ravager.getRoarTick();
		int attack = ravager.getAttackTick();
		if (attack > 0)
		{
			// The neck lunges forward and back over the 10 attack ticks while the jaw snaps.
			float wave = triangle(attack - partialTicks, 10.0F);
			float reach = (1.0F + wave) * 0.5F;
			// Cubing makes the lunge rise steeply near the peak: reach 1 gives 12 and moves the
			// neck's z from -6.5 to 5.5, while reach 0.5 gives only 1.5.
			float lunge = reach * reach * reach * 12.0F;
			this.neck.field_78798_e = -6.5F + lunge;
			// The neck's x rotation is not set during an attack, so this height offset uses
			// whatever the last non-attack frame left there: 0, or the stunned tilt.
			this.neck.field_78797_d = -7.0F - lunge * MathHelper.func_76126_a(this.neck.field_78795_f);
			// Above 5 ticks the jaw opens wide, sin(1.5)·0.4π ≈ 1.25 radians at tick 10 and about
			// 0.60 at tick 6. From 5 down it eases from π/20 to 0.
			if (attack > 5)
				this.mouth.field_78795_f = MathHelper.func_76126_a((-4 + attack - partialTicks) / 4.0F) * (float)Math.PI * 0.4F;
			else
				this.mouth.field_78795_f = 0.15707964F * MathHelper.func_76126_a((float)Math.PI * (attack - partialTicks) / 10.0F);
		}
		else
		{
			// Reset every frame, because only the stunned branch sets the sideways offset.
			this.neck.field_78800_c = 0.0F;
			this.neck.field_78797_d = -7.0F + MathHelper.func_76126_a(this.neck.field_78795_f);
			this.neck.field_78798_e = 5.5F;
			boolean stunned = stun > 0;
			// 0.21991149 is 0.07π, the tilt held while stunned.
			this.neck.field_78795_f = stunned ? 0.21991149F : 0.0F;
			this.mouth.field_78795_f = (float)Math.PI * (stunned ? 0.05F : 0.01F);
			// Stun takes precedence over roar, so a stunned ravager never runs the roar branch
			// even with roar ticks left. The sway at stun 20 is sin(5)·3 ≈ -2.88. For the roar,
			// roar 1 with no partial tick opens the mouth to π/2·sin(0.95·π/4) ≈ 1.07.
			if (stunned)
				// A stunned ravager sways its head from side to side.
				this.neck.field_78800_c = (float)Math.sin(stun / 40.0D * 10.0D) * 3.0F;
			else if (roar > 0)
				// The roar opens the mouth over its 20 ticks.
				this.mouth.field_78795_f = (float)Math.PI / 2F * MathHelper.func_76126_a((20 - roar - partialTicks) / 20.0F * (float)Math.PI * 0.25F);
		}
	}

	/**
	 * Takes value modulo period, measures its distance from half the period and rescales by a
	 * quarter period. With period 10 and value 2.5 this gives (|2.5−5|−2.5)/2.5 = 0. Non-negative
	 * values stay within -1..1.
	 */
	private static float triangle(float value, float period)
	{
		return (Math.abs(value % period - period * 0.5F) - period * 0.25F) / (period * 0.25F);
	}
}
