/*
 * Registers a BlockWorkstation under the name fletching_table.
 */
package xy177.farmersfuturedelight.common.block;

public class BlockFletchingTable extends BlockWorkstation{
    public BlockFletchingTable() {
        super("fletching_table");
    }
}
