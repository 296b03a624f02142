/*
 * Draws a smithing-table screen: the background, cycling placeholder icons in empty input slots 0
 * to 2, an error sprite whenever the container reports a recipe error, and a tilted armor stand
 * wearing whatever sits in slot 3. The armor stand is built once in the constructor, then emptied
 * and re-equipped on every background draw. The ticks counter, advanced each client tick, picks
 * which placeholder icon shows. Slots 1 and 2 get placeholder icons and description tooltips only
 * while slot 0 holds an ItemArmorTrimTemplate.
 */
package xy177.farmersfuturedelight.client;

import java.nio.FloatBuffer;
import java.util.Arrays;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

import xy177.farmersfuturedelight.api.ArmorTrims;
import xy177.farmersfuturedelight.common.inventory.ContainerSmithingTable;
import xy177.farmersfuturedelight.common.item.ItemArmorTrimTemplate;

public final class GuiSmithingTable extends GuiContainer {
    private static final ResourceLocation BACKGROUND = new ResourceLocation("farmers_future_delight", "textures/gui/container/smithing.png");
    /**
     * Each array is cycled in order by drawEmptySlot, so the order here is the order the icons
     * appear in.
     */
    private static final ResourceLocation[] TEMPLATES = slots("smithing_template_armor_trim", "smithing_template_netherite_upgrade");
    private static final ResourceLocation[] ARMOR = slots("helmet", "chestplate", "leggings", "boots");
    private static final ResourceLocation[] MATERIALS = slots("ingot", "redstone_dust", "lapis_lazuli", "quartz", "diamond", "emerald", "amethyst_shard");
    private static final ResourceLocation ERROR = new ResourceLocation("farmers_future_delight", "textures/gui/sprites/container/smithing/error.png");

    private final InventoryPlayer playerInventory;
    private final EntityArmorStand preview;
    /**
     * Wraps at 1680, which is 56 steps of 30 ticks; 56 divides evenly by 2, 4 and 7, so the wrap
     * never makes any icon array skip or repeat an icon.
     */
    private int ticks;

    public GuiSmithingTable(InventoryPlayer playerInventory, World world, BlockPos pos) {
        super(new ContainerSmithingTable(playerInventory, world, pos));
        this.playerInventory = playerInventory;

        // The stand is never added to the world; it is only equipped and rendered by drawPreview.
        this.preview = new EntityArmorStand(world);
        NBTTagCompound data = new NBTTagCompound();
        data.func_74757_a("ShowArms", true);
        data.func_74757_a("NoBasePlate", true);
        this.preview.func_70037_a(data);
        // These six fields all get 210.0F, the same value drawPreview passes as the angle to the
        // render call.
        this.preview.field_70761_aq = 210.0F;
        this.preview.field_70760_ar = 210.0F;
        this.preview.field_70177_z = 210.0F;
        this.preview.field_70126_B = 210.0F;
        this.preview.field_70759_as = 210.0F;
        this.preview.field_70758_at = 210.0F;

        this.field_146999_f = 176;
        this.field_147000_g = 166;
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        field_146289_q.func_78276_b(I18n.func_135052_a("container.farmers_future_delight.upgrade"), 44, 15, 0x404040);
        field_146289_q.func_78276_b(playerInventory.func_145748_c_().func_150260_c(), 8, field_147000_g - 94, 0x404040);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        field_146297_k.func_110434_K().func_110577_a(BACKGROUND);
        func_146110_a(field_147003_i, field_147009_r, 0, 0, field_146999_f, field_147000_g, 256, 256);

        // Slot 0 always cycles template icons; drawEmptySlot itself skips any slot that already
        // holds an item.
        drawEmptySlot(0, TEMPLATES);
        if (hasTrimTemplate()) {
            drawEmptySlot(1, ARMOR);
            drawEmptySlot(2, MATERIALS);
        }
        // The 28x21 error sprite is placed at offset (65, 46) from the panel origin.
        if (hasRecipeError()) {
            field_146297_k.func_110434_K().func_110577_a(ERROR);
            func_146110_a(field_147003_i + 65, field_147009_r + 46, 0, 0, 28, 21, 28, 21);
        }
        // Drawn last so the armor stand renders over the background and slot icons.
        drawPreview();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        // Description tooltips come after the super call and the hovered-slot tooltip so they are
        // drawn on top.
        super.func_73863_a(mouseX, mouseY, partialTicks);
        func_191948_b(mouseX, mouseY);
        if (hasTrimTemplate()) {
            // Slot 1 is tested first; the two 16x16 hit boxes, at x offsets 26 and 44, do not
            // overlap.
            if (emptySlotHovered(1, mouseX, mouseY)) {
                func_146279_a(I18n.func_135052_a("item.farmers_future_delight.smithing_template.armor_trim.base_slot_description"), mouseX, mouseY);
            } else if (emptySlotHovered(2, mouseX, mouseY)) {
                func_146279_a(I18n.func_135052_a("item.farmers_future_delight.smithing_template.armor_trim.additions_slot_description"), mouseX, mouseY);
            }
        }
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        // Drives the cycling of the empty slot icons (one icon every 30 ticks)
        this.ticks = (this.ticks + 1) % 1680;
    }

    /**
     * Builds texture paths under the slot sprite folder, keeping the argument order.
     */
    private static ResourceLocation[] slots(String... names) {
        return Arrays.stream(names)
                     .map(name -> new ResourceLocation("farmers_future_delight", "textures/gui/sprites/container/slot/" + name + ".png"))
                     .toArray(ResourceLocation[]::new);
    }

    private boolean hasTrimTemplate() {
        // An item that is not an ItemArmorTrimTemplate, or a null item, gives false.
        return field_147002_h.func_75139_a(0).func_75211_c().func_77973_b() instanceof ItemArmorTrimTemplate;
    }

    private boolean emptySlotHovered(int index, int mouseX, int mouseY) {
        // Uses the same 16x16 box that drawEmptySlot draws into; for index 2 that starts at x
        // offset 44, y offset 48.
        return !field_147002_h.func_75139_a(index).func_75216_d() && func_146978_c(8 + index * 18, 48, 16, 16, mouseX, mouseY);
    }

    private void drawEmptySlot(int index, ResourceLocation[] icons) {
        if (field_147002_h.func_75139_a(index).func_75216_d()) return;
        // Example: ticks 95 gives step 3, which is TEMPLATES[1] and MATERIALS[3].
        field_146297_k.func_110434_K().func_110577_a(icons[(ticks / 30) % icons.length]);
        func_146110_a(field_147003_i + 8 + index * 18, field_147009_r + 48, 0, 0, 16, 16, 16, 16);
    }

    private boolean hasRecipeError() {
        // The cast holds because the constructor always builds a ContainerSmithingTable.
        return ((ContainerSmithingTable) field_147002_h).hasRecipeError();
    }

    private void drawPreview() {
        // Every slot is cleared each frame so a result that has been taken out no longer shows.
        for (EntityEquipmentSlot slot : EntityEquipmentSlot.values()) {
            preview.func_184201_a(slot, ItemStack.field_190927_a);
        }
        ItemStack result = field_147002_h.func_75139_a(3).func_75211_c();
        if (!result.func_190926_b()) {
            ArmorTrims.Armor armor = ArmorTrims.getArmor(result);
            // A slot from ArmorTrims takes priority, and the stack's own slot is the fallback; any
            // non-armor slot type goes to the off hand.
            EntityEquipmentSlot slot = armor == null ? EntityLiving.func_184640_d(result) : armor.slot;
            preview.func_184201_a(slot.func_188453_a() == EntityEquipmentSlot.Type.ARMOR ? slot : EntityEquipmentSlot.OFFHAND, result.func_77946_l());
        }

        GlStateManager.func_179142_g();
        GlStateManager.func_179091_B();
        RenderHelper.func_74519_b();
        // Two fixed directional lights replace the standard ones while the preview is drawn.
        previewLight(0x4000, new Vec3d(0.2D, -1.0D, 1.0D));
        previewLight(0x4001, new Vec3d(-0.2D, -1.0D, 0.0D));
        // The current brightness is saved here and restored after drawing, so later rendering is
        // unaffected by the forced 240/240 value.
        float brightnessX = OpenGlHelper.lastBrightnessX;
        float brightnessY = OpenGlHelper.lastBrightnessY;
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240.0F, 240.0F);

        GlStateManager.func_179094_E();
        // The negative Z scale mirrors depth, and the 25 and 180 degree rotations tilt and turn
        // the model so it faces the panel.
        GlStateManager.func_179109_b(field_147003_i + 141.0F, field_147009_r + 75.0F, 50.0F);
        GlStateManager.func_179152_a(25.0F, 25.0F, -25.0F);
        GlStateManager.func_179114_b(25.0F, 1.0F, 0.0F, 0.0F);
        GlStateManager.func_179114_b(180.0F, 0.0F, 0.0F, 1.0F);
        RenderManager manager = field_146297_k.func_175598_ae();
        // The shadow flag and view yaw belong to the shared render manager, so both are saved,
        // overridden for this single render and restored in reverse order.
        boolean shadows = manager.func_178627_a();
        float viewYaw = manager.field_78735_i;
        manager.func_178631_a(180.0F);
        manager.func_178633_a(false);
        manager.func_188391_a(preview, 0.0D, 0.0D, 0.0D, 210.0F, 1.0F, false);
        manager.func_178633_a(shadows);
        manager.func_178631_a(viewYaw);
        GlStateManager.func_179121_F();

        // These steps undo the setup in reverse: brightness, lighting, then the states enabled
        // earlier, ending with the colour reset to white.
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, brightnessX, brightnessY);
        RenderHelper.func_74518_a();
        GlStateManager.func_179101_C();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    }

    // Sets a directional light (w = 0) pointing along the normalized direction
    private static void previewLight(int light, Vec3d direction) {
        Vec3d normal = direction.func_72432_b();
        FloatBuffer position = BufferUtils.createFloatBuffer(4);
        position.put(new float[] { (float) normal.field_72450_a, (float) normal.field_72448_b, (float) normal.field_72449_c, 0.0F });
        // Flipping resets the read position to 0, so GL reads the four values just written.
        position.flip();
        GL11.glLight(light, GL11.GL_POSITION, position);
    }
}
