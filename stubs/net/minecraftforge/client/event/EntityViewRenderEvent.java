// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.client.event.EntityViewRenderEvent: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.client.event;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraftforge.fml.common.eventhandler.Event;

public class EntityViewRenderEvent extends Event {
    private final Entity entity;
    private final IBlockState state;
    private final double renderPartialTicks;

    /**
     * Forge's event also holds the EntityRenderer and takes it as the first constructor argument;
     * this stub has no renderer.
     */
    public EntityViewRenderEvent(Entity entity, IBlockState state, double renderPartialTicks) {
        this.entity = entity;
        this.state = state;
        this.renderPartialTicks = renderPartialTicks;
    }

    public Entity getEntity() {
        return entity;
    }

    public IBlockState getState() {
        return state;
    }

    public double getRenderPartialTicks() {
        return renderPartialTicks;
    }

    public static class FogColors extends EntityViewRenderEvent {
        private float red;
        private float green;
        private float blue;

        public FogColors(Entity entity, IBlockState state, double renderPartialTicks, float red, float green, float blue) {
            super(entity, state, renderPartialTicks);
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public float getRed() { return red; }
        public float getGreen() { return green; }
        public float getBlue() { return blue; }
        public void setRed(float red) { this.red = red; }
        public void setGreen(float green) { this.green = green; }
        public void setBlue(float blue) { this.blue = blue; }
    }

    public static class RenderFogEvent extends EntityViewRenderEvent {
        private final int fogMode;
        private final float farPlaneDistance;

        public RenderFogEvent(Entity entity, IBlockState state, double renderPartialTicks, int fogMode, float farPlaneDistance) {
            super(entity, state, renderPartialTicks);
            this.fogMode = fogMode;
            this.farPlaneDistance = farPlaneDistance;
        }

        public int getFogMode() { return fogMode; }
        public float getFarPlaneDistance() { return farPlaneDistance; }
    }
}
