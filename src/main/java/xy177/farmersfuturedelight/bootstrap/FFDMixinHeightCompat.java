/*
 * Hooks a repair step into the Mixin transformer, using only reflection and class names given as
 * strings. register first checks a launch-wide flag and whether either of two mixin class
 * resources exists. It then finds the current Mixin environment and its active transformer, builds
 * a dynamic proxy that implements the extension interface, and adds the proxy to the transformer's
 * extensions. After each mixin application, the proxy passes the target class node to
 * FFDHeightTransformer.repairMixedHeightOverrides.
 */
package xy177.farmersfuturedelight.bootstrap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.minecraft.launchwrapper.Launch;
import net.minecraft.launchwrapper.LaunchClassLoader;

/** Registers a Mixin extension that repairs mixed height overrides after mixins are applied. */
final class FFDMixinHeightCompat {
    private FFDMixinHeightCompat() {
    }

    static void register(LaunchClassLoader classLoader) {
        // The flag lives in Launch.blackboard, which is shared for the whole launch, so a repeated
        // call returns at once instead of adding a second extension.
        if (Boolean.TRUE.equals(Launch.blackboard.get("ffd.mixinHeightExtension"))) {
            return;
        }

        // Only needed when StellarCore or VintageFix height-related mixins are present.
        if (classLoader.getResource("github/kasuminova/stellarcore/mixin/minecraft/world_pos_judgement/MixinWorld.class") == null
            && classLoader.getResource("org/embeddedt/vintagefix/mixin/chunk_access/ChunkMixin.class") == null) {
            return;
        }

        final Class<?> environmentClass;
        try {
            // The class is loaded without initialization through the launch class loader; if Mixin
            // is not present the method does nothing.
            environmentClass = Class.forName("org.spongepowered.asm.mixin.MixinEnvironment", false, classLoader);
        } catch (ClassNotFoundException ignored) {
            return;
        }
        try {
            Object environment = environmentClass.getMethod("getCurrentEnvironment").invoke(null);
            Object transformer = environmentClass.getMethod("getActiveTransformer").invoke(environment);
            // With no active transformer there is no extension list to join, so nothing is
            // registered.
            if (transformer == null) return;
            Class<?> transformerInterface = Class.forName("org.spongepowered.asm.mixin.transformer.IMixinTransformer", false, classLoader);
            Object extensions = transformerInterface.getMethod("getExtensions").invoke(transformer);
            Class<?> extensionInterface = Class.forName("org.spongepowered.asm.mixin.transformer.ext.IExtension", false, classLoader);
            Class<?> contextInterface = Class.forName("org.spongepowered.asm.mixin.transformer.ext.ITargetClassContext", false, classLoader);
            Method getNode = contextInterface.getMethod("getClassNode");
            Method repair = Class.forName("xy177.farmersfuturedelight.core.FFDHeightTransformer", false, classLoader)
                .getMethod("repairMixedHeightOverrides", Object.class);

            // checkActive always answers true. postApply gets the target class context as its
            // first argument, and that context's class node goes to the static repair method.
            // toString, hashCode and equals work by identity, and every other call returns null.
            Object extension = Proxy.newProxyInstance(classLoader, new Class<?>[] { extensionInterface }, (proxy, method, arguments) -> {
                if ("checkActive".equals(method.getName())) return Boolean.TRUE;
                if ("postApply".equals(method.getName())) {
                    repair.invoke(null, getNode.invoke(arguments[0]));
                } else if ("toString".equals(method.getName())) {
                    return "FFD extended-height mixin compatibility";
                } else if ("hashCode".equals(method.getName())) {
                    return System.identityHashCode(proxy);
                } else if ("equals".equals(method.getName())) {
                    return proxy == arguments[0];
                }
                return null;
            });
            extensions.getClass().getMethod("add", extensionInterface).invoke(extensions, extension);
            // select runs after add with the current environment so that the active extensions are
            // worked out again and the proxy is among them.
            extensions.getClass().getMethod("select", environmentClass).invoke(extensions, environment);
            Launch.blackboard.put("ffd.mixinHeightExtension", Boolean.TRUE);
        } catch (InvocationTargetException exception) {
            // Reports the exception thrown inside the reflectively invoked method rather than its
            // wrapper.
            throw new IllegalStateException("Unable to register Mixin height compatibility", exception.getCause());
        } catch (ReflectiveOperationException | LinkageError exception) {
            throw new IllegalStateException("Unable to register Mixin height compatibility", exception);
        }
    }
}
