package xy177.farmersfuturedelight.common.item;

/** Marker interface for netherite items. */
public interface INetheriteItem {}
