package com.ObvaTro.BestMusicPlayer3D.Model;

import com.ObvaTro.BestMusicPlayer3D.AnimationPack;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

/**
 * Moving particle with gravity, optional wrap across screen edges and a repeating fade-out
 * lifetime.
 */
public class Particle extends Model {
	// можно ли пролетать модели сквозь стенки или обратно вылетать
	private boolean isSwap = false;
	// время жизни модели
	private int lifeTimes = -1;
	private float t = -1;
	// дельта вермени жизни (скорость)
	public float dt = 1;
	private boolean isTimeOut = false;

	// гравитация для модели
	public Vector2 gravity = new Vector2(0, 0);

	// скорость по x и y
	public float dx, dy;
	public float dx0, dy0;
	// скорость угла
	public float da, da0;

	private float x0, y0;

	/**
	 * одинарная частица
	 * @param aP
	 * @param width ширина
	 * @param ratio отношение высоты к ширине
	 * @param speed скорость анимации
	 * @param angle начальный угол поворота
	 * @param x позиция х
	 * @param y позиция у
	 * @param v вектор скорости
	 * @param da скорость изменения угла поворота
	 * @param k больше - скорость меньше
	 * @param isSwap можно ли вылетать обратно
	 */
	public Particle(AnimationPack aP, int width, float ratio, float speed, float angle, float x, float y, Vector2 v,
			float da, float k, boolean isSwap) {
		super(aP, width, ratio, speed, angle, 0, 0);

		if (k != 0) {
			// With k set, larger particles move faster; e.g. width 50 and k 50 doubles the x
			// speed.
			dx = v.x * (1 + width / k);
			dy = v.y * (1 + height / k);
		} else {
			dx = v.x;
			dy = v.y;
		}

		this.dx0 = dx;
		this.dy0 = dy;

		this.da = da;
		this.da0 = da;

		this.x0 = x;
		this.x = x;
		this.y0 = y;
		this.y = y;

		this.isSwap = isSwap;
	}

	/**
	 * устанавливаем время жизни частицы 
	 * @param time
	 */
	public void setLifeTime(int time) {
		this.lifeTimes = time;
		if (time > 0) {
			// Random starting point in the lifetime so particles do not fade out together.
			this.t = (int) (Math.random() * lifeTimes);
		}
	}

	@Override
	public void update(float data[]) {
		super.update(data);

		dx += gravity.x;
		dy += gravity.y;

		x += dx;
		y += dy;
		angle += da;

		if (x < -width || x > Gdx.graphics.getWidth() + width) {
			if (isSwap) {
				// Mirrors the position across the screen so a particle leaving one side comes back
				// from the other.
				x = Gdx.graphics.getWidth() - x;
			}
		}

		// One frame after the fade reaches zero, speed, spin, position and lifetime are reset to
		// their start values.
		if (isTimeOut) {
			isTimeOut = false;
			dx = dx0;
			dy = dy0;
			da = da0;
			x = x0;
			y = y0;
			t = lifeTimes;
		} else {
			if (t > 0) {
				// Alpha falls linearly from 1 to 0 over the lifetime; with no lifetime set, t
				// stays at -1 and the particle is reset each second frame.
				color.a = t / (float) lifeTimes;
				t -= dt;
			} else {
				isTimeOut = true;
				color.a = 0;
			}
		}

		if (y < -height || y > Gdx.graphics.getHeight() + height) {
			if (isSwap) {
				y = Gdx.graphics.getHeight() - y;
			}
		}
	}
}
