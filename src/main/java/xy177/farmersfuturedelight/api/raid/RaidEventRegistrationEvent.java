/*
 * An empty Forge event type that carries no data of its own.
 */
package xy177.farmersfuturedelight.api.raid;

import net.minecraftforge.fml.common.eventhandler.Event;

public final class RaidEventRegistrationEvent extends Event {}
