package xy177.farmersfuturedelight.core;

import net.minecraft.launchwrapper.IClassTransformer;

/**
 * Listed beside FFDFunctionPermissionTransformer. Scheduled functions get their command permission
 * from FFDConfig through that transformer and through the scheduler's own sender; nothing in the
 * mod routes any other command permission check, so every class passes through unchanged.
 */
public final class FFDCommandPermissionTransformer implements IClassTransformer
{
    @Override
    public byte[] transform(final String name, final String transformedName, final byte[] basicClass)
    {
        return basicClass;
    }
}
