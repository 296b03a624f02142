package xy177.farmersfuturedelight.client;

import xy177.farmersfuturedelight.common.CommonProxy;

/**
 * The client's proxy: opens the screens, draws the particles and applies the state that the
 * server sends.
 */
public class ClientProxy extends CommonProxy {
}
