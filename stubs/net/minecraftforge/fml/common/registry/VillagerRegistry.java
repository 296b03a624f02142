// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.registry.VillagerRegistry: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.common.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class VillagerRegistry {
    /** Builds a mod's village piece from its creation handler; the stand-in has no handlers registered, so none is built. */
    public static net.minecraft.world.gen.structure.StructureVillagePieces.Village getVillageComponent(
            net.minecraft.world.gen.structure.StructureVillagePieces.PieceWeight villagePiece,
            net.minecraft.world.gen.structure.StructureVillagePieces.Start startPiece,
            List<net.minecraft.world.gen.structure.StructureComponent> pieces, Random random, int p1, int p2, int p3,
            net.minecraft.util.EnumFacing facing, int p5) {
        return null;
    }

    /** Registers the vanilla professions with their careers, in the game's order, as Forge does. */
    public static void registerVanilla(IForgeRegistry<VillagerProfession> registry) {
        String[][] professions = {{"farmer", "farmer", "fisherman", "shepherd", "fletcher"}, {"librarian", "librarian", "cartographer"},
                {"priest", "cleric"}, {"smith", "armor", "weapon", "tool"}, {"butcher", "butcher", "leather"}, {"nitwit", "nitwit"}};
        for (String[] names : professions) {
            VillagerProfession profession = new VillagerProfession("minecraft:" + names[0], "minecraft:textures/entity/villager/" + names[0] + ".png",
                    "minecraft:textures/entity/zombie_villager/zombie_" + names[0] + ".png");
            for (int i = 1; i < names.length; i++) new VillagerCareer(profession, names[i]);
            registry.register(profession);
        }
    }

    public static class VillagerCareer {
        private final VillagerProfession profession;
        private final String name;
        private final int id;

        public VillagerCareer(VillagerProfession parent, String name) {
            this.profession = parent;
            this.name = name;
            this.id = parent.careers.size();
            parent.careers.add(this);
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }
    }

    public static class VillagerProfession extends IForgeRegistryEntry.Impl<VillagerProfession> {
        private final List<VillagerCareer> careers = new ArrayList<>();

        /**
         * The texture and zombie texture arguments are ignored here; Forge keeps them and returns
         * them from the profession's skin getters.
         */
        public VillagerProfession(String name, String texture, String zombie) {
            setRegistryName(new ResourceLocation(name));
        }

        public VillagerCareer getCareer(int id) {
            for (VillagerCareer career : careers) {
                if (career.id == id) return career;
            }
            return careers.get(0);
        }

        public int getRandomCareer(Random random) {
            return random.nextInt(careers.size());
        }
    }
}
