/*
 * Rewrites the bytecode of the minecart classes, the enchanting container and the enchantment
 * table block so that selected vanilla logic calls static hooks on FFDTrailsRules. A caller first
 * asks handles() whether a class is a target and then passes its bytes to transform(). transform()
 * parses the class, chooses one method by class kind, skips the class if that method already calls
 * the hook class, and sends the method to the patch routine for its kind. A patch routine returns
 * false when the expected instruction shape is missing, and the original bytes are then returned.
 */
package xy177.farmersfuturedelight.core;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

final class FFDTrailsRulesTransformer
{
	private static final String CART="net/minecraft/entity/item/EntityMinecart",
	CONTAINER="net/minecraft/inventory/ContainerEnchantment",TABLE="net/minecraft/block/BlockEnchantmentTable";
	private static final String WORLD="Lnet/minecraft/world/World;",POS="Lnet/minecraft/util/math/BlockPos;",
	ITEM="Lnet/minecraft/item/Item;",DROP="Lnet/minecraft/entity/item/EntityItem;",
	POWER="(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;)F",
	DISPLAY="(Lnet/minecraft/block/state/IBlockState;Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;Ljava/util/Random;)V";
	private static final String HOOK="xy177/farmersfuturedelight/core/FFDTrailsRules";
	private FFDTrailsRulesTransformer(){}

	/**
	 * Takes dot-separated class names and returns false for null; the four minecart subclasses are
	 * listed beside EntityMinecart because patchMinecart edits their own drop calls.
	 */
	static boolean handles(String name)
	{
		if(name==null)
			return false;
		switch(name)
		{
			case "net.minecraft.entity.item.EntityMinecart":
			case "net.minecraft.entity.item.EntityMinecartChest":
			case "net.minecraft.entity.item.EntityMinecartFurnace":
			case "net.minecraft.entity.item.EntityMinecartHopper":
			case "net.minecraft.entity.item.EntityMinecartTNT":
			case "net.minecraft.inventory.ContainerEnchantment":
			case "net.minecraft.block.BlockEnchantmentTable":
				return true;
			default:
				return false;
		}
	}

	/**
	 * Only the first method whose name and descriptor fit the class kind is handled, because every
	 * branch after the match returns.
	 */
	static byte[] transform(byte[] bytes)
	{
		ClassNode node=new ClassNode();
		new ClassReader(bytes).accept(node,0);
		for(MethodNode method:node.methods)
		{
			boolean container=CONTAINER.equals(node.name),table=TABLE.equals(node.name);
			// The container is matched on onCraftMatrixChanged(IInventory) and the table on
			// randomDisplayTick; every other handled class, meaning each minecart class, is
			// matched on killMinecart(DamageSource).
			if(container?!matches(method,"onCraftMatrixChanged","func_75130_a",
					"(Lnet/minecraft/inventory/IInventory;)V"):
					table?!matches(method,"randomDisplayTick","func_180655_c",
							DISPLAY):
							!matches(method,"killMinecart","func_94095_a","(Lnet/minecraft/util/DamageSource;)V"))
				continue;
			// already patched: leave the class untouched
			for(AbstractInsnNode insn:method.instructions.toArray())
				if(insn instanceof MethodInsnNode&&HOOK.equals(((MethodInsnNode)insn).owner))
					return bytes;
			boolean changed=container?patchEnchanting(method):table?patchParticles(node,method):
				patchMinecart(node,method);
			// A failed patch may have left the tree half-edited, so the unmodified input bytes are
			// returned rather than the node.
			if(!changed)
			{
				LogManager.getLogger("FFD").warn("Cannot apply modern trails rule to {}.{}",node.name,method.name);
				return bytes;
			}
			// COMPUTE_MAXS recomputes max stack and locals because the inserted hooks push extra
			// operands.
			ClassWriter writer=new ClassWriter(ClassWriter.COMPUTE_MAXS);
			node.accept(writer);
			return writer.toByteArray();
		}
		return bytes;
	}

	/**
	 * In EntityMinecart, the first Items.MINECART read is wrapped with a hook. In any other class,
	 * the first entityDropItem or dropItemWithOffset call whose result is discarded is replaced;
	 * that call is assumed to drop the cart's block. Only one instruction is patched.
	 */
	private static boolean patchMinecart(ClassNode node,MethodNode method)
	{
		for(AbstractInsnNode insn:method.instructions.toArray())
			if(CART.equals(node.name))
			{
				if(insn instanceof FieldInsnNode&&insn.getOpcode()==Opcodes.GETSTATIC)
				{
					FieldInsnNode field=(FieldInsnNode)insn;
					if("net/minecraft/init/Items".equals(field.owner)&&ITEM.equals(field.desc)
							&&("MINECART".equals(field.name)||"field_151143_au".equals(field.name)))
					{
						// Stack trace: GETSTATIC leaves the Item, ALOAD 0 pushes the cart, and
						// minecartDrop consumes both and returns an Item, so the following code
						// sees a possibly different Item in the same slot.
						InsnList hook=new InsnList();
						hook.add(new VarInsnNode(Opcodes.ALOAD,0));
						hook.add(call("minecartDrop",
								"(Lnet/minecraft/item/Item;Lnet/minecraft/entity/item/EntityMinecart;)"+ITEM));
						method.instructions.insert(field,hook);
						return true;
					}
				}
			}
			else if(insn instanceof MethodInsnNode&&insn.getOpcode()==Opcodes.INVOKEVIRTUAL)
			{
				MethodInsnNode drop=(MethodInsnNode)insn;
				// The call must be followed by POP, so only drops whose EntityItem result is
				// ignored are redirected.
				if((matches(drop,"entityDropItem","func_70099_a",
						"(Lnet/minecraft/item/ItemStack;F)"+DROP)
						||matches(drop,"dropItemWithOffset","func_145778_a",
								"(Lnet/minecraft/item/Item;IF)"+DROP))&&nextCode(drop)!=null
						&&nextCode(drop).getOpcode()==Opcodes.POP)
				{
					// The receiver already on the stack becomes the first argument:
					// "(ItemStack;F)EntityItem" becomes "(EntityMinecart;ItemStack;F)EntityItem",
					// so the operand stack is unchanged.
					method.instructions.set(drop,call("dropMinecartBlock",
							"(Lnet/minecraft/entity/item/EntityMinecart;"+drop.desc.substring(1)));
					return true;
				}
			}
		return false;
	}

	/**
	 * Removes the two world.isAirBlock gates that guard each bookshelf check and passes the table
	 * position to a three-argument power hook. Both gates must jump to one shared IFEQ label and
	 * read one position field, and exactly six ForgeHooks.getEnchantPower calls are required.
	 */
	private static boolean patchEnchanting(MethodNode method)
	{
		List<MethodInsnNode> power=new ArrayList<>();
		List<AbstractInsnNode> gates=new ArrayList<>();
		FieldInsnNode table=null;
		JumpInsnNode reject=null;
		// world.isAirBlock(position.add(x, 0|1, z)) sequence, read backwards from the isAirBlock call
		int[] gate={Opcodes.ALOAD,Opcodes.GETFIELD,Opcodes.ALOAD,Opcodes.GETFIELD,Opcodes.ILOAD,Opcodes.ICONST_0,
				Opcodes.ILOAD,Opcodes.INVOKEVIRTUAL,Opcodes.INVOKEVIRTUAL};
		for(AbstractInsnNode insn:method.instructions.toArray())
			if(insn instanceof MethodInsnNode)
			{
				MethodInsnNode invoke=(MethodInsnNode)insn;
				if(isPower(invoke))
					power.add(invoke);
				else if(isAir(invoke))
				{
					AbstractInsnNode jump=nextCode(insn);
					// Each air check must be followed directly by IFEQ, and a second gate that
					// jumps to a different label rejects the whole patch.
					if(!(jump instanceof JumpInsnNode)||jump.getOpcode()!=Opcodes.IFEQ||
							(reject!=null&&reject.label!=((JumpInsnNode)jump).label))
						return false;
					reject=(JumpInsnNode)jump;
					AbstractInsnNode[] parts=new AbstractInsnNode[gate.length];
					AbstractInsnNode cursor=insn;
					for(int i=gate.length-1;i>=0;i--)
					{
						// Walks nine real instructions backwards from isAirBlock; the second gate
						// must use ICONST_1 at index 5, matching add(x, 0, z) first and add(x, 1,
						// z) second.
						int expected=i==5&&table!=null?Opcodes.ICONST_1:gate[i];
						if(cursor==null||cursor.getOpcode()!=expected)
							return false;
						parts[i]=cursor;
						cursor=previousCode(cursor);
					}
					FieldInsnNode pos=(FieldInsnNode)parts[3];
					// Both ALOADs must load local 0, and the fields must have World and BlockPos
					// types; a second gate must also read the same position field as the first.
					if(((VarInsnNode)parts[0]).var!=0||((VarInsnNode)parts[2]).var!=0||
							!WORLD.equals(((FieldInsnNode)parts[1]).desc)||!POS.equals(pos.desc)||
							(table!=null&&(!table.owner.equals(pos.owner)||!table.name.equals(pos.name)))||
							!matches((MethodInsnNode)parts[7],"add","func_177982_a",
									"(III)Lnet/minecraft/util/math/BlockPos;"))
						return false;
					table=pos;
					for(AbstractInsnNode part:parts)
						gates.add(part);
					gates.add(jump);
				}
			}
		// Two gates of nine instructions plus their jumps give 20 nodes; any other count, or a
		// power-call count other than six, leaves the method untouched.
		if(table==null||gates.size()!=2*(gate.length+1)||power.size()!=6)
			return false;
		// The boolean from isAirBlock was consumed only by the removed IFEQ, so removing each
		// whole sequence keeps the stack balanced.
		for(AbstractInsnNode insn:gates)
			method.instructions.remove(insn);
		for(MethodInsnNode invoke:power)
		{
			// The call already has World and the bookshelf BlockPos on the stack; pushing the
			// table position produces (world, shelfPos, tablePos) for the hook.
			InsnList position=new InsnList();
			position.add(new VarInsnNode(Opcodes.ALOAD,0));
			position.add(new FieldInsnNode(Opcodes.GETFIELD,table.owner,table.name,POS));
			method.instructions.insertBefore(invoke,position);
			method.instructions.set(invoke,call("getEnchantPower",
					"(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/util/math/BlockPos;)F"));
		}
		return true;
	}

	/**
	 * Keeps the super.randomDisplayTick call and replaces everything after it with
	 * enchantingParticles(world, pos, rand) followed by RETURN.
	 */
	private static boolean patchParticles(ClassNode node,MethodNode method)
	{
		MethodInsnNode inherited=null;
		int checks=0;
		for(AbstractInsnNode insn:method.instructions.toArray())
			if(insn instanceof MethodInsnNode)
			{
				MethodInsnNode invoke=(MethodInsnNode)insn;
				if(invoke.getOpcode()==Opcodes.INVOKESPECIAL&&node.superName.equals(invoke.owner)
						&&matches(invoke,"randomDisplayTick","func_180655_c",DISPLAY))
					inherited=invoke;
				if(isPower(invoke))
					checks++;
			}
		// Exactly one power check is required, and try/catch blocks are refused because their
		// labels could be among the removed nodes.
		if(inherited==null||checks!=1||!method.tryCatchBlocks.isEmpty())
			return false;
		// replace everything after the super call with the hook
		while(inherited.getNext()!=null)
			method.instructions.remove(inherited.getNext());
		// Local variable entries refer to start and end labels that the loop above may have
		// removed.
		method.localVariables=null;
		// Following DISPLAY, slot 0 is this, 1 the state, 2 the World, 3 the BlockPos and 4 the
		// Random.
		for(int local=2;local<=4;local++)
			method.instructions.add(new VarInsnNode(Opcodes.ALOAD,local));
		method.instructions.add(call("enchantingParticles",
				"(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;Ljava/util/Random;)V"));
		method.instructions.add(new InsnNode(Opcodes.RETURN));
		return true;
	}

	private static boolean isAir(MethodInsnNode invoke)
	{
		return "net/minecraft/world/World".equals(invoke.owner)&&
				matches(invoke,"isAirBlock","func_175623_d","(Lnet/minecraft/util/math/BlockPos;)Z");
	}
	private static boolean isPower(MethodInsnNode invoke)
	{
		return "net/minecraftforge/common/ForgeHooks".equals(invoke.owner)&&
				matches(invoke,"getEnchantPower","getEnchantPower",POWER);
	}
	/**
	 * Labels, line numbers and frames report opcode -1, so these helpers step over them to the
	 * neighbouring real instruction and return null at either end.
	 */
	private static AbstractInsnNode previousCode(AbstractInsnNode insn){do insn=insn.getPrevious();
	while(insn!=null&&insn.getOpcode()<0);return insn;}
	private static AbstractInsnNode nextCode(AbstractInsnNode insn){do insn=insn.getNext();
	while(insn!=null&&insn.getOpcode()<0);return insn;}
	/**
	 * Both overloads accept a method or call whose descriptor matches exactly and whose name is
	 * either the readable name or the func_ name.
	 */
	private static boolean matches(MethodNode method,String mcp,String srg,String desc)
	{return desc.equals(method.desc)&&(mcp.equals(method.name)||srg.equals(method.name));}
	private static boolean matches(MethodInsnNode method,String mcp,String srg,String desc)
	{return desc.equals(method.desc)&&(mcp.equals(method.name)||srg.equals(method.name));}
	private static MethodInsnNode call(String name,String desc)
	{return new MethodInsnNode(Opcodes.INVOKESTATIC,HOOK,name,desc,false);}
}
