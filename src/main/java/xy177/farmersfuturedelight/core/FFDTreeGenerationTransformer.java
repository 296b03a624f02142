/*
 * Redirects tree generation to static hooks in BeeNestTreeGeneration. In WorldGenerator, each
 * normal return of setBlockAndNotifyAdequately is preceded by a recordPlacement call with the same
 * arguments. In the other handled classes, generate calls on tree generators become static
 * generateNatural calls, or generateSapling calls inside BlockSapling. Bytes are rewritten only
 * when at least one change is made.
 */
package xy177.farmersfuturedelight.core;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

final class FFDTreeGenerationTransformer
{
	private static final String HOOKS="xy177/farmersfuturedelight/common/worldgen/BeeNestTreeGeneration";
	private static final String TREE_ARGUMENTS=
			"(Lnet/minecraft/world/World;Ljava/util/Random;Lnet/minecraft/util/math/BlockPos;)Z";

	private FFDTreeGenerationTransformer(){}

	static boolean handles(String name)
	{
		return "net.minecraft.world.gen.feature.WorldGenerator".equals(name)
				||"net.minecraft.world.biome.BiomeDecorator".equals(name)
				||"net.minecraft.world.biome.BiomeForest".equals(name)
				||"net.minecraft.block.BlockSapling".equals(name);
	}

	static byte[] transform(String name,byte[] bytes)
	{
		ClassNode node=new ClassNode();
		new ClassReader(bytes).accept(node,0);
		boolean changed=false;
		// WorldGenerator is handled only through its placement method; every method of the other
		// three classes is scanned for generate calls.
		for(MethodNode method:node.methods)
			if("net.minecraft.world.gen.feature.WorldGenerator".equals(name))
			{
				if(!"setBlockAndNotifyAdequately".equals(method.name)&&!"func_175903_a".equals(method.name)
						||!method.desc.equals(
						"(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/block/state/IBlockState;)V"))
					continue;
				// record every placement before each return
				for(AbstractInsnNode instruction:method.instructions.toArray())
					if(instruction.getOpcode()==Opcodes.RETURN)
					{
						InsnList record=new InsnList();
						// Locals 1 to 3 are the World, BlockPos and IBlockState parameters, and
						// reusing method.desc gives the hook the same static signature.
						record.add(new VarInsnNode(Opcodes.ALOAD,1));
						record.add(new VarInsnNode(Opcodes.ALOAD,2));
						record.add(new VarInsnNode(Opcodes.ALOAD,3));
						record.add(new MethodInsnNode(Opcodes.INVOKESTATIC,HOOKS,"recordPlacement",method.desc,false));
						method.instructions.insertBefore(instruction,record);
						changed=true;
					}
			}
			else for(AbstractInsnNode instruction:method.instructions.toArray())
				if(instruction instanceof MethodInsnNode)
				{
					MethodInsnNode call=(MethodInsnNode)instruction;
					if(call.getOpcode()==Opcodes.INVOKEVIRTUAL&&TREE_ARGUMENTS.equals(call.desc)
							&&("generate".equals(call.name)||"func_180709_b".equals(call.name)))
					{
						boolean sapling="net.minecraft.block.BlockSapling".equals(name);
						// BiomeDecorator and BiomeForest redirect only calls owned by
						// WorldGenAbstractTree, while BlockSapling also redirects calls made
						// through the general WorldGenerator type.
						if("net/minecraft/world/gen/feature/WorldGenAbstractTree".equals(call.owner)
								||sapling&&"net/minecraft/world/gen/feature/WorldGenerator".equals(call.owner))
						{
							// The receiver becomes the first parameter:
							// "(WorldGenerator;World;Random;BlockPos;)Z", so the stack contents
							// and the boolean result are unchanged.
							method.instructions.set(call,new MethodInsnNode(Opcodes.INVOKESTATIC,HOOKS,
									sapling?"generateSapling":"generateNatural",
									"(Lnet/minecraft/world/gen/feature/WorldGenerator;"+TREE_ARGUMENTS.substring(1),false));
							changed=true;
						}
					}
				}
		if(!changed)
			return bytes;
		// COMPUTE_MAXS is needed because the recordPlacement calls push three operands before each
		// return.
		ClassWriter writer=new ClassWriter(ClassWriter.COMPUTE_MAXS);
		node.accept(writer);
		return writer.toByteArray();
	}
}
