/*
 * Mirrors a fixed set of other mods' render layers from one renderer's layer list onto a second
 * list, building fresh copies bound to a given renderer. synchronize compares the supported layers
 * in the original list with the last recorded ones. When they differ, it rebuilds the copies in
 * the same order, reusing cached ones, and swaps them into the destination list. bind builds each
 * copy reflectively through the layer's constructor. cancelOriginalRender cancels the pre-render
 * event when FFDMoBendsCompat.finishReplacedRender returns true.
 */
package xy177.farmersfuturedelight.client.render;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderLivingBase;
import net.minecraft.client.renderer.entity.layers.LayerArmorBase;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.client.event.RenderLivingEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import xy177.farmersfuturedelight.client.FFDMoBendsCompat;

final class FFDRenderLayerBridge<T extends EntityLivingBase> {
    private static final Logger LOGGER = LogManager.getLogger("FFD Render Layer Bridge");
    /**
     * copies is keyed by instance identity, so each original layer gets one copy reused across
     * syncs; failed holds classes whose construction threw.
     */
    private final IdentityHashMap<LayerRenderer<?>, LayerRenderer<T>> copies = new IdentityHashMap<>();
    private final Set<Class<?>> failed = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * sources and attached are parallel: the originals last mirrored and the copies now in the
     * destination, in matching order.
     */
    private final List<LayerRenderer<?>> sources = new ArrayList<>();
    private final List<LayerRenderer<T>> attached = new ArrayList<>();

    static boolean cancelOriginalRender(RenderLivingEvent.Pre<?> event) {
        // The event is canceled only when finishReplacedRender returns true, and the result tells
        // the caller whether that happened.
        if (!FFDMoBendsCompat.finishReplacedRender(event)) return false;
        event.setCanceled(true);
        return true;
    }

    static boolean supports(LayerRenderer<?> layer) {
        // Matched by class name strings, so none of these classes has to be referenced here.
        switch (layer.getClass().getName()) {
            case "com.github.alexthe666.iceandfire.client.render.entity.layer.LayerStoneEntity":
            case "com.github.alexthe666.iceandfire.client.render.entity.layer.LayerStoneEntityCrack":
            case "com.github.alexthe666.iceandfire.client.render.entity.layer.LayerChainedEntity":
            case "sillyarmorrender.client.LayerCosmic":
            case "electroblob.wizardry.client.renderer.entity.layers.LayerStone":
            case "electroblob.wizardry.client.renderer.entity.layers.LayerFrost":
            case "electroblob.wizardry.client.renderer.entity.layers.LayerMindControl":
            case "electroblob.wizardry.client.renderer.entity.layers.LayerSummonAnimation":
            case "electroblob.wizardry.client.renderer.entity.layers.LayerDisintegrateAnimation":
            case "electroblob.wizardry.client.renderer.entity.layers.LayerOak":
            case "electroblob.wizardry.client.renderer.entity.layers.LayerIron":
            case "electroblob.wizardry.client.renderer.entity.layers.LayerDiamond":
                return true;
            default:
                return false;
        }
    }

    boolean synchronize(RenderLivingBase<T> renderer, List<LayerRenderer<?>> original, List<LayerRenderer<T>> destination) {
        int count = 0;
        boolean changed = false;
        for (LayerRenderer<?> layer : original) {
            if (!supports(layer)) continue;
            // Any supported layer that differs by identity or position marks a change: recorded
            // [A, B] against current [A, C] differs at position 1.
            if (count >= sources.size() || sources.get(count) != layer) changed = true;
            count++;
        }
        // The count check catches removals: if only A remains, nothing compared differs, but 1 ≠
        // 2.
        if (!changed && count == sources.size()) return true;

        List<LayerRenderer<?>> nextSources = new ArrayList<>();
        List<LayerRenderer<T>> nextLayers = new ArrayList<>();
        for (LayerRenderer<?> layer : original) {
            if (!supports(layer)) continue;
            LayerRenderer<T> copy = copies.get(layer);
            if (copy == null) {
                // A class that failed before ends the sync with false and no retry, before the
                // destination is touched, so the previous copies stay attached.
                if (failed.contains(layer.getClass())) return false;
                try {
                    copy = bind(layer, renderer, destination);
                    // Cached only on success; copies made for earlier layers in this pass stay
                    // cached even if a later one fails.
                    copies.put(layer, copy);
                } catch (ReflectiveOperationException | LinkageError exception) {
                    failed.add(layer.getClass());
                    LOGGER.warn("Could not bind render layer {} to modern renderer; retaining original renderer",
                        layer.getClass().getName(), exception);
                    return false;
                }
            }
            nextSources.add(layer);
            nextLayers.add(copy);
        }
        // Old copies are removed and the new ones appended, so mirrored layers always end up after
        // the destination's other layers.
        destination.removeAll(attached);
        destination.addAll(nextLayers);
        sources.clear();
        sources.addAll(nextSources);
        attached.clear();
        attached.addAll(nextLayers);
        return true;
    }

    private LayerRenderer<T> bind(LayerRenderer<?> layer, RenderLivingBase<T> renderer, List<LayerRenderer<T>> destination)
        throws ReflectiveOperationException {
        // This layer's constructor also takes an armor layer: the first LayerArmorBase in the
        // destination is passed, or null if there is none.
        if ("sillyarmorrender.client.LayerCosmic".equals(layer.getClass().getName())) {
            LayerArmorBase<?> armor = null;
            for (LayerRenderer<T> candidate : destination) {
                if (candidate instanceof LayerArmorBase) {
                    armor = (LayerArmorBase<?>) candidate;
                    break;
                }
            }
            return (LayerRenderer<T>) layer.getClass().getConstructor(RenderLivingBase.class, LayerArmorBase.class)
                .newInstance(renderer, armor);
        }

        // LayerChainedEntity is constructed from a Render, every other supported layer from a
        // RenderLivingBase; the given renderer is both.
        Class<?> parameter = layer.getClass().getName().endsWith(".LayerChainedEntity")
            ? Render.class
            : RenderLivingBase.class;
        // getConstructor finds only public constructors. A missing one throws
        // NoSuchMethodException, which synchronize catches as a ReflectiveOperationException.
        return (LayerRenderer<T>) layer.getClass().getConstructor(parameter).newInstance(renderer);
    }
}
