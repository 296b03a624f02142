/*
 * Shows one boss bar per viewer so each title can be built from that viewer's language. title()
 * reads the language string reflectively from the player and passes it to the current name
 * function. Visibility and percent are cached so that bars created later start in the current
 * state, and the setters push each change to every existing bar.
 */
package xy177.farmersfuturedelight.common.raid;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.BossInfoServer;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

import xy177.farmersfuturedelight.api.raid.RaidEventDefinition;

final class RaidBossBar
{
    /**
     * Looked up once when the class loads; title() reads it for each player.
     */
    private static final Field LANGUAGE = ObfuscationReflectionHelper.findField(EntityPlayerMP.class, "field_71148_cg");

    private final RaidEventDefinition.BossBar style;
    private final Map<EntityPlayerMP, BossInfoServer> bars = new LinkedHashMap<>();
    private Function<String, ITextComponent> name;
    private boolean visible;
    private float percent = 1.0F;

    RaidBossBar(RaidEventDefinition.BossBar style)
    {
        this.style = style;
        // The default name ignores the language and translates the style's title key.
        this.name = language -> new TextComponentTranslation(style.getTitle());
    }

    private ITextComponent title(EntityPlayerMP player)
    {
        try
        {
            return this.name.apply((String) LANGUAGE.get(player));
        }
        catch (IllegalAccessException ex)
        {
            // A denied reflective read surfaces as an unchecked exception rather than a missing
            // title.
            throw new IllegalStateException("Cannot read raid viewer language", ex);
        }
    }

    void addPlayer(EntityPlayerMP player)
    {
        // A player who already has a bar only gets a fresh title, since the setters keep percent
        // and visibility current.
        BossInfoServer bar = this.bars.get(player);
        if (bar != null)
        {
            bar.func_186739_a(this.title(player));
            return;
        }
        bar = new BossInfoServer(this.title(player), this.style.getColor(), this.style.getOverlay());
        bar.func_186735_a(this.percent);
        bar.func_186758_d(this.visible);
        this.bars.put(player, bar);
        bar.func_186760_a(player);
    }

    void removePlayer(EntityPlayerMP player)
    {
        BossInfoServer bar = this.bars.remove(player);
        if (bar != null)
        {
            bar.func_186761_b(player);
        }
    }

    Collection<EntityPlayerMP> getPlayers()
    {
        // Read-only view over the live key set, so it reflects later adds and removes.
        return Collections.unmodifiableSet(this.bars.keySet());
    }

    void setVisible(boolean visible)
    {
        // An unchanged value returns before touching any bar.
        if (this.visible == visible)
        {
            return;
        }
        this.visible = visible;
        for (BossInfoServer bar : this.bars.values())
        {
            bar.func_186758_d(visible);
        }
    }

    void setName(Function<String, ITextComponent> name)
    {
        this.name = name;
        for (Map.Entry<EntityPlayerMP, BossInfoServer> entry : this.bars.entrySet())
        {
            entry.getValue().func_186739_a(this.title(entry.getKey()));
        }
    }

    void setPercent(float percent)
    {
        if (this.percent == percent)
        {
            return;
        }
        this.percent = percent;
        for (BossInfoServer bar : this.bars.values())
        {
            bar.func_186735_a(percent);
        }
    }
}
