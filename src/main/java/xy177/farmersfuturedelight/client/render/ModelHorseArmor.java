/*
 * Builds a horse model that keeps ModelHorse's box shapes but takes its texture coordinates from
 * template boxes laid out on a 64×64 sheet. remap reads a ModelHorse part by field name and builds
 * a slightly inflated copy of its first box. It then matches each face to the template face with
 * the same normal and maps every vertex proportionally into the template's bounds to work out new
 * texture coordinates. A template can be shared by several parts, each taking one band of its
 * height, as the mouth and the three leg segments do. The constructor clears every part that no
 * remap call touched.
 */
package xy177.farmersfuturedelight.client.render;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelBox;
import net.minecraft.client.model.ModelHorse;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.model.PositionTextureVertex;
import net.minecraft.client.model.TexturedQuad;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

/**
 * Horse model whose boxes take their texture coordinates from a 64x64 armor
 * atlas layout; parts that are not remapped are left without boxes.
 */
public final class ModelHorseArmor extends ModelHorse {

	/**
	 * Membership is by object identity. It records which parts remap replaced, so the final loop
	 * in the constructor spares them.
	 */
	private final Set<ModelRenderer> armoredParts =
			Collections.newSetFromMap(new IdentityHashMap<ModelRenderer, Boolean>());

	public ModelHorseArmor() {
		// A start of 0 and an end of 1 give the part the template's full height.
		remap("field_110715_k", source(0, 32, -5.0F, -8.0F, -17.0F, 10, 10, 22, 0.05F, false), 0.0F, 1.0F);
		remap("field_110716_h", source(0, 35, -2.05F, -6.0F, -2.0F, 4, 12, 7, 0.0F, false), 0.0F, 1.0F);
		remap("field_110709_a", source(0, 13, -3.0F, -11.0F, -2.0F, 6, 5, 7, 0.1F, false), 0.0F, 1.0F);
		// One mouth template is shared by two parts: the first gets the lower-y 60% of its height
		// and the second the remaining 40%.
		final ModelBox mouth = source(0, 25, -2.0F, -11.0F, -7.0F, 4, 5, 5, 0.1F, false);
		remap("field_178711_b", mouth, 0.0F, 0.6F);
		remap("field_178712_c", mouth, 0.6F, 1.0F);
		remap("field_110705_d", source(19, 16, 0.55F, -13.0F, 4.0F, 2, 3, 1, -0.001F, false), 0.0F, 1.0F);
		remap("field_110706_e", source(19, 16, -2.55F, -13.0F, 4.0F, 2, 3, 1, -0.001F, false), 0.0F, 1.0F);
		remap("field_110714_j", source(56, 36, -1.0F, -11.0F, 5.01F, 2, 16, 2, 0.1F, false), 0.0F, 1.0F);
		leg("field_110688_A", "field_110689_B", "field_110690_C", true, true);   // left front
		leg("field_110684_D", "field_110685_E", "field_110686_F", true, false);  // right front
		leg("field_110711_o", "field_110719_v", "field_110718_w", false, true);  // left rear
		leg("field_110722_x", "field_110721_y", "field_110720_z", false, false); // right rear

		// Clear the boxes of every part that was not remapped above.
		for (final ModelRenderer part : field_78092_r) {
			if (!armoredParts.contains(part)) {
				part.field_78804_l.clear();
			}
		}
	}

	private void leg(final String upper, final String shin, final String hoof,
			final boolean front, final boolean left) {
		// Left legs use a mirrored template moved 2 units further along -x, and front legs sit 0.9
		// further along -z.
		final ModelBox template = source(48, 21, left ? -3.0F : -1.0F, -1.01F,
				front ? -1.9F : -1.0F, 4, 11, 4, 0.1F, left);
		final float upperLength = front ? 8.0F : 9.0F;
		// Front legs trace as upperLength 8 and length 16.1. The upper segment gets 0–0.497, the
		// shin 0.497–0.807 and the hoof 0.814–1, leaving a small unused band before the hoof.
		final float length = upperLength + 8.1F;
		remap(upper, template, 0.0F, upperLength / length);
		remap(shin, template, upperLength / length, (upperLength + 5.0F) / length);
		remap(hoof, template, (upperLength + 5.1F) / length, 1.0F);
	}

	private static ModelBox source(final int horizontal, final int vertical, final float positionX,
			final float positionY, final float positionZ, final int width, final int height,
			final int depth, final float deformation, final boolean mirrored) {
		// A throwaway 64×64 base makes ModelBox compute the template's texture coordinates against
		// that sheet; the template is only read for its faces.
		final ModelBase atlas = new ModelBase() {
		};
		atlas.field_78089_u = 64;
		atlas.field_78090_t = 64;
		final ModelRenderer part = new ModelRenderer(atlas, horizontal, vertical);
		return new ModelBox(part, horizontal, vertical, positionX, positionY, positionZ, width, height, depth,
				deformation, mirrored);
	}

	/**
	 * The named field must exist on ModelHorse and the part must already hold a box, or the
	 * reflection or get(0) call fails. Only the first box is replaced.
	 */
	private void remap(final String field, final ModelBox template,
			final float start, final float end) {
		final ModelRenderer part = (ModelRenderer) ObfuscationReflectionHelper.getPrivateValue(
				ModelHorse.class, this, field);
		armoredParts.add(part);
		final ModelBox original = part.field_78804_l.get(0);
		// It keeps the original's minimum corner, uses the rounded extents as its size and
		// inflates by 0.04. The texture offset of 0 is overwritten face by face below.
		final ModelBox replacement = new ModelBox(part, 0, 0,
				original.field_78252_a, original.field_78250_b, original.field_78251_c,
				Math.round(original.field_78248_d - original.field_78252_a),
				Math.round(original.field_78249_e - original.field_78250_b),
				Math.round(original.field_78246_f - original.field_78251_c), 0.04F);
		final TexturedQuad[] targetFaces = faces(replacement);
		final TexturedQuad[] sourceFaces = faces(template);
		final double[][] targetBounds = bounds(targetFaces);
		final double[][] sourceBounds = bounds(sourceFaces);
		for (final TexturedQuad face : targetFaces) {
			final Vec3d normal = normal(face);
			TexturedQuad sourceFace = null;
			// A face matches when the dot product of the unit normals exceeds 0.99. If several
			// faces match, the last one wins; if none does, an IllegalStateException names the
			// field.
			for (final TexturedQuad candidate : sourceFaces) {
				if (normal.func_72430_b(normal(candidate)) > 0.99D) {
					sourceFace = candidate;
				}
			}
			if (sourceFace == null) {
				throw new IllegalStateException("Missing horse armor face: " + field);
			}
			final PositionTextureVertex first = sourceFace.field_78239_a[0];
			// Edges from vertex 0 to vertex 1 and to vertex 3 span the source face, and the
			// texture coordinates are interpolated along them.
			final Vec3d across = sourceFace.field_78239_a[1].field_78243_a.func_178788_d(first.field_78243_a);
			final Vec3d down = sourceFace.field_78239_a[3].field_78243_a.func_178788_d(first.field_78243_a);
			for (int index = 0; index < face.field_78239_a.length; ++index) {
				final PositionTextureVertex vertex = face.field_78239_a[index];
				final double[] values = {vertex.field_78243_a.field_72450_a,
					vertex.field_78243_a.field_72448_b, vertex.field_78243_a.field_72449_c};
				for (int axis = 0; axis < 3; ++axis) {
					// The vertex's 0–1 position inside the target box on this axis is carried to
					// the same relative spot in the template's bounds.
					double fraction = (values[axis] - targetBounds[0][axis])
							/ (targetBounds[1][axis] - targetBounds[0][axis]);
					if (axis == 1) {
						// Only y is squeezed into the part's band. For example, y fraction 1 on a
						// front upper leg becomes 0.497, halfway down the template.
						fraction = start + fraction * (end - start);
					}
					values[axis] = sourceBounds[0][axis]
							+ fraction * (sourceBounds[1][axis] - sourceBounds[0][axis]);
				}
				final Vec3d offset = new Vec3d(values[0], values[1], values[2])
						.func_178788_d(first.field_78243_a);
				// Projecting onto each edge and dividing by that edge's squared length gives the
				// point's 0–1 position along it.
				final double horizontal = offset.func_72430_b(across) / across.func_189985_c();
				final double vertical = offset.func_72430_b(down) / down.func_189985_c();
				final float textureX = (float) (first.field_78241_b
						+ horizontal * (sourceFace.field_78239_a[1].field_78241_b - first.field_78241_b)
						+ vertical * (sourceFace.field_78239_a[3].field_78241_b - first.field_78241_b));
				final float textureY = (float) (first.field_78242_c
						+ horizontal * (sourceFace.field_78239_a[1].field_78242_c - first.field_78242_c)
						+ vertical * (sourceFace.field_78239_a[3].field_78242_c - first.field_78242_c));
				// The vertex is rebuilt with the new texture coordinates, and the face's vertex
				// array is updated in place.
				face.field_78239_a[index] = vertex.func_78240_a(textureX, textureY);
			}
		}
		// The new box is swapped in only after every face has been remapped, so a thrown exception
		// leaves the part's original box in place.
		part.field_78804_l.set(0, replacement);
	}

	private static TexturedQuad[] faces(final ModelBox box) {
		return (TexturedQuad[]) ObfuscationReflectionHelper.getPrivateValue(ModelBox.class, box, "field_78254_i");
	}

	/**
	 * The normal is the normalized cross product of the same two edges used for texture
	 * interpolation, so faces built the same way on both boxes get comparable normals.
	 */
	private static Vec3d normal(final TexturedQuad face) {
		final Vec3d origin = face.field_78239_a[0].field_78243_a;
		return face.field_78239_a[1].field_78243_a.func_178788_d(origin)
				.func_72431_c(face.field_78239_a[3].field_78243_a.func_178788_d(origin))
				.func_72432_b();
	}

	/**
	 * Row 0 holds the minimum and row 1 the maximum on each axis; with no faces, both rows stay
	 * infinite.
	 */
	private static double[][] bounds(final TexturedQuad[] faces) {
		final double[][] result = {
			{Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY},
			{Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY}
		};
		for (final TexturedQuad face : faces) {
			for (final PositionTextureVertex vertex : face.field_78239_a) {
				final double[] values = {vertex.field_78243_a.field_72450_a,
					vertex.field_78243_a.field_72448_b, vertex.field_78243_a.field_72449_c};
				for (int axis = 0; axis < 3; ++axis) {
					result[0][axis] = Math.min(result[0][axis], values[axis]);
					result[1][axis] = Math.max(result[1][axis], values[axis]);
				}
			}
		}
		return result;
	}
}
