package com.ObvaTro.BestMusicPlayer3D.Model;

import com.ObvaTro.BestMusicPlayer3D.AnimationPack;
import com.badlogic.gdx.Gdx;

/**
 * Drifting star that loops its alpha between minal and 1 and wraps back into its spawn area at
 * screen edges.
 */
public class Star extends Model {
	// минимальная альфа
	private float minal = -(float) Math.random();
	// текущая альфа
	private float alpha = 1;

	// скорость по x и y
	private float dx, dy;
	// скорость угла
	private float da;
	// скорость альфы
	private float dal;

	// границы области появления звезды
	private float mx, mxx;
	private float my, myy;

	/**
	 * звезда, которая летит и мерцает словно пушинка
	 * @param aP
	 * @param width
	 * @param ratio
	 * @param animation_speed
	 * @param angle
	 * @param minx минимальная позиция х
	 * @param maxx максимальная позиция х
	 * @param miny минимальная позиция у
	 * @param maxy максимальная позиция у
	 * @param dx скорость по х
	 * @param dy скорость по у
	 * @param da скорость изменения угла
	 * @param dal скорость изменения альфы
	 * @param k больше - скорость меньше (=0 скорость не меняется)
	 */
	public Star(AnimationPack aP, int width, float ratio, float animation_speed, float angle, float minx, float maxx,
			float miny, float maxy, float dx, float dy, float da, float dal, float k) {
		super(aP, width, ratio, animation_speed, angle, 0, 0);

		if (k != 0) {
			// With k set, larger stars move faster; e.g. width 20 and k 10 triples the x speed.
			this.dx = (1 + width / k) * dx;
			this.dy = (1 + height / k) * dy;
		} else {
			this.dx = dx;
			this.dy = dy;
		}

		this.da = da;
		this.dal = dal;

		mx = minx;
		mxx = maxx;
		my = miny;
		myy = maxy;

		float a = (float) Math.random() * 3.14f;
		x = mx + (float) (Math.random()) * (mxx - mx);
		y = my + (float) (Math.random()) * (myy - my);

		color.a = (float) Math.random();
		alpha = color.a;
	}

	@Override
	public void update(float data[]) {
		super.update(data);

		x += dx;
		y += dy;

		angle += da;
		alpha += dal;

		// Reverses the alpha direction at either end, so alpha bounces between minal and 1.
		if (alpha > 1 || alpha < minal) {
			dal = -dal;
		}

		if (x < -width || x > Gdx.graphics.getWidth() + width) {
			// Mirrors x across the screen and picks a new y in the spawn band so the star does not
			// reappear in the same track.
			x = Gdx.graphics.getWidth() - x;
			y = my + (float) (Math.random()) * (myy - my);
		}

		// Values outside 0 to 1 are not applied, so the star holds its last visible alpha while
		// alpha is out of range.
		if (alpha <= 1 && alpha >= 0) {
			color.a = alpha;
		}

		if (y < -height || y > Gdx.graphics.getHeight() + height) {
			y = Gdx.graphics.getHeight() - y;
			x = mx + (float) (Math.random()) * (mxx - mx);
		}
	}
}
