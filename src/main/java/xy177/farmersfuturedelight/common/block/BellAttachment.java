package xy177.farmersfuturedelight.common.block;

import net.minecraft.util.IStringSerializable;

/**
 * How a bell hangs: standing on the floor, from the ceiling, or from one or two walls. BlockBell
 * stores the ordinal in two metadata bits, so there are at most four.
 */
public enum BellAttachment implements IStringSerializable {
    FLOOR("floor"),
    CEILING("ceiling"),
    SINGLE_WALL("single_wall"),
    /**
     * Declaration order is the stored ordinal. Reordering or inserting changes how existing bells
     * load, and a fifth value would not fit in two bits.
     */
    DOUBLE_WALL("double_wall");

    private final String name;

    BellAttachment(String name) {
        this.name = name;
    }

    @Override
    public String func_176610_l() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
