/*
 * Shows a lectern's book in a container screen by embedding a vanilla book screen (`BookView`) and
 * drawing only that. Every tick and frame, `updateBook` compares a stored copy with the
 * container's book, rebuilds the view when they differ, and forces the view onto the container's
 * page through reflection. Page turns, page jumps and taking the book do not change the page
 * locally. They are sent to the server as container button clicks, and the new page comes back
 * through `container.getPage()`. Writable books are converted to the written format before
 * display.
 */
package xy177.farmersfuturedelight.client;

import java.io.IOException;
import java.lang.reflect.Method;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreenBook;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

import xy177.farmersfuturedelight.common.inventory.ContainerLectern;

public class GuiLecternBook extends GuiContainer
{
	/**
	 * Looked up once by both its development and SRG names; `setPage` calls it so the page-turn
	 * controls match a page written through reflection.
	 */
	private static final Method UPDATE_BUTTONS = ReflectionHelper.findMethod(GuiScreenBook.class, "updateButtons",
			"func_146464_h");
	private final EntityPlayer player;
	private final ContainerLectern container;
	/**
	 * Holds a copy for comparison, so a change to the container's stack shows up as a difference.
	 */
	private ItemStack displayedBook = ItemStack.field_190927_a;
	private BookView view;

	public GuiLecternBook(EntityPlayer player, ContainerLectern container)
	{
		super(container);
		this.player = player;
		this.container = container;
	}

	@Override
	public void func_73866_w_()
	{
		super.func_73866_w_();
		// Dropping the view makes `updateBook` build a new one sized to the current screen.
		view = null;
		updateBook();
	}

	// rebuilds the book view when the lectern's book changes and syncs the shown page
	private void updateBook()
	{
		if(view == null || !ItemStack.func_77989_b(displayedBook, container.getBook()))
		{
			displayedBook = container.getBook().func_77946_l();
			view = new BookView(displayedBook);
			view.func_146280_a(field_146297_k, field_146294_l, field_146295_m);
		}
		// Runs on every call, so the container's page overrides whatever page the view shows
		// locally.
		view.setPage(container.getPage());
	}

	@Override
	public void func_73876_c()
	{
		super.func_73876_c();
		updateBook();
		view.func_73876_c();
	}

	@Override
	public void func_73863_a(int mouseX, int mouseY, float partialTicks)
	{
		func_146276_q_();
		updateBook();
		view.func_73863_a(mouseX, mouseY, partialTicks);
	}

	/**
	 * Left empty, and `drawScreen` does not call `super`, so no slots or container background are
	 * drawn; only the book view is.
	 */
	@Override
	protected void func_146976_a(float partialTicks, int mouseX, int mouseY)
	{
	}

	@Override
	protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException
	{
		// Clicks go only to the book view, through `click`, which reaches the book screen's own
		// mouse handler.
		view.click(mouseX, mouseY, mouseButton);
	}

	@Override
	public void func_146281_b()
	{
		// Guards against closing before `initGui` has created a view.
		if(view != null)
			view.func_146281_b();
		super.func_146281_b();
	}

	private void sendButton(int id)
	{
		// Sends the id as a container button click for this window; the server-side container
		// decides what each id does.
		field_146297_k.field_71442_b.func_78756_a(container.field_75152_c, id);
	}

	private class BookView extends GuiScreenBook
	{
		private BookView(ItemStack book)
		{
			super(GuiLecternBook.this.player, readableBook(book), false);
		}

		@Override
		public void func_73866_w_()
		{
			super.func_73866_w_();
			// players who may build get a button to take the book next to "done"
			if(GuiLecternBook.this.player.field_71075_bZ.field_75099_e)
			{
				// Only when a button with id 0 exists is it narrowed to 98 and moved left, with
				// the take-book button (id 3) placed beside it on the same row.
				GuiButton done = null;
				for(GuiButton button : field_146292_n)
					if(button.field_146127_k == 0)
					{
						done = button;
						break;
					}
				if(done != null)
				{
					done.field_146120_f = 98;
					done.field_146128_h = field_146294_l / 2 - 100;
					func_189646_b(new GuiButton(3, field_146294_l / 2 + 2, done.field_146129_i, 98, 20,
							I18n.func_135052_a("lectern.take_book", new Object[0])));
				}
			}
		}

		@Override
		protected void func_146284_a(GuiButton button)
		{
			if(!button.field_146124_l)
				return;
			// Id 0 closes the screen on the client only; book buttons 1 and 2 are sent as 2 and 1,
			// and id 3 is sent unchanged.
			if(button.field_146127_k == 0)
				field_146297_k.field_71439_g.func_71053_j();
			else if(button.field_146127_k == 1)
				GuiLecternBook.this.sendButton(2);
			else if(button.field_146127_k == 2)
				GuiLecternBook.this.sendButton(1);
			else if(button.field_146127_k == 3)
				GuiLecternBook.this.sendButton(3);
		}

		@Override
		public boolean func_175276_a(ITextComponent component)
		{
			// A clicked text component may move the private page field; the new page is read back
			// and reported only when it differs from the container's page.
			boolean result = super.func_175276_a(component);
			int page = (Integer) ObfuscationReflectionHelper.getPrivateValue(GuiScreenBook.class, this,
					"field_146484_x");
			// page jumps are sent as button ids offset by 100
			if(page != GuiLecternBook.this.container.getPage())
				GuiLecternBook.this.sendButton(100 + page);
			return result;
		}

		private void setPage(int page)
		{
			// Any reflective failure is rethrown unchecked, so a missing method surfaces at the
			// first page sync.
			ObfuscationReflectionHelper.setPrivateValue(GuiScreenBook.class, this, page, "field_146484_x");
			try
			{
				UPDATE_BUTTONS.invoke(this);
			}
			catch(ReflectiveOperationException exception)
			{
				throw new IllegalStateException("Cannot update lectern page controls", exception);
			}
		}

		private void click(int mouseX, int mouseY, int mouseButton) throws IOException
		{
			super.func_73864_a(mouseX, mouseY, mouseButton);
		}
	}

	// turns a writable book into a written one so its plain-text pages can be displayed
	private static ItemStack readableBook(ItemStack book)
	{
		// Anything other than a writable book is returned as the same instance.
		if(book.func_77973_b() != Items.field_151099_bA)
			return book;
		ItemStack result = new ItemStack(Items.field_151164_bB);
		// Copies the tag so the source stack is untouched; tag type 8 selects string pages, and
		// each raw page is wrapped as a JSON text component because written books store pages that
		// way.
		NBTTagCompound nbt = book.func_77942_o() ? book.func_77978_p().func_74737_b() : new NBTTagCompound();
		NBTTagList source = nbt.func_150295_c("pages", 8);
		NBTTagList pages = new NBTTagList();
		for(int index = 0; index < source.func_74745_c(); ++index)
			pages.func_74742_a(new NBTTagString(ITextComponent.Serializer
					.func_150696_a(new TextComponentString(source.func_150307_f(index)))));
		nbt.func_74782_a("pages", pages);
		nbt.func_74778_a("title", "");
		nbt.func_74778_a("author", "");
		result.func_77982_d(nbt);
		return result;
	}
}
