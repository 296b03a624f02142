/*
 * Item that carries one banner pattern, fixed at construction and read through the getter, with a
 * maximum stack size of one.
 */
package xy177.farmersfuturedelight.common.item;

import net.minecraft.item.Item;
import net.minecraft.tileentity.BannerPattern;

public class ItemBannerPattern extends Item {
	private final BannerPattern pattern;

	public ItemBannerPattern(BannerPattern pattern){
		super();
		this.pattern = pattern;
		this.func_77625_d(1);
	}
	
	public BannerPattern getPattern(){ return this.pattern; }
	

}
