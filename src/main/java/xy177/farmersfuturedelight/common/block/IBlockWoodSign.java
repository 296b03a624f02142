/*
 * Lets sign blocks report their wood name, and treats exactly "crimson" and "warped" as nether
 * woods.
 */
package xy177.farmersfuturedelight.common.block;

public interface IBlockWoodSign {

    public String getWoodName();

    public default boolean isNetherWood() {
        return "crimson".equals(this.getWoodName()) || "warped".equals(this.getWoodName());
    }
}
