// Stand-in for Waila/Hwyla's mcp.mobius.waila.api.IWailaRegistrar: where providers are registered for their classes.
package mcp.mobius.waila.api;

public interface IWailaRegistrar {
    void registerBodyProvider(IWailaDataProvider dataProvider, Class block);

    void registerBodyProvider(IWailaEntityProvider dataProvider, Class entity);

    void registerNBTProvider(IWailaDataProvider dataProvider, Class target);
}
