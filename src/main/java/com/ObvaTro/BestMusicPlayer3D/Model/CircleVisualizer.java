package com.ObvaTro.BestMusicPlayer3D.Model;

import com.ObvaTro.BestMusicPlayer3D.AnimationPack;
import com.ObvaTro.BestMusicPlayer3D.SpriteLine;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector2;

/**
 * Ring of needles around p0; each needle's length comes from one entry of the data array, read
 * with a rotating offset.
 */
public class CircleVisualizer extends Model {
	public enum Type {
		TYPE_1, TYPE_2, TYPE_3
	}

	// ширина визуалайзера в пикселях
	private int width = 1;
	// сдвиг (вращение)
	private float vtr = 0;
	// радиус визуалайзера в пикселях
	private float radius = 100;
	// номер фуриеэлемента с которого начинается визуалайзер
	private int start = 0;
	// количество ответвлений
	private int num = 8;
	// размер двумерного массива приходящего из фуриье
	private int max = 1024;
	// масштаб визуалайзера по высоте
	private float scaleH = 1;
	// плавность
	private int pps = 0;
	// начальная длина пика
	private float h0 = 0.1f;
	// анимация
	private AnimationPack pack;
	private Type type;
	private Vector2[] pp1;
	private Vector2[] pp2;
	private Vector2 p0;
	private float vtx;

	/**
	 * кольцевой визуалайзер
	 * 
	 * @param aP
	 * @param type    тип (какая линия)
	 * @param width   ширина
	 * @param p0      позиция линии (центр)
	 * @param radius  радиус в пикселях
	 * @param start   с какого номера в массиве фурье открытие
	 * @param num     сколько иголок
	 * @param max     мах количество элементов в массиве фурье
	 * @param scaleH  масштаб высоты
	 * @param pps     плавность
	 * @param speedTr скорость вращения
	 */
	public CircleVisualizer(AnimationPack aP, Type type, int width, Vector2 p0, float radius, int start, int num,
			int max, float scaleH, int pps, float speedTr) {
		// Base constructor with zero size, speed and position; only the animation pack and colour
		// of the base are used here.
		super(aP, 0, 0, 0, 0, 0, 0);
		this.pack = aP;
		this.type = type;
		this.width = width;
		this.vtr = speedTr;
		this.p0 = p0;
		this.radius = radius;
		this.start = start;
		this.vtx = start;
		this.pps = pps;
		this.num = num;
		this.max = max;
		this.scaleH = scaleH;

		// h0 takes the sign of scaleH so that a zero sample still gives a needle of length 0.1
		// pointing the same way as the scaled ones.
		if (this.scaleH < 0) {
			this.h0 = -0.1f;
		} else {
			this.h0 = 0.1f;
		}
	}

	@Override
	public void update(float data[]) {
		// вращаем иглы
		vtx += vtr;
		// The fractional part of vtx is kept, so speeds below 1 still advance the offset after
		// several frames; e.g. vtr 0.25 moves start by 1 every 4 updates.
		this.start = (int) vtx;
		// With null data the previous points are kept and drawn again, so draw needs at least one
		// non-null update first or pp2 is null.
		if (data != null) {
			float aa;
			pp2 = new Vector2[num];
			pp1 = null;

			if (type == Type.TYPE_1 || type == Type.TYPE_3) {
				pp1 = new Vector2[num];
			}

			for (int i = 0; i < num; i++) {
				// Needles are spread evenly from 90 degrees; e.g. num 8 puts them 45 degrees
				// apart.
				aa = 90f + 360f / num * i;
				pp2[i] = new Vector2(p0);
				// Wraps the offset into the array, so max must not exceed data.length; a negative
				// start from a negative speed wraps from the end.
				int p = ((start + i) % max + max) % max;
				float height = h0 + Math.abs(data[p]) * scaleH;

				// Outer tip sits at radius scaled by scaleX plus the needle height.
				Vector2 a = new Vector2(radius * scaleX + height, 0);
				a.rotate(aa);
				pp2[i].add(a);

				if (type == Type.TYPE_1) {
					Vector2 b = new Vector2(radius * scaleX, 0);
					b.rotate(aa);
					pp1[i] = new Vector2(p0);
					pp1[i].add(b);
				} else if (type == Type.TYPE_3) {
					Vector2 b = new Vector2(radius * scaleX, 0);
					b.rotate(aa);
					Vector2 c = new Vector2(height, 0);
					c.rotate(aa);
					pp1[i] = new Vector2(p0);
					pp1[i].add(b).sub(c);
				}
			}

			// Replaces the needle points with pps samples of a closed spline; after this the two
			// arrays have pps entries, not num.
			if (pps > 0) {
				Vector2[] v = new Vector2[pps];
				if (type == Type.TYPE_1 || type == Type.TYPE_3) {
					// Closed spline: the last point joins back to the first, matching the closed
					// ring drawn below.
					CatmullRomSpline<Vector2> ppc1 = new CatmullRomSpline<Vector2>(pp1, true);
					for (int i = 0; i < pps; i++) {
						v[i] = new Vector2();
						ppc1.valueAt(v[i], (float) i / (float) pps);
					}

					pp1 = new Vector2[v.length];
					for (int i = 0; i < v.length; i++) {
						pp1[i] = new Vector2(v[i]);
					}
				}

				CatmullRomSpline<Vector2> ppc2 = new CatmullRomSpline<Vector2>(pp2, true);
				for (int i = 0; i < pps; i++) {
					v[i] = new Vector2();
					ppc2.valueAt(v[i], (float) i / (float) pps);
				}

				pp2 = new Vector2[v.length];
				for (int i = 0; i < v.length; i++) {
					pp2[i] = new Vector2(v[i]);
				}
			}
		}
	}

	@Override
	public void draw(SpriteBatch spriteBatch) {
		// TYPE_1 draws separate needles, TYPE_2 only the outer outline, and TYPE_3 the needles
		// plus both outlines.
		if (this.type == Type.TYPE_1) {
			for (int i = 0; i < pp2.length; i++) {
				SpriteLine.drawLine(spriteBatch, pack, pp1[i], pp2[i], width, color.a);
			}
		} else if (type == Type.TYPE_2) {
			SpriteLine.drawLines(spriteBatch, pack, pp2, width, color.a, true);
		} else {
			for (int i = 0; i < pp2.length; i++) {
				// Needles in TYPE_3 use full alpha regardless of color.a.
				SpriteLine.drawLine(spriteBatch, pack, pp1[i], pp2[i], width, 1);
			}
			SpriteLine.drawLines(spriteBatch, pack, pp2, width, color.a, true);
			SpriteLine.drawLines(spriteBatch, pack, pp1, width, color.a, true);
		}
	}
}
