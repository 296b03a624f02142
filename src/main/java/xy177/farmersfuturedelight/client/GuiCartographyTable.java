/*
 * Container screen for the cartography table: draws the background and both titles, then a preview
 * chosen by the table's operation number. When slot 1 holds one of two particular items and the
 * operation is 0, it adds an error mark. The table field comes from the container's
 * getWorkInventory rather than the constructor argument, so titles and preview read the
 * container's copy. Each sprite is a separate texture, and BACKGROUND is rebound after each one.
 */
package xy177.farmersfuturedelight.client;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.MapData;

import xy177.farmersfuturedelight.common.inventory.ContainerCartographyTable;
import xy177.farmersfuturedelight.common.tile.TileEntityCartographyTable;

public class GuiCartographyTable extends GuiContainer {
    private static final ResourceLocation BACKGROUND = new ResourceLocation("farmers_future_delight",
            "textures/gui/container/cartography_table.png");
    private static final ResourceLocation ERROR = sprite("cartography_table/error");
    private static final ResourceLocation SCALED_MAP = sprite("cartography_table/scaled_map");
    private static final ResourceLocation DUPLICATED_MAP = sprite("cartography_table/duplicated_map");
    private static final ResourceLocation MAP = sprite("cartography_table/map");
    private static final ResourceLocation LOCKED = sprite("cartography_table/locked");

    private final InventoryPlayer playerInventory;
    private final TileEntityCartographyTable table;

    public GuiCartographyTable(InventoryPlayer playerInventory, TileEntityCartographyTable table) {
        super(new ContainerCartographyTable(playerInventory, table));
        this.playerInventory = playerInventory;
        // Depends on field_147002_h already being the container passed to super.
        this.table = ((ContainerCartographyTable) this.field_147002_h).getWorkInventory();
        // Panel size 176x166, matching the region drawn from the 256x256 background texture.
        this.field_146999_f = 176;
        this.field_147000_g = 166;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        super.func_73863_a(mouseX, mouseY, partialTicks);
        func_191948_b(mouseX, mouseY);
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        field_146289_q.func_78276_b(this.table.func_145748_c_().func_150260_c(), 8, 6, 0x404040);
        // The inventory title sits 94 above the bottom, at 72 for the 166-high panel.
        field_146289_q.func_78276_b(this.playerInventory.func_145748_c_().func_150260_c(), 8,
                this.field_147000_g - 94, 0x404040);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        GlStateManager.func_179140_f();
        GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
        this.field_146297_k.func_110434_K().func_110577_a(BACKGROUND);
        func_146110_a(this.field_147003_i, this.field_147009_r, 0F, 0F, this.field_146999_f, this.field_147000_g,
                256F, 256F);
        drawMapPreview();
    }

    private void drawMapPreview() {
        MapData mapData = this.table.getMapData();
        ItemStack additional = this.table.func_70301_a(1);
        int operation = this.table.getOperation();
        // Slot 1 holding Items.field_151121_aF or the item of Blocks.field_150410_aZ while the
        // operation is 0 draws the error mark over the panel.
        if ((additional.func_77973_b() == Items.field_151121_aF
                || additional.func_77973_b() == Item.func_150898_a(Blocks.field_150410_aZ))
                && operation == 0) {
            drawSprite(ERROR, 35, 31, 28, 21);
        }
        // Operation 1 draws a scaled preview, 2 draws two overlapping copies 16 apart, 3 adds the
        // lock icon, and any other value draws the plain map.
        if (operation == 1) {
            drawSprite(SCALED_MAP, 67, 13, 66, 66);
            drawMap(mapData, 85, 31, 0.226F);
        } else if (operation == 2) {
            drawSprite(DUPLICATED_MAP, 83, 13, 50, 66);
            drawMap(mapData, 86, 16, 0.34F);
            drawSprite(DUPLICATED_MAP, 67, 29, 50, 66);
            drawMap(mapData, 70, 32, 0.34F);
        } else if (operation == 3) {
            drawSprite(MAP, 67, 13, 66, 66);
            drawMap(mapData, 71, 17, 0.45F);
            drawSprite(LOCKED, 118, 60, 10, 14);
        } else {
            drawSprite(MAP, 67, 13, 66, 66);
            drawMap(mapData, 71, 17, 0.45F);
        }
    }

    private void drawMap(MapData mapData, int x, int y, float scale) {
        // No map data leaves only the frame sprite drawn.
        if (mapData == null) {
            return;
        }
        GlStateManager.func_179094_E();
        // Translates to GUI coordinates and scales, so the map renderer draws at its own size
        // reduced by scale. Depth testing is off around the call and switched back on after.
        GlStateManager.func_179109_b(this.field_147003_i + x, this.field_147009_r + y, 0F);
        GlStateManager.func_179152_a(scale, scale, 1F);
        GlStateManager.func_179097_i();
        this.field_146297_k.field_71460_t.func_147701_i().func_148250_a(mapData, true);
        GlStateManager.func_179126_j();
        GlStateManager.func_179121_F();
    }

    private void drawSprite(ResourceLocation texture, int x, int y, int width, int height) {
        this.field_146297_k.func_110434_K().func_110577_a(texture);
        // Passing the size as the texture size draws the whole sprite image at 1:1.
        func_146110_a(this.field_147003_i + x, this.field_147009_r + y, 0F, 0F, width, height, width, height);
        // Rebinding BACKGROUND leaves it bound after each sprite is drawn.
        this.field_146297_k.func_110434_K().func_110577_a(BACKGROUND);
    }

    private static ResourceLocation sprite(String path) {
        return new ResourceLocation("farmers_future_delight",
                "textures/gui/sprites/container/" + path + ".png");
    }
}
