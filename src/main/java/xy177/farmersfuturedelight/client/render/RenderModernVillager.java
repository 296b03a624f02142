/*
 * Takes over rendering of plain villagers whose per-entity client state compound has "modern" set,
 * using separate adult and child renderers built together on first use. Each renderer stacks a
 * profession layer, a custom-head layer and a held-item layer. The profession layer composites
 * type, profession and level-badge textures from strings in the state compound. A "hat" value read
 * from each texture's .mcmeta file decides whether the face is drawn. A sleeping flag plus a
 * packed home position lays the villager along its bed.
 */
package xy177.farmersfuturedelight.client.render;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.BlockBed;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.RenderVillager;
import net.minecraft.client.renderer.entity.layers.LayerCustomHead;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.resources.IResource;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.FFDConfig;

@SideOnly(Side.CLIENT)
@Mod.EventBusSubscriber(modid = "farmers_future_delight", value = Side.CLIENT)
public final class RenderModernVillager extends RenderLiving<EntityVillager> {
    /**
     * Indexed by level − 1 after the level is clamped to the range 1 to 5.
     */
    private static final String[] BADGES = {"stone", "iron", "gold", "emerald", "diamond"};
    /**
     * Caches texture → hat value for both renderers; the reload listener clears it so edited
     * .mcmeta files are read again.
     */
    private static final Map<ResourceLocation, String> HATS = new HashMap<>();

    private static RenderModernVillager adultRenderer;
    private static RenderModernVillager babyRenderer;
    /**
     * Both renderers run the constructor, so this flag keeps the reload listener from being
     * registered twice.
     */
    private static boolean reloadRegistered;
    private final ModelModernVillager model;

    private RenderModernVillager(RenderManager manager, boolean baby) {
        super(manager, new ModelModernVillager(baby), baby ? 0.25F : 0.5F);
        this.model = (ModelModernVillager) func_177087_b();
        this.func_177094_a(new ProfessionLayer());
        this.func_177094_a(new LayerCustomHead(this.model.field_78191_a));
        this.func_177094_a(new LayerVillagerHeldItem(this));
        if (!reloadRegistered && Minecraft.func_71410_x().func_110442_L()
                instanceof IReloadableResourceManager) {
            ((IReloadableResourceManager) Minecraft.func_71410_x().func_110442_L())
                    .func_110542_a(resourceManager -> HATS.clear());
            reloadRegistered = true;
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void renderModern(RenderLivingEvent.Pre<?> event) {
        // Exact-class checks leave villager subclasses and replacement renderers alone.
        if (event.getEntity().getClass() != EntityVillager.class
                || event.getRenderer().getClass() != RenderVillager.class) return;
        EntityVillager villager = (EntityVillager) event.getEntity();
        // Children switch to the modern look only when the modernBabyModels config option is set.
        if (villager.func_70631_g_() && !FFDConfig.modernBabyModels) return;
        if (!state(villager).func_74767_n("modern")) return;
        // Both renderers are created together, so babyRenderer is never null once adultRenderer is
        // set.
        if (adultRenderer == null) {
            adultRenderer = new RenderModernVillager(Minecraft.func_71410_x()
                    .func_175598_ae(), false);
            babyRenderer = new RenderModernVillager(Minecraft.func_71410_x()
                    .func_175598_ae(), true);
        }
        if (!FFDRenderLayerBridge.cancelOriginalRender(event)) {
            return;
        }
        (villager.func_70631_g_() ? babyRenderer : adultRenderer).func_76986_a(villager,
                event.getX(), event.getY(), event.getZ(), villager.field_70177_z,
                event.getPartialRenderTick());
    }

    private static NBTTagCompound state(EntityVillager villager) {
        return villager.getEntityData().func_74775_l("farmers_future_delight:villager_client_state");
    }

    private static ResourceLocation texture(String path) {
        return new ResourceLocation("farmers_future_delight",
                "textures/entity/villager/" + path + ".png");
    }

    @Override protected ResourceLocation func_110775_a(EntityVillager entity) {
        return texture(entity.func_70631_g_() ? "villager_baby" : "villager");
    }

    @Override protected void func_77041_b(EntityVillager entity, float partialTicks) {
        // Adults are shrunk to 0.9375, and children keep their size.
        if (!entity.func_70631_g_()) GlStateManager.func_179152_a(0.9375F, 0.9375F, 0.9375F);
    }

    @Override protected void func_77043_a(EntityVillager entity, float age,
            float rotation, float partialTicks) {
        // Applies only while sleeping and not dying. Facing comes from the bed at the home
        // position, with NORTH as the fallback when no bed is there. The body is shifted back by
        // eye height minus 0.1, which is 1.52 for adults and 0.71 for children. For EAST, x moves
        // by −1.52. Turning by facing, rolling 90° and turning 270° lays the model flat. The
        // normal rotation is skipped by returning.
        if (state(entity).func_74767_n("sleeping") && entity.field_70725_aQ <= 0) {
            BlockPos pos = BlockPos.func_177969_a(state(entity).func_74763_f("home"));
            IBlockState state = entity.field_70170_p.func_180495_p(pos);
            EnumFacing facing = state.func_177230_c() instanceof BlockBed
                    ? state.func_177229_b(BlockBed.field_185512_D) : EnumFacing.NORTH;
            float eye = (entity.func_70631_g_() ? 0.81F : 1.62F) - 0.1F;
            GlStateManager.func_179109_b(-facing.func_82601_c() * eye, 0.0F, -facing.func_82599_e() * eye);
            float angle = facing == EnumFacing.SOUTH ? 90.0F : facing == EnumFacing.WEST ? 0.0F
                    : facing == EnumFacing.NORTH ? 270.0F : 180.0F;
            GlStateManager.func_179114_b(angle, 0.0F, 1.0F, 0.0F);
            GlStateManager.func_179114_b(90.0F, 0.0F, 0.0F, 1.0F);
            GlStateManager.func_179114_b(270.0F, 0.0F, 1.0F, 0.0F);
            return;
        }
        super.func_77043_a(entity, age, rotation, partialTicks);
    }

    private final class ProfessionLayer implements LayerRenderer<EntityVillager> {
        @Override public void func_177141_a(EntityVillager villager, float limbSwing,
                float limbSwingAmount, float partialTicks, float ageInTicks,
                float netHeadYaw, float headPitch, float scale) {
            if (villager.func_82150_aj()) return;
            NBTTagCompound data = state(villager);
            String type = data.func_74779_i("type");
            String profession = data.func_74779_i("profession");
            // Children draw from baby/, while the hat lookup always reads the type/ texture.
            ResourceLocation typeTexture = texture((villager.func_70631_g_() ? "baby/" : "type/") + type);
            ResourceLocation professionTexture = texture("profession/" + profession);
            String professionHat = "none".equals(profession) ? "none" : hat(professionTexture);
            String typeHat = hat(texture("type/" + type));
            // The face is shown when the profession hat is "none", or when it is "partial" and the
            // type hat is not "full". For example, "partial" with a "full" type hat hides the
            // face.
            boolean face = "none".equals(professionHat)
                    || "partial".equals(professionHat) && !"full".equals(typeHat);
            // Each pass gets a more negative polygon offset (−1, −2, −3), so coplanar later passes
            // win the depth test over earlier ones.
            GlStateManager.func_179088_q();
            try {
                GlStateManager.func_179136_a(0.0F, -1.0F);
                model.field_78191_a.field_78806_j = face;
                func_110776_a(typeTexture);
                GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
                model.func_78088_a(villager, limbSwing, limbSwingAmount, ageInTicks,
                        netHeadYaw, headPitch, scale);
                model.field_78191_a.field_78806_j = true;
                // Children and villagers with profession "none" stop after the type pass; the
                // finally block still restores state.
                if (villager.func_70631_g_() || "none".equals(profession)) return;
                GlStateManager.func_179136_a(0.0F, -2.0F);
                func_110776_a(professionTexture);
                model.func_78088_a(villager, limbSwing, limbSwingAmount, ageInTicks,
                        netHeadYaw, headPitch, scale);
                // Nitwits get no level badge.
                if ("nitwit".equals(profession)) return;
                // Clamps the level so that a missing or zero level gives "stone" and a level of 7
                // gives "diamond".
                int level = Math.max(1, Math.min(5, data.func_74762_e("level")));
                GlStateManager.func_179136_a(0.0F, -3.0F);
                func_110776_a(texture("profession_level/" + BADGES[level - 1]));
                model.func_78088_a(villager, limbSwing, limbSwingAmount, ageInTicks,
                        netHeadYaw, headPitch, scale);
            } finally {
                // Restores head visibility and the polygon offset on every exit, including the
                // early returns.
                model.field_78191_a.field_78806_j = true;
                GlStateManager.func_179136_a(0.0F, 0.0F);
                GlStateManager.func_179113_r();
            }
        }

        @Override public boolean func_177142_b() { return true; }
    }

    /**
     * Reads "<texture path>.mcmeta", for example profession/farmer.png.mcmeta. A missing file, bad
     * JSON or no villager.hat key all give "none", and that value is cached as well.
     */
    private static String hat(ResourceLocation texture) {
        return HATS.computeIfAbsent(texture, location -> {
            ResourceLocation metadata = new ResourceLocation(location.func_110624_b(),
                    location.func_110623_a() + ".mcmeta");
            try (IResource resource = Minecraft.func_71410_x()
                    .func_110442_L().func_110536_a(metadata); InputStreamReader reader =
                    new InputStreamReader(resource.func_110527_b(), StandardCharsets.UTF_8)) {
                JsonObject json = new JsonParser()
                        .parse(reader).getAsJsonObject();
                return json.has("villager") && json.getAsJsonObject("villager").has("hat")
                        ? json.getAsJsonObject("villager").get("hat").getAsString() : "none";
            } catch (Exception exception) {
                return "none";
            }
        });
    }
}
