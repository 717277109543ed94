/*
 * An animated Model built from an AnimationPack that also remembers a pixel format given through
 * setPixelFormat; until that call, the format is null.
 */
package com.ObvaTro.BestMusicPlayer3D.Model;

import com.ObvaTro.BestMusicPlayer3D.AnimationPack;
import com.badlogic.gdx.graphics.Pixmap;

public class Mask extends Model {
	private Pixmap.Format format = null;

	public Mask(AnimationPack pack, int width, float ratio, float animation_speed, float angle, float x, float y) {
		super(pack, width, ratio, animation_speed, angle, x, y);
	}

	/**
	 * запоминаем формат пикселей маски
	 * @param format
	 */
	public void setPixelFormat(Pixmap.Format format) {
		this.format = format;
	}

}
