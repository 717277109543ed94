/*
 * Draws one Texture as a static model through Model's constructor that takes no AnimationPack, so
 * there is no animation frame and update has nothing to advance.
 */
package com.ObvaTro.BestMusicPlayer3D.Model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Reflector extends Model {
	Texture texture = null;

	/**
	 * отражение
	 * @param texture
	 * @param width
	 * @param ratio
	 * @param animation_speed
	 * @param angle
	 * @param x
	 * @param y
	 */
	public Reflector(Texture texture, int width, float ratio, float animation_speed, float angle, float x, float y) {
		super(width, ratio, animation_speed, angle, x, y);
		this.texture = texture;
	}

	@Override
	public void update(float data[]) {

	}

	@Override
	public void draw(SpriteBatch spriteBatch) {
		// After release the texture is null, so draw then does nothing.
		if (texture != null) {
			spriteBatch.setColor(color.r, color.g, color.b, color.a);
			spriteBatch.draw(texture, x, y, width / 2, height / 2, width, height, scaleX, scaleY, angle, 0, 0, width,
					height, false, false);
		}
	}

	@Override
	public void release() {
		// Any exception from dispose, including one from a null texture, is swallowed, so the
		// field is still cleared.
		try {
			this.texture.dispose();
		} catch (Exception e) {

		}
		this.texture = null;
	}
}
