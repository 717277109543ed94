package com.ObvaTro.BestMusicPlayer3D.Model;

import com.ObvaTro.BestMusicPlayer3D.AnimationPack;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Base drawable with an animation from an AnimationPack, position, size, scale, rotation and
 * colour.
 */
public class Model {
	// ширина модели
	public int width = 1;
	// высота модели
	public int height = 1;
	// угол модели
	public float angle = 0;
	// скорость анимации модели
	protected float speed = 60;
	// позиция по х
	public float x = 0;
	// позиция по y
	public float y = 0;
	// масштаб по координате оси У
	public float scaleY = 1;
	// масштаб по координате оси Х
	public float scaleX = 1;
	// цвет модели и прозрачность
	public Color color = new Color(1.0f, 1.0f, 1.0f, 1.0f);
	// масштаб скорости смены анимаций
	public float scaleTime = 1;

	// умерла модель или нет
	protected boolean isDead = false;
	AnimationPack pack;
	protected Animation animation;
	protected float stateTime;
	// текущий кадр текстуры
	protected TextureRegion current_frame;

	/**
	 * базовый конструктор модели без анимации
	 * 
	 * @param width           ширина
	 * @param ratio           высота = ratio x ширина, если преобразование не нужно то поставить 1
	 * @param animation_speed скорость анимации модели
	 * @param angle           угол
	 * @param x               позиция по x
	 * @param y               позиция по y
	 */
	protected Model(int width, float ratio, float animation_speed, float angle, float x, float y) {
		this.width = width;
		this.height = (int) (width * ratio);
		this.angle = angle;
		this.speed = animation_speed;
		this.x = x;
		this.y = y;
	}

	/**
	 * базовый конструктор модели с анимацией
	 * 
	 * @param aP
	 * @param width           ширина
	 * @param ratio           высота = ratio x ширина, если преобразование не нужно то поставить 1
	 * @param animation_speed скорость анимации модели
	 * @param angle           угол
	 * @param x               позиция по x
	 * @param y               позиция по y
	 */
	public Model(AnimationPack aP, int width, float ratio, float animation_speed, float angle, float x, float y) {
		this.pack = aP;
		// Registers this model with the pack before the frames are read.
		this.pack.setModel(this);
		this.width = width;
		this.height = (int) (width * ratio);
		this.angle = angle;
		this.speed = animation_speed;
		this.x = x;
		this.y = y;

		// Frame duration is 1 / speed seconds, so speed is frames per second; a speed of zero
		// gives an infinite duration.
		animation = new Animation(1 / speed, aP.getTextureRegions());
		// Random start time so that models sharing a pack do not animate in step.
		stateTime = (float) Math.random() * 1000;
		current_frame = animation.getKeyFrame(stateTime, true);
	}

	/**
	 * умерла ли модель ?
	 * @return true если умерла
	 */
	public boolean isDead() {
		return isDead;
	}

	/**
	 * заменяем анимацию текущей модели на новую
	 * @param aP
	 */
	public void setPack(AnimationPack aP) {
		this.pack = aP;
		this.pack.setModel(this);
		animation = new Animation(1 / speed, aP.getTextureRegions());
		// stateTime is kept, so the new animation continues from the same time instead of
		// restarting.
		current_frame = animation.getKeyFrame(stateTime, true);
	}

	/**
	 * устанавливаем скорость анимации
	 * @param animation_speed
	 */
	public void setSpeed(float animation_speed) {
		this.speed = animation_speed;
		// current_frame is not refreshed here; it changes on the next update.
		animation = new Animation(1 / speed, this.pack.getTextureRegions());
	}

	/**
	 * обновление модели
	 * @param data массив с данными для визуализатора
	 */
	public void update(float[] data) {
		// scaleTime speeds up or slows down the animation without changing the frame duration.
		this.stateTime += Gdx.graphics.getDeltaTime() * scaleTime;
		current_frame = animation.getKeyFrame(stateTime, true);
	}

	/**
	 * прорисовка модели
	 * @param spriteBatch батч 
	 */
	public void draw(SpriteBatch spriteBatch) {
		spriteBatch.setColor(color.r, color.g, color.b, color.a);
		// Rotation and scale are around the centre of the model; integer halves drop the odd
		// pixel.
		spriteBatch.draw(current_frame, x, y, width / 2, height / 2, width, height, scaleX, scaleY, angle);
	}

	/**
	 * освобождаем ресурсы модели
	 */
	public void release() {
		this.animation = null;
		this.current_frame = null;
		// The pack is released and cleared, so the model cannot be updated or drawn after this.
		this.pack.release();
		this.pack = null;
	}

}
