package com.ObvaTro.BestMusicPlayer3D.Model;

import com.ObvaTro.BestMusicPlayer3D.AnimationPack;
import com.ObvaTro.BestMusicPlayer3D.SpriteLine;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector2;

/**
 * Row of needles between p1 and p2, pointing along the normal of that line.
 */
public class LineVisualizer extends Model {
	public enum Type {
		TYPE_1, TYPE_2, TYPE_3
	}

	// ширина визуалайзера в пикселях
	private int width = 1;
	// начальная позиция сдвига массива фурье
	private int start = 0;
	// количество ответвлений
	private int num = 8;
	// размер двумерного массива приходящего из фуриье
	private int max = 1024;
	// масштаб визуалайзера по высоте
	private float scaleH = 1;
	// угол нормали к линии
	private float angle = 0;
	// плавность
	private int pps = 0;

	// начальная длина пика
	private float h0 = 0.1f;
	private float vtr = 0;

	// анимация
	private AnimationPack pack;
	private Type type;
	private Vector2[] pp1;
	private Vector2[] pp2;
	private Vector2 p1;
	private Vector2 p2;
	private float vtx;
	private Vector2 direction;

	/**
	 * линейный визуалайзер
	 * 
	 * @param aP
	 * @param type    тип (какая линия)
	 * @param width   ширина
	 * @param p1      позиция линии (центр 1)
	 * @param p2      позиция линии (центр 2)
	 * @param start   с какого номера в массиве фурье открытие
	 * @param num     сколько иголок
	 * @param max     мах количество элементов в массиве фурье
	 * @param scaleH  масштаб высоты
	 * @param pps     плавность
	 * @param speedTr скорость сдвига
	 */
	public LineVisualizer(AnimationPack aP, Type type, int width, Vector2 p1, Vector2 p2, int start, int num, int max,
			float scaleH, int pps, float speedTr) {
		super(aP, 0, 0, 0, 0, 0, 0);
		this.pack = aP;
		this.type = type;
		this.width = width;
		this.vtr = speedTr;
		this.p1 = p1;
		this.p2 = p2;
		this.start = start;
		this.vtx = start;
		this.pps = pps;
		this.num = num;
		this.max = max;
		this.scaleH = scaleH;

		this.direction = new Vector2(p2);
		direction.sub(this.p1);

		float xa = direction.x;
		float ya = direction.y;
		float k;
		k = (float) Math.atan2(ya, xa);
		// Converts the line direction to degrees and turns it 90 degrees to get the normal; e.g.
		// p1 to p2 along +x gives 90, so needles point up.
		this.angle = (float) (k / Math.PI * 180) + 90;

		// h0 takes the sign of scaleH so that zero samples still produce a short needle on the
		// scaled side.
		if (this.scaleH < 0) {
			this.h0 = -0.1f;
		} else {
			this.h0 = 0.1f;
		}
	}

	@Override
	public void update(float data[]) {
		// сдвигаем иглы
		vtx += vtr;
		// The fractional part of vtx is kept, so small speeds still shift the offset after several
		// frames.
		this.start = (int) vtx;
		// With null data the previous points are kept; draw needs at least one non-null update
		// first.
		if (data != null) {
			// Two extra slots hold the end points p1 and p2, so the outline starts and ends
			// exactly on the line ends.
			pp2 = new Vector2[num + 2];
			pp1 = null;

			pp2[0] = new Vector2(p1);
			pp2[num + 1] = new Vector2(p2);
			
			if (type == Type.TYPE_1 || type == Type.TYPE_3) {
				pp1 = new Vector2[num + 2];
				pp1[0] = new Vector2(p1);
				pp1[num + 1] = new Vector2(p2);
			}

			for (int i = 1; i <= num; i++) {
				pp2[i] = new Vector2(this.direction);
				// Needle bases split the segment into num + 1 equal parts; e.g. num 3 puts them at
				// 1/4, 2/4 and 3/4.
				pp2[i].scl((float) i / (float) (num + 1)).add(p1);
				// Index wraps by max, so max must not exceed data.length; negative offsets wrap
				// from the end.
				int p = ((start + i) % max + max) % max;
				float height = h0 + Math.abs(data[p]) * scaleH;
				Vector2 a = new Vector2(height, 0);
				a.rotate(angle);

				if (type == Type.TYPE_1 || type == Type.TYPE_3) {
					// Copied before pp2[i] gets the height added, so pp1 holds the base point on
					// the line.
					pp1[i] = new Vector2(pp2[i]);
					if (type == Type.TYPE_3) {
						pp1[i].sub(a);
					}
				}
				pp2[i].add(a);

			}

			// Resamples both point sets into pps + 1 spline points; after this the arrays no
			// longer have num + 2 entries.
			if (pps > 0) {
				// pps + 1 samples so that t runs from 0 to exactly 1 and the last end point is
				// included on this open curve.
				Vector2[] v = new Vector2[pps + 1];
				if (type == Type.TYPE_1 || type == Type.TYPE_3) {
					CatmullRomSpline<Vector2> ppc1 = new CatmullRomSpline<Vector2>(pp1, false);
					for (int i = 0; i <= pps; i++) {
						v[i] = new Vector2();
						ppc1.valueAt(v[i], (float) i / (float) pps);
					}

					pp1 = new Vector2[v.length];
					for (int i = 0; i < v.length; i++) {
						pp1[i] = new Vector2(v[i]);
					}
				}

				// Open spline, unlike the ring, because the two ends must not be joined.
				CatmullRomSpline<Vector2> ppc2 = new CatmullRomSpline<Vector2>(pp2, false);
				for (int i = 0; i <= pps; i++) {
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
		if (type == Type.TYPE_1) {
			for (int i = 0; i < pp2.length; i++) {
				SpriteLine.drawLine(spriteBatch, pack, pp1[i], pp2[i], width, color.a);
			}
		} else if (type == Type.TYPE_2) {
			SpriteLine.drawLines(spriteBatch, pack, pp2, width, color.a, false);
		} else {
			for (int i = 0; i < pp2.length; i++) {
				// Needles in TYPE_3 use full alpha regardless of color.a.
				SpriteLine.drawLine(spriteBatch, pack, pp1[i], pp2[i], width, 1);
			}
			SpriteLine.drawLines(spriteBatch, pack, pp2, width, color.a, false);
			SpriteLine.drawLines(spriteBatch, pack, pp1, width, color.a, false);
		}
	}
}
