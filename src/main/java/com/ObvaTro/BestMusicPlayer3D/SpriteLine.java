/*
 * Draws thick lines from three textures of an AnimationPack: a start cap, a stretched middle and
 * an end cap. Each is rotated to the segment's angle and tinted with alpha a. drawLines chains
 * consecutive points and, when isLine is true, adds a closing segment back to the first point.
 */
package com.ObvaTro.BestMusicPlayer3D;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public class SpriteLine {

	public static void drawLine(SpriteBatch batch, AnimationPack pack,
			Vector2 p0, Vector2 p1, int width, float a) {
		Vector2 dpoint = new Vector2(p1);
		dpoint.sub(p0);
		float dlen = dpoint.len();

		// The middle's x-scale stretches the texture to the segment length, so length 200 with
		// texture width 50 gives 4. width / height gives the thickness scale used for both axes of
		// the caps.
		float imdlen = dlen / pack.getWidth();
		float imdwidth = (float) width / pack.getHeight();

		// atan2 gives radians; batch.draw expects degrees, hence the conversion.
		float rad = (float) Math.atan2(dpoint.y, dpoint.x);
		float degree = (float) (rad / Math.PI * 180);

		// Sprites are shifted down by halfsize and rotated about (0, halfsize), so each pivots at
		// its anchor point.
		float halfsize = pack.getWidth() / 2f;

		// The tint stays on the batch after this call and affects later draws.
		batch.setColor(1, 1, 1, a);

		// Start cup
		batch.draw(pack.getTextureRegions()[0], p0.x - pack.getWidth()
				* imdwidth * (float) Math.cos(rad),
				p0.y - pack.getWidth() * imdwidth * (float) Math.sin(rad)
						- halfsize, 0, halfsize, pack.getWidth(),
				pack.getHeight(), imdwidth, imdwidth, degree);

		// center
		batch.draw(pack.getTextureRegions()[1], p0.x, p0.y - halfsize, 0,
				halfsize, pack.getWidth(), pack.getHeight(), imdlen, imdwidth,
				degree);

		// End cup
		batch.draw(pack.getTextureRegions()[2], p1.x, p1.y - halfsize, 0,
				halfsize, pack.getWidth(), pack.getHeight(), imdwidth, imdwidth,
				degree);
	}

	public static void drawLines(SpriteBatch batch, AnimationPack pack,
			Vector2[] p, int w, float a, boolean isLine) {
		// A null or empty array draws nothing. One point draws nothing unless isLine is true,
		// which then draws a zero-length segment.
		if (p == null || p.length == 0) {
			return;
		}
		for (int i = 0; i < p.length - 1; i++) {
			drawLine(batch, pack, p[i], p[i + 1], w, a);
		}
		if (isLine) {
			// Closing segment from the last point back to the first.
			drawLine(batch, pack, p[p.length - 1], p[0], w, a);
		}
	}

}
