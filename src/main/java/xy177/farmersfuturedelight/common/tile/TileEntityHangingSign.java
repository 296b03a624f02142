/*
 * Sign tile entity with an extra attached flag, saved under "Attached". setAttached marks the tile
 * dirty and sends a block update with flag 2 so clients get the flag. On the client, the packet is
 * applied and the block is redrawn.
 */
package xy177.farmersfuturedelight.common.tile;

import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntitySign;

public final class TileEntityHangingSign extends TileEntitySign {

    private volatile boolean attached;

   public boolean isAttached() {

      return this.attached;

   }

   public void setAttached(boolean attached) {

      this.attached = attached;

      this.func_70296_d();

      if (this.field_145850_b != null) {

         IBlockState state = this.field_145850_b.func_180495_p(this.field_174879_c);

         this.field_145850_b.func_184138_a(this.field_174879_c, state, state, 2);

      }

   }

   public void func_145839_a(NBTTagCompound tag) {

      super.func_145839_a(tag);

      this.attached = tag.func_74767_n("Attached");

   }

   public NBTTagCompound func_189515_b(NBTTagCompound tag) {

      super.func_189515_b(tag);

      tag.func_74757_a("Attached", this.attached);

      return tag;

   }

   public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity pkt) {

      this.handleUpdateTag(pkt.func_148857_g());

      // Marks the block for redrawing so the attached flag shows at once.
      this.field_145850_b.func_175704_b(this.field_174879_c, this.field_174879_c);

   }

}
