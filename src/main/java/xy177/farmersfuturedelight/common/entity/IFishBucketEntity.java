package xy177.farmersfuturedelight.common.entity;

import net.minecraft.item.ItemStack;

/**
 * A mob that a water bucket can scoop up and a filled bucket releases again.
 */
public interface IFishBucketEntity {
    /**
     * Restores the mob's state from the bucket's stack when it is released.
     */
    void readFromBucket(ItemStack stack);

    /**
     * Whether the mob was released from a bucket.
     */
    boolean isFromBucket();

    void setFromBucket(boolean fromBucket);
}
