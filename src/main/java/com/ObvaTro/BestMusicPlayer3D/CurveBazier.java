/*
 * Computes points on Bézier curves for a parameter t between 0 and 1. The array version repeatedly
 * interpolates neighbouring control points until one remains. The four-point and three-point
 * versions apply the cubic and quadratic weights directly. Each result is a newly allocated
 * vector.
 */
package com.ObvaTro.BestMusicPlayer3D;

import com.badlogic.gdx.math.Vector2;

public class CurveBazier {

	/**
	 * Does one interpolation step: output point i lies fraction t along the segment from p[i] to
	 * p[i+1], so n points give n-1, and fewer than two give null.
	 */
	private static Vector2[] loopCalcu(Vector2[] p, float t) {
		Vector2[] r = null;
		if (p.length <= 1) {
			r = null;
		} else {
			r = new Vector2[p.length - 1];

			for (int i = 0; i < p.length - 1; i++) {
				r[i] = new Vector2(p[i + 1]);
				// Computes p[i] + (p[i+1] - p[i]) * t; for example, t = 0.5 between (0,0) and
				// (2,4) gives (1,2).
				r[i].sub(p[i]).scl(t).add(p[i]);
			}
		}

		return r;
	}

	public static Vector2 CurveBazierPoint(Vector2[] p, float t) {
		Vector2[] r = p.clone();
		// Each pass shortens the array by one until a single point is left; four control points
		// take three passes.
		while (true) {
			Vector2[] n = loopCalcu(r, t);
			r = n;
			if (n.length == 1) {
				break;
			}
		}

		return r[0];
	}

	private static float mu(float x, int a) {
		float num = 1;
		for (int i = 0; i < a; i++) {
			num *= x;
		}
		return num;
	}

	public static Vector2 CurveBazierPoint(Vector2 p0, Vector2 p1, Vector2 p2,
			Vector2 p3, float t) {
		// The cubic weights are (1-t)^3, 3(1-t)^2 t, 3(1-t)t^2 and t^3; the factors of 3 are
		// applied when p1 and p2 are scaled, so t = 0.5 weights the points 1/8, 3/8, 3/8, 1/8.
		float t1 = (1 - t), t2 = t;
		float c3 = t2 * t2 * t2, c2 = t1 * t2 * t2, c1 = t1 * t1 * t2, c0 = t1
				* t1 * t1;
		Vector2 point = new Vector2(p0);
		point.scl(c0);
		Vector2 p = new Vector2(p1).scl(3 * c1);
		point.add(p);
		p = new Vector2(p2).scl(3 * c2);
		point.add(p);
		p = new Vector2(p3).scl(c3);
		point.add(p);
		return point;
	}

	/**
	 * CurveBazier
	 * 
	 * @param p0
	 *            - point start {@linkplain Vector2}
	 * @param p1
	 *            - point control {@linkplain Vector2}
	 * @param p2
	 *            - point end {@linkplain Vector2}
	 * @param t
	 *            - position on the curve, from 0 to 1
	 * @return {@linkplain Vector2} position
	 */
	public static Vector2 CurveBazierPoint(Vector2 p0, Vector2 p1, Vector2 p2,
			float t) {
		Vector2 point = new Vector2(0, 0);
		// The quadratic weights are (1-t)^2, 2(1-t)t and t^2, so t = 0.5 gives 0.25, 0.5 and 0.25.
		point.x = mu(1 - t, 2) * p0.x + (1 - t) * 2 * t * p1.x + mu(t, 2) * p2.x;
		point.y = mu(1 - t, 2) * p0.y + (1 - t) * 2 * t * p1.y + mu(t, 2) * p2.y;
		return point;
	}
}
