/*
 * Holds one book on a lectern, the page being read and the book's page count, and reflects changes
 * in the block's HAS_BOOK and POWERED properties and on clients. setBook stores a one-item copy,
 * rewrites written-book page text once on the server, resets to page zero and recounts pages.
 * removeBook returns the stored stack and resets the same fields. setPage clamps to the page
 * range, pulses POWERED, plays a page-turn sound and schedules a block tick, while
 * getRedstoneSignal maps the page position to 1–15. Book and page travel in NBT, which also serves
 * as the client update tag and packet.
 */
package xy177.farmersfuturedelight.common.tile;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.command.CommandSenderWrapper;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemWrittenBook;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentUtils;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.block.BlockLectern;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class TileEntityLectern extends TileEntity {
    private ItemStack book = ItemStack.field_190927_a;
    private int page;
    /**
     * getPageCount never returns less than 1, so a book with no pages still counts as one page and
     * an empty lectern reads as one page.
     */
    private int pageCount = 1;

    @Override
    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
        // Returning false for the same block keeps this tile entity through the HAS_BOOK and
        // POWERED changes made below; only a different block replaces it.
        return oldState.func_177230_c() != newState.func_177230_c();
    }

    public ItemStack getBook() {
        return book;
    }

    public void setBook(ItemStack stack) {
        this.setBook(stack, null);
    }

    public void setBook(ItemStack stack, @Nullable EntityPlayer player) {
        // A copy is kept rather than the caller's stack, and its count is forced to 1, so handing
        // over a stack of several books still stores exactly one.
        this.book = stack.func_190926_b() ? ItemStack.field_190927_a : stack.func_77946_l();
        if (!this.book.func_190926_b()) {
            this.book.func_190920_e(1);
        }
        // With a null player the server becomes the command source during resolution.
        this.resolveBook(player);
        this.page = 0;
        this.pageCount = getPageCount(this.book);
        // Block properties change only on the server; clients learn of the new book through
        // notifyUpdate and the update packet.
        if (this.field_145850_b != null && !this.field_145850_b.field_72995_K) {
            BlockPos pos = this.func_174877_v();
            IBlockState state = this.field_145850_b.func_180495_p(pos);
            if (state.func_177230_c() instanceof BlockLectern) {
                // Flag 3 notifies neighbours and sends the change to clients; POWERED is always
                // cleared here, ending any pulse left from setPage.
                this.field_145850_b.func_180501_a(pos, state.func_177226_a(BlockLectern.HAS_BOOK, !this.book.func_190926_b()).func_177226_a(BlockLectern.POWERED, false), 3);
                // Neighbours of the block underneath are also notified, so redstone fed through
                // the supporting block sees the change.
                this.field_145850_b.func_175685_c(pos.func_177977_b(), state.func_177230_c(), false);
                // Comparator readers are refreshed because getRedstoneSignal depends on whether a
                // book is present.
                this.field_145850_b.func_175666_e(pos, state.func_177230_c());
            }
        }
        this.func_70296_d();
        this.notifyUpdate();
    }

    public ItemStack removeBook() {
        return this.removeBook(true);
    }

    /**
     * The returned stack is the stored instance itself, so the caller takes ownership of it. With
     * updateState false, only the fields are reset and the block state is left unchanged.
     */
    public ItemStack removeBook(boolean updateState) {
        ItemStack removed = this.book;
        this.book = ItemStack.field_190927_a;
        this.page = 0;
        this.pageCount = 1;
        if (updateState && this.field_145850_b != null && !this.field_145850_b.field_72995_K) {
            IBlockState state = this.field_145850_b.func_180495_p(this.field_174879_c);
            if (state.func_177230_c() instanceof BlockLectern) {
                this.field_145850_b.func_180501_a(this.field_174879_c, state.func_177226_a(BlockLectern.HAS_BOOK, false).func_177226_a(BlockLectern.POWERED, false), 3);
                this.field_145850_b.func_175685_c(this.field_174879_c.func_177977_b(), state.func_177230_c(), false);
                this.field_145850_b.func_175666_e(this.field_174879_c, state.func_177230_c());
            }
        }
        this.func_70296_d();
        this.notifyUpdate();
        return removed;
    }

    public int getPage() {
        return this.page;
    }

    @Override
    public void onLoad() {
        // A written book saved without the resolved marker is resolved on load, and the tile is
        // saved and resynced only when resolveBook reports a change.
        if (this.resolveBook(null)) {
            this.func_70296_d();
            this.notifyUpdate();
        }
    }

    /**
     * Runs only on the server, for a written book whose tag lacks resolved=true, and returns true
     * whenever it touched the tag. The flag is set before validation, so an invalid tag is marked
     * and never retried. Each page is parsed as JSON text, processed with a command source at the
     * block centre with permission level 2, and written back as JSON.
     */
    private boolean resolveBook(@Nullable EntityPlayer player) {
        if (this.field_145850_b != null && !this.field_145850_b.field_72995_K && this.book.func_77973_b() == Items.field_151164_bB && this.book.func_77942_o() && !this.book.func_77978_p().func_74767_n("resolved")) {
            NBTTagCompound tag = this.book.func_77978_p();
            tag.func_74757_a("resolved", true);
            if (!ItemWrittenBook.func_77828_a(tag)) {
                return true;
            }

            // Either value implements ICommandSender, so the cast holds whether or not a player
            // was given.
            Object sender = player == null ? this.field_145850_b.func_73046_m() : player;
            CommandSenderWrapper commandSender = new CommandSenderWrapper(
                    (ICommandSender) sender,
                    new Vec3d(this.field_174879_c).func_72441_c(0.5d, 0.5d, 0.5d),
                    this.field_174879_c,
                    2,
                    player,
                    false
            );
            NBTTagList pages = tag.func_150295_c("pages", 8);

            for (int i = 0; i < pages.func_74745_c(); ++i) {
                String pageText = pages.func_150307_f(i);
                ITextComponent component;
                try {
                    component = ITextComponent.Serializer.func_186877_b(pageText);
                    component = TextComponentUtils.func_179985_a(commandSender, component, player);
                } catch (Exception ex) {
                    // A page that fails to parse or process is kept as a literal of its raw text
                    // instead of aborting the other pages.
                    component = new TextComponentString(pageText);
                }

                // Pages are replaced in the book's own tag list, so the stored stack sees the
                // processed text directly.
                pages.func_150304_a(i, new NBTTagString(ITextComponent.Serializer.func_150696_a(component)));
            }

            tag.func_74782_a("pages", pages);
            return true;
        }

        return false;
    }

    public void setPage(int requestedPage) {
        // Clamps to the valid range; for example, with 5 pages, a request for 9 gives page 4 and a
        // request for -2 gives 0. With no change or no book, it returns with no pulse, sound or
        // save.
        int nextPage = MathHelper.func_76125_a(requestedPage, 0, Math.max(0, this.pageCount - 1));
        if (nextPage == this.page || this.book.func_190926_b()) {
            return;
        }

        this.page = nextPage;
        if (this.field_145850_b != null && !this.field_145850_b.field_72995_K) {
            IBlockState state = this.field_145850_b.func_180495_p(this.field_174879_c);
            if (state.func_177230_c() instanceof BlockLectern) {
                // POWERED is set and a block tick is scheduled 2 ticks later, and the neighbours
                // underneath are notified of the rising signal.
                this.field_145850_b.func_180501_a(this.field_174879_c, state.func_177226_a(BlockLectern.POWERED, true), 3);
                this.field_145850_b.func_175685_c(this.field_174879_c.func_177977_b(), state.func_177230_c(), false);
                this.field_145850_b.func_175684_a(this.field_174879_c, state.func_177230_c(), 2);
                // Pitch varies randomly between 0.9 and 1.0.
                this.field_145850_b.func_184133_a(null, this.field_174879_c, FFDSounds.BOOK_PAGE_TURN, SoundCategory.BLOCKS, 1.0F, 0.9F + this.field_145850_b.field_73012_v.nextFloat() * 0.1F);
                this.field_145850_b.func_175666_e(this.field_174879_c, state.func_177230_c());
            }
        }

        this.func_70296_d();
        this.notifyUpdate();
    }

    public int getRedstoneSignal() {
        if (this.book.func_190926_b()) {
            return 0;
        }

        // The page position is taken as a fraction of the last page index and scaled to 1–15. For
        // example, with 5 pages, page 2 gives floor(0.5 × 14) + 1 = 8, the last page gives 15, and
        // a one-page book always gives 15.
        float progress = this.pageCount > 1 ? (float) this.page / (float) (this.pageCount - 1) : 1.0F;
        return MathHelper.func_76141_d(progress * 14.0F) + 1;
    }

    public boolean isUsableByPlayer(EntityPlayer player) {
        // The player must be within 8 blocks of the block centre (64 is the squared distance), and
        // the tile at this position must still be this instance.
        return this.field_145850_b != null
                && this.field_145850_b.func_175625_s(this.field_174879_c) == this
                && player.func_70092_e((double) this.field_174879_c.func_177958_n() + 0.5D, (double) this.field_174879_c.func_177956_o() + 0.5D, (double) this.field_174879_c.func_177952_p() + 0.5D) <= 64.0D;
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        super.func_189515_b(compound);
        // Book and Page are written only when a book is present; on read, a missing Book gives an
        // empty stack and a missing Page reads as 0.
        if (!this.book.func_190926_b()) {
            compound.func_74782_a("Book", this.book.func_77955_b(new NBTTagCompound()));
            compound.func_74768_a("Page", this.page);
        }
        return compound;
    }

    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        // Type 10 accepts only a compound tag under Book.
        this.book = compound.func_150297_b("Book", 10) ? new ItemStack(compound.func_74775_l("Book")) : ItemStack.field_190927_a;
        this.pageCount = getPageCount(this.book);
        // pageCount is not saved but recounted from the book, and the saved page is clamped to it,
        // so a page beyond the book's length is pulled back into range.
        this.page = MathHelper.func_76125_a(compound.func_74762_e("Page"), 0, Math.max(0, this.pageCount - 1));
    }

    @Override
    public NBTTagCompound func_189517_E_() {
        return this.func_189515_b(new NBTTagCompound());
    }

    @Override
    public SPacketUpdateTileEntity func_189518_D_() {
        // The packet carries the full save tag, and onDataPacket applies it with the same read
        // method.
        return new SPacketUpdateTileEntity(this.field_174879_c, 0, this.func_189517_E_());
    }

    @Override
    public void onDataPacket(NetworkManager manager, SPacketUpdateTileEntity packet) {
        this.func_145839_a(packet.func_148857_g());
    }

    private void notifyUpdate() {
        if (this.field_145850_b != null) {
            // Passing the unchanged state as both old and new with flag 3 resends the block and
            // its tile data to clients without altering anything.
            this.field_145850_b.func_184138_a(this.field_174879_c, this.field_145850_b.func_180495_p(this.field_174879_c), this.field_145850_b.func_180495_p(this.field_174879_c), 3);
        }
    }

    private static int getPageCount(ItemStack book) {
        if (book.func_190926_b() || !book.func_77942_o()) {
            return 1;
        }
        // Type 8 keeps only string pages; a tag with no pages gives an empty list, which is then
        // counted as 1.
        NBTTagList pages = book.func_77978_p().func_150295_c("pages", 8);
        return Math.max(1, pages.func_74745_c());
    }
}
