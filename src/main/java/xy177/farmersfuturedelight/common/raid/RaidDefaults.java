/*
 * Builds and caches the built-in raid definition and the waves it is made of. definition()
 * resolves the pillager and ravager once, writes them into the shared TYPES table and builds easy,
 * normal and hard waves from COUNTS. wave() also accepts a Random to add random extras.
 * usesDefaultWaves compares another definition's waves participant by participant against the
 * cached defaults.
 */
package xy177.farmersfuturedelight.common.raid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.BossInfo;
import net.minecraft.world.EnumDifficulty;
import net.minecraftforge.fml.common.registry.EntityEntry;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import xy177.farmersfuturedelight.api.raid.RaidEventDefinition;
import xy177.farmersfuturedelight.common.FFDCompat;
import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.registry.FFDEntities;

final class RaidDefaults
{
    static final ResourceLocation ID = new ResourceLocation("farmers_future_delight:raid");
    static final ResourceLocation OMEN = new ResourceLocation("farmers_future_delight:raid_omen");

    /**
     * definition() replaces indexes 2 and 4 with the resolved pillager and ravager, and wave() and
     * isPillager read this array by index.
     */
    private static final ResourceLocation[] TYPES = {
            new ResourceLocation("minecraft:vindication_illager"),
            new ResourceLocation("minecraft:evocation_illager"),
            new ResourceLocation("farmers_future_delight:pillager"),
            new ResourceLocation("minecraft:witch"),
            new ResourceLocation("farmers_future_delight:ravager")
    };
    /**
     * There is one row per TYPES entry and one column per wave number. Column 0 is never read
     * because waves start at 1, and bonus waves read the last normal wave's column, so wave 1
     * holds only four pillagers.
     */
    private static final int[][] COUNTS = {
            {0, 0, 2, 0, 1, 4, 2, 5},
            {0, 0, 0, 0, 0, 1, 1, 2},
            {0, 4, 3, 3, 4, 4, 4, 2},
            {0, 0, 0, 0, 3, 0, 0, 1},
            {0, 0, 0, 1, 0, 1, 0, 2}
    };

    private static RaidEventDefinition definition;
    private static boolean initialized;

    private RaidDefaults()
    {
    }

    static synchronized RaidEventDefinition definition()
    {
        // initialized is set before resolving, so after a failed resolution every later call
        // returns null without retrying.
        if (initialized)
        {
            return definition;
        }
        initialized = true;

        ResourceLocation pillager = resolve(FFDEntities.isLocalPillagerEnabled(),
                FFDConfig.pillagerMode, FFDEntities.PILLAGER_ID, FFDCompat.Feature.PILLAGER, "pillager");
        ResourceLocation ravager = resolve(FFDEntities.isLocalRavagerEnabled(),
                FFDConfig.ravagerMode, FFDEntities.RAVAGER_ID, FFDCompat.Feature.RAVAGER, "ravager");
        if (pillager == null || ravager == null)
        {
            FFDRaidManager.LOGGER.warn("Built-in raid disabled: no enabled registered pillager or ravager; external events remain available");
            return null;
        }

        TYPES[2] = pillager;
        TYPES[4] = ravager;
        definition = create();
        return definition;
    }

    private static ResourceLocation resolve(boolean local, FFDConfig.FeatureMode mode,
                                            ResourceLocation localId, FFDCompat.Feature feature, String path)
    {
        // Local entities come from the Forge entity registry, while otherwise only AUTO mode asks
        // FFDCompat. An entry is kept only if its class extends EntityLiving.
        EntityEntry entry = local ? ForgeRegistries.ENTITIES.getValue(localId)
                : mode == FFDConfig.FeatureMode.AUTO
                ? FFDCompat.getExternalEntityEntry(feature, path) : null;
        return entry != null && entry.getEntityClass() != null
                && EntityLiving.class.isAssignableFrom(entry.getEntityClass())
                ? entry.getRegistryName() : null;
    }

    private static RaidEventDefinition create()
    {
        RaidEventDefinition.Builder builder = RaidEventDefinition.builder(ID)
                .trigger(new RaidEventDefinition.Trigger(OMEN,
                        Collections.emptyList(), Collections.emptyList(), true, 1, 5))
                .radius(96.0D)
                .timing(new RaidEventDefinition.Timing(300, 300, 40, 600, 48000))
                .bossBar(new RaidEventDefinition.BossBar(true,
                        "event.minecraft.raid", "event.minecraft.raid.victory.full",
                        "event.minecraft.raid.defeat.full", BossInfo.Color.RED, BossInfo.Overlay.NOTCHED_10))
                .bonusOmenLevel(2);

        // Peaceful gets no waves. Each other difficulty gets its normal waves plus one bonus wave
        // numbered one past them, all built without randomness.
        for (EnumDifficulty difficulty : new EnumDifficulty[]{EnumDifficulty.EASY,
                EnumDifficulty.NORMAL, EnumDifficulty.HARD})
        {
            int normal = waveCount(difficulty);
            List<RaidEventDefinition.Wave> waves = new ArrayList<>();
            for (int wave = 1; wave <= normal; wave++)
            {
                waves.add(wave(difficulty, wave, false, null));
            }
            builder.waves(difficulty, waves);
            builder.bonusWaves(difficulty, Collections.singletonList(
                    wave(difficulty, normal + 1, true, null)));
        }
        return builder.build();
    }

    /**
     * Easy has 3 waves, hard has 7, and normal or any other value has 5.
     */
    static int waveCount(EnumDifficulty difficulty)
    {
        return difficulty == EnumDifficulty.EASY ? 3
                : difficulty == EnumDifficulty.HARD ? 7 : 5;
    }

    static boolean usesDefaultWaves(RaidEventDefinition candidate, EnumDifficulty difficulty)
    {
        // Only a definition with the built-in id can match, and none matches when the defaults
        // could not be built.
        if (!ID.equals(candidate.getId()))
        {
            return false;
        }
        RaidEventDefinition defaults = definition();
        return defaults != null
                && sameWaves(candidate.getWaves(difficulty), defaults.getWaves(difficulty))
                && sameWaves(candidate.getBonusWaves(difficulty), defaults.getBonusWaves(difficulty));
    }

    private static boolean sameWaves(List<RaidEventDefinition.Wave> left,
                                     List<RaidEventDefinition.Wave> right)
    {
        if (left.size() != right.size())
        {
            return false;
        }
        // Comparison is positional, so the same waves in another order count as different.
        for (int wave = 0; wave < left.size(); wave++)
        {
            List<RaidEventDefinition.Participant> leftParticipants = left.get(wave).getParticipants();
            List<RaidEventDefinition.Participant> rightParticipants = right.get(wave).getParticipants();
            if (!sameParticipants(leftParticipants, rightParticipants))
            {
                return false;
            }
        }
        return true;
    }

    private static boolean sameParticipants(List<RaidEventDefinition.Participant> left,
                                            List<RaidEventDefinition.Participant> right)
    {
        if (left.size() != right.size())
        {
            return false;
        }
        for (int index = 0; index < left.size(); index++)
        {
            RaidEventDefinition.Participant leftParticipant = left.get(index);
            RaidEventDefinition.Participant rightParticipant = right.get(index);
            // Participants match only when entity, count, leader flag and NBT are equal and their
            // passengers match recursively in order.
            if (!leftParticipant.getEntity().equals(rightParticipant.getEntity())
                    || leftParticipant.getCount() != rightParticipant.getCount()
                    || leftParticipant.isLeader() != rightParticipant.isLeader()
                    || !leftParticipant.getNbt().equals(rightParticipant.getNbt())
                    || !sameParticipants(leftParticipant.getPassengers(), rightParticipant.getPassengers()))
            {
                return false;
            }
        }
        return true;
    }

    static boolean isPillager(EntityLiving entity)
    {
        // TYPES[2] holds the resolved pillager only after definition() has run.
        return TYPES[2].equals(EntityList.func_191301_a(entity));
    }

    static RaidEventDefinition.Wave wave(EnumDifficulty difficulty, int wave, boolean bonus, Random random)
    {
        List<RaidEventDefinition.Participant> participants = new ArrayList<>();
        boolean leader = false;
        for (int type = 0; type < TYPES.length; type++)
        {
            // On easy, the bonus wave numbered 4 reads column 3, giving three pillagers and one
            // ravager.
            int count = COUNTS[type][bonus ? waveCount(difficulty) : wave];
            if (random != null)
            {
                count += additional(type, difficulty, wave, bonus, random);
            }
            for (int index = 0; index < count; index++)
            {
                List<RaidEventDefinition.Participant> passengers = Collections.emptyList();
                // Ravagers in wave 5 carry a pillager. From wave 7 on, the first ravager carries
                // an evoker and the rest carry vindicators, so hard wave 7 has two ravagers with
                // those riders. Normal's bonus wave is numbered 6, so its ravager is unridden.
                if (type == 4 && (wave == 5 || wave >= 7))
                {
                    int rider = wave == 5 ? 2 : index == 0 ? 1 : 0;
                    passengers = Collections.singletonList(participant(
                            TYPES[rider], false, Collections.emptyList()));
                }
                // The first vindicator, evoker or pillager in TYPES order becomes the single
                // leader; witches, ravagers and riders never lead.
                boolean currentLeader = !leader && type < 3;
                participants.add(participant(TYPES[type], currentLeader, passengers));
                leader |= currentLeader;
            }
        }
        return new RaidEventDefinition.Wave(participants);
    }

    private static RaidEventDefinition.Participant participant(ResourceLocation type, boolean leader,
                                                               List<RaidEventDefinition.Participant> passengers)
    {
        // Every participant has count 1 and empty NBT, so a group of N appears as N entries.
        return new RaidEventDefinition.Participant(type, 1, leader, new NBTTagCompound(), passengers);
    }

    private static int additional(int type, EnumDifficulty difficulty, int wave, boolean bonus, Random random)
    {
        if (type == 3)
        {
            // Witches gain 0 or 1 extra only outside easy, in waves after 2 other than wave 4.
            return difficulty != EnumDifficulty.EASY && wave > 2 && wave != 4 ? random.nextInt(2) : 0;
        }
        if (type == 1)
        {
            return 0;
        }
        // Ravagers allow one extra only in non-easy bonus waves. Vindicators and pillagers allow
        // up to 1 on normal and 2 on hard, so a hard pillager adds nextInt(3). On easy the cap is
        // itself drawn as 0 or 1, so an extra needs two successful draws.
        int maximum = type == 4 ? difficulty != EnumDifficulty.EASY && bonus ? 1 : 0
                : difficulty == EnumDifficulty.EASY ? random.nextInt(2)
                : difficulty == EnumDifficulty.HARD ? 2 : 1;
        return maximum == 0 ? 0 : random.nextInt(maximum + 1);
    }
}
