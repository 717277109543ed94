package com.ObvaTro.BestMusicPlayer3D.Model;

import com.ObvaTro.BestMusicPlayer3D.AnimationPack;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Two copies of one image scrolled side by side so the movement has no gap.
 */
public class SeamlessModel extends Model{
	public enum Type {
		HORIZONTAL, VERTICAL
	}
	
	// позиция по х
	private float xx, xxx;
	// позиция по y
	private float yy, yyy;
	
	private Type type = Type.HORIZONTAL;
	/**
	 * Scroll step per frame; it hides the animation speed field of the base class, which stays in
	 * use for frame duration.
	 */
	private float speed = 1;
	private boolean isFlip = false;
	
	/**
	 * 
	 * @param aP
	 * @param width - ширина
	 * @param ratio - высота = ratio x ширина, если преобразование не нужно то поставить 1
	 * @param animation_speed - скорос анимации
	 * @param angle - угол
	 * @param x - х позиция
	 * @param y - y позиция
	 * @param speed - скорость смены
	 * @param type - HORIZONTAL, VERTICAL
	 * @param isFlip - отражать ли вторую копию
	 */
	public SeamlessModel(AnimationPack aP, int width, float ratio, float animation_speed, float angle, float x, float y, float speed, Type type, boolean isFlip) {
		super(aP, width, ratio, animation_speed, angle, x, y);
		xxx = x;
		xx = x;
		yyy = y;
		yy = y;
		this.type = type;
		this.speed = speed;
		this.isFlip = isFlip;
	}

	@Override
	public void update(float data[]) {
		// Does not use scaleTime, unlike the base update.
		stateTime += Gdx.graphics.getDeltaTime();
		current_frame = animation.getKeyFrame(stateTime, true);
		if (type == Type.HORIZONTAL) {
			xx += speed;
			// Once the scroll passes a full width from x, it jumps to the other side, giving a
			// continuous loop.
			if (xx < x - width) {
				xx = x + width;
			} else if (xx > x + width) {
				xx = x - width;
			} else {
				// The second copy sits one width away on the side that is uncovered.
				if (xx < x) {
					xxx = xx + width;
				} else {
					xxx = xx - width;
				}
			}
		} else {
			yy += speed;
			// Vertical mode wraps around 0 rather than around y, so the starting y is not used as
			// the loop centre.
			if (yy < -height) {
				yy = height;
			} else if (yy > height) {
				yy = -height;
			} else {
				if (yy < 0) {
					yyy = yy + height;
				} else {
					yyy = yy - height;
				}
			}
		}
	}

	@Override
	public void draw(SpriteBatch spriteBatch) {
		spriteBatch.setColor(color.r, color.g, color.b, color.a);
		spriteBatch.draw(current_frame, xx, yy, width / 2, height / 2, width, height, scaleX, scaleY, angle);
		// Flipping mirrors the second copy along the scroll axis, so adjacent edges match.
		if (isFlip) {
			if (type == Type.HORIZONTAL) {
				spriteBatch.draw(current_frame, xxx, yyy, width / 2, height / 2, width, height, -scaleX, scaleY, angle);
			} else {
				spriteBatch.draw(current_frame, xxx, yyy, width / 2, height / 2, width, height, scaleX, -scaleY, angle);
			}
		} else {
			spriteBatch.draw(current_frame, xxx, yyy, width / 2, height / 2, width, height, scaleX, scaleY, angle);
		}
	}
}
