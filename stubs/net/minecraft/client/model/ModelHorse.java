// Stand-in for Minecraft 1.12.2's net.minecraft.client.model.ModelHorse: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.model;

/**
 * No part is built here, so every field stays null, unlike in Minecraft.
 */
public class ModelHorse extends ModelBase {
    public net.minecraft.client.model.ModelRenderer field_110684_D;  // frontRightLeg
    public net.minecraft.client.model.ModelRenderer field_110685_E;  // frontRightShin
    public net.minecraft.client.model.ModelRenderer field_110686_F;  // frontRightHoof
    public net.minecraft.client.model.ModelRenderer field_110688_A;  // frontLeftLeg
    public net.minecraft.client.model.ModelRenderer field_110689_B;  // frontLeftShin
    public net.minecraft.client.model.ModelRenderer field_110690_C;  // frontLeftHoof
    public net.minecraft.client.model.ModelRenderer field_110705_d;  // horseLeftEar
    public net.minecraft.client.model.ModelRenderer field_110706_e;  // horseRightEar
    public net.minecraft.client.model.ModelRenderer field_110709_a;  // head
    public net.minecraft.client.model.ModelRenderer field_110711_o;  // backLeftLeg
    public net.minecraft.client.model.ModelRenderer field_110714_j;  // mane
    public net.minecraft.client.model.ModelRenderer field_110715_k;  // body
    public net.minecraft.client.model.ModelRenderer field_110716_h;  // neck
    public net.minecraft.client.model.ModelRenderer field_110718_w;  // backLeftHoof
    public net.minecraft.client.model.ModelRenderer field_110719_v;  // backLeftShin
    public net.minecraft.client.model.ModelRenderer field_110720_z;  // backRightHoof
    public net.minecraft.client.model.ModelRenderer field_110721_y;  // backRightShin
    public net.minecraft.client.model.ModelRenderer field_110722_x;  // backRightLeg
    public net.minecraft.client.model.ModelRenderer field_178711_b;  // upperMouth
    public net.minecraft.client.model.ModelRenderer field_178712_c;  // lowerMouth
}
