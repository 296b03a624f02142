/*
 * A Forge event type with no members of its own.
 */
package xy177.farmersfuturedelight.api;

import net.minecraftforge.fml.common.eventhandler.Event;

public final class WorkstationRegistryEvent extends Event {

}
