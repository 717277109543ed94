/*
 * Groups models that share one FFT update and are drawn into a main framebuffer under one blend
 * function. A layer from the short constructor draws straight into that buffer. The long
 * constructor adds a private screen-sized buffer, cleared each frame and optionally multiplied by
 * masks, which is then composited into the main buffer with a tint. Each frame calls update and
 * then draw. release frees the models and the private buffer, but the main buffer stays with its
 * creator.
 */
package com.IxsaNia.Data.common.Visualization;

import com.ObvaTro.BestMusicPlayer3D.Model.Model;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import java.util.ArrayList;
import java.util.List;

public class Layer {
	/**
	 * These models are updated, drawn and released with the layer; list_mask models are only
	 * drawn.
	 */
	List<Model> list = new ArrayList<Model>();
	List<Model> list_mask = new ArrayList<Model>();
	private int src_blend_function = GL20.GL_SRC_ALPHA;
	private int des_blend_function = GL20.GL_ONE_MINUS_SRC_ALPHA;
	private int buff_src_blend_function = GL20.GL_SRC_ALPHA;
	private int buff_des_blend_function = GL20.GL_ONE_MINUS_SRC_ALPHA;
	private FrameBuffer buffer = null;
	private Texture texture = null;
	private Color color = null;
	private FrameBuffer mainBuffer = null;
	private Format format = null;
	private Layer lMask = null;
	private boolean isUseMask = false;
	
	/**
	 * No private buffer is made, so getTexture, getColor and getFormat return null, and masks
	 * never take effect in draw.
	 */
	public Layer(FrameBuffer mBuffer, String src_func, String des_func){
		src_blend_function = intFromString(src_func);
		des_blend_function = intFromString(des_func);
		mainBuffer = mBuffer;
	}
	
	/**
	 * alpha tints the composite of the private buffer. The buff_ pair blends models inside that
	 * buffer, and the first pair blends the result into the main buffer.
	 */
	public Layer(FrameBuffer mBuffer, String src_func, String des_func, float alpha, String buff_src_func, String buff_des_func, String format){
		src_blend_function = intFromString(src_func);
		des_blend_function = intFromString(des_func);
		buff_src_blend_function = intFromString(buff_src_func);
		buff_des_blend_function = intFromString(buff_des_func);
		this.format = formatFromString(format);
		buffer = new FrameBuffer(
				this.format, 
				Gdx.graphics.getWidth(), 
				Gdx.graphics.getHeight(), 
				false);
		texture = buffer.getColorBufferTexture();
		color = new Color(1, 1, 1, 1);
		color.a = alpha;
		this.mainBuffer = mBuffer;
	}
	
	/**
	 * Mask models are neither updated nor released here, and each call adds another mask.
	 */
	public void setMask(Model mask){
		list_mask.add(mask);
		isUseMask = true;
	}
	
	/**
	 * The mask layer's texture is sampled as it stands, so that layer must be buffered and drawn
	 * earlier in the frame.
	 */
	public void setMask(Layer maskLayer){
		lMask = maskLayer;
		isUseMask = true;
	}
	
	/**
	 * Matching is by substring in a fixed order, so the GL_ONE test excludes GL_ONE_MINUS names
	 * that contain it. Unknown text falls back to GL_SRC_ALPHA.
	 */
	private int intFromString(String str){
		int blend = GL20.GL_SRC_ALPHA;
		if(str.contains("GL_SRC_ALPHA"))
    		blend = GL20.GL_SRC_ALPHA;
    	else if(str.contains("GL_ONE_MINUS_SRC_ALPHA"))
    		blend = GL20.GL_ONE_MINUS_SRC_ALPHA;
    	else if(str.contains("GL_ZERO"))
    		blend = GL20.GL_ZERO;
    	else if(str.contains("GL_ONE") && !str.contains("GL_ONE_MINUS"))
    		blend = GL20.GL_ONE;
    	else if(str.contains("GL_SRC_COLOR"))
    		blend = GL20.GL_SRC_COLOR;
    	else if(str.contains("GL_ONE_MINUS_SRC_COLOR"))
    		blend = GL20.GL_ONE_MINUS_SRC_COLOR;
    	else if(str.contains("GL_DST_COLOR"))
    		blend = GL20.GL_DST_COLOR;
    	else if(str.contains("GL_ONE_MINUS_DST_COLOR"))
    		blend = GL20.GL_ONE_MINUS_DST_COLOR;
    	else if(str.contains("GL_SRC_ALPHA"))
    		blend = GL20.GL_SRC_ALPHA;
    	else if(str.contains("GL_ONE_MINUS_SRC_ALPHA"))
    		blend = GL20.GL_ONE_MINUS_SRC_ALPHA;
    	else if(str.contains("GL_DST_ALPHA"))
    		blend = GL20.GL_DST_ALPHA;
    	else if(str.contains("GL_ONE_MINUS_DST_ALPHA"))
    		blend = GL20.GL_ONE_MINUS_DST_ALPHA;
    	else if(str.contains("GL_CONSTANT_COLOR"))
    		blend = GL20.GL_CONSTANT_COLOR;
    	else if(str.contains("GL_ONE_MINUS_CONSTANT_COLOR"))
    		blend = GL20.GL_ONE_MINUS_CONSTANT_COLOR;
    	else if(str.contains("GL_CONSTANT_ALPHA"))
    		blend = GL20.GL_CONSTANT_ALPHA;
    	else if(str.contains("GL_ONE_MINUS_CONSTANT_ALPHA"))
    		blend = GL20.GL_ONE_MINUS_CONSTANT_ALPHA;
    	return blend;
	}
	
	/**
	 * Any text without RGBA8888, including unknown text, gives RGB888, whose buffer stores no
	 * alpha channel.
	 */
	public Format formatFromString(String str){
		Format f = null;
		if(str.contains("RGBA8888"))
			f = Format.RGBA8888;
		else if(str.contains("RGB888"))
			f = Format.RGB888;
		else 
			f = Format.RGB888;
		return f;
	}

	public Format getFormat() {
		return format;
	}

	public Texture getTexture() {
		return texture;
	}
	
	public void addModel(Model model){
		list.add(model);
	}
	
	public void update(float[] fft){
		for(int i = 0; i < list.size(); i++){
			list.get(i).update(fft);
		}
	}
	
	public Color getColor() {
		return color;
	}

	public void draw(SpriteBatch spriteBatch){
		if(buffer == null){
			mainBuffer.begin();
			spriteBatch.begin();
			spriteBatch.setBlendFunction(src_blend_function, des_blend_function);
			for(int i = 0; i < list.size(); i++){
				list.get(i).draw(spriteBatch);
			}
			spriteBatch.end();
			mainBuffer.end();
		}
		else{
			buffer.begin();
			spriteBatch.begin();
			// Clears only the private buffer, so models from the previous frame do not accumulate;
			// the main buffer is never cleared here.
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			spriteBatch.setBlendFunction(buff_src_blend_function, buff_des_blend_function);
			for(int i = 0; i < list.size(); i++){
				list.get(i).draw(spriteBatch);
			}
			if(isUseMask == true){
				// GL_DST_COLOR with GL_ZERO multiplies the buffer by the mask, so white mask
				// pixels keep the content and black ones erase it.
				spriteBatch.setBlendFunction(GL20.GL_DST_COLOR,  GL20.GL_ZERO);
				for(int i = 0; i < list_mask.size(); i++){
					list_mask.get(i).draw(spriteBatch);
				}
				if(lMask != null){
					spriteBatch.setBlendFunction(GL20.GL_DST_COLOR,  GL20.GL_ZERO);
					// flipY is true because framebuffer colour textures are stored bottom-up
					// relative to SpriteBatch coordinates; this applies to every full-screen draw
					// below.
					spriteBatch.draw(
							lMask.getTexture(), 
							0, 0, 
							Gdx.graphics.getWidth(), 
							Gdx.graphics.getHeight(), 
							0, 0, 
							Gdx.graphics.getWidth(), 
							Gdx.graphics.getHeight(), 
							false, true);
				}
			}
			spriteBatch.end();
			buffer.end();
			mainBuffer.begin();
			spriteBatch.begin();
			//спеціальвний обробник маски для тих маска для кого повинна змінюватися прозорість
			if(isUseMask == true && 
					src_blend_function == GL20.GL_SRC_ALPHA && 
					des_blend_function == GL20.GL_ONE_MINUS_SRC_ALPHA){
				// GL_ZERO with GL_ONE_MINUS_SRC_COLOR scales the main buffer by one minus the
				// mask, and the texture is then added. Where the mask is white, the old content
				// drops to 0 and the layer shows at its tint alpha. Where it is black, the old
				// content stays and nothing is added.
				spriteBatch.setBlendFunction(GL20.GL_ZERO,  GL20.GL_ONE_MINUS_SRC_COLOR);
				for(int i = 0; i < list_mask.size(); i++){
					list_mask.get(i).draw(spriteBatch);
				}
				if(lMask != null){
					spriteBatch.setBlendFunction(GL20.GL_ZERO,  GL20.GL_ONE_MINUS_SRC_COLOR);
					spriteBatch.draw(
							lMask.getTexture(), 
							0, 0, 
							Gdx.graphics.getWidth(), 
							Gdx.graphics.getHeight(), 
							0, 0, 
							Gdx.graphics.getWidth(), 
							Gdx.graphics.getHeight(), 
							false, true);
				}
				spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				spriteBatch.setColor(color.r, color.g, color.b, color.a);
				spriteBatch.draw(
						texture, 
						0, 0, 
						Gdx.graphics.getWidth(), 
						Gdx.graphics.getHeight(), 
						0, 0, 
						Gdx.graphics.getWidth(), 
						Gdx.graphics.getHeight(), 
						false, true);
			}
			else{
				spriteBatch.setBlendFunction(src_blend_function, des_blend_function);
				spriteBatch.setColor(color.r, color.g, color.b, color.a);
				spriteBatch.draw(
						texture, 
						0, 0, 
						Gdx.graphics.getWidth(), 
						Gdx.graphics.getHeight(), 
						0, 0, 
						Gdx.graphics.getWidth(), 
						Gdx.graphics.getHeight(), 
						false, true);
			}
			spriteBatch.end();
			mainBuffer.end();
		}
	}
	

	/**
	 * Without a private buffer, the dispose calls fail on null and the exceptions are swallowed,
	 * so either kind of layer can be released.
	 */
	public void release(){
		for(int i = 0; i < list.size(); i++){
			list.get(i).release();
		}
		try{
			buffer.dispose();
		}catch (Exception e) {
		}
		buffer = null;
		try{
			texture.dispose();
		}catch (Exception e) {
		}
		texture = null;
	}

}
