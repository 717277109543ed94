/*
 * Cuts a sprite sheet into equal frames for animation and keeps the texture so that release can
 * dispose it. Frames are stored row by row, so frame k sits at row k / cols, column k % cols.
 */
package com.ObvaTro.BestMusicPlayer3D;

import com.ObvaTro.BestMusicPlayer3D.Model.Model;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class AnimationPack {
	private Model m = null;
	private int w;
	private int h;
	private Texture texture;
	private TextureRegion[] textureRegions;

	public AnimationPack(Texture texture,int cols,int rows){
		this.texture = texture;
		this.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// Integer division: a 1030-pixel-wide sheet with cols 4 gives w 257, and the last 2 pixel
		// columns are never used.
		w = texture.getWidth()/cols;
		h = texture.getHeight()/rows;
		TextureRegion [][] tmp = TextureRegion.split(texture, w, h);
		textureRegions = new TextureRegion[rows*cols];
		int index = 0 ;
		for(int i = 0;i<rows;i++){
			for(int j = 0;j<cols;j++){
				textureRegions[index++] = tmp[i][j];
			}
		}
	}	
	/**
	 * Same splitting as the other constructor, but it loads the sheet from an internal asset path.
	 */
	public AnimationPack(String path,int cols,int rows){
		texture = new Texture(Gdx.files.internal(path));
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		w = texture.getWidth()/cols;
		h = texture.getHeight()/rows;
		TextureRegion [][] tmp = TextureRegion.split(texture, w, h);
		textureRegions = new TextureRegion[rows*cols];
		int index = 0 ;
		for(int i = 0;i<rows;i++){
			for(int j = 0;j<cols;j++){
				textureRegions[index++] = tmp[i][j];
			}
		}
	}
	public void setModel(Model m){
		this.m = m;
	}
	public Model getModel(){
		return m;
	}
	public int getWidth(){
		return w;
	}
	public int getHeight(){
		return h;
	}
	public TextureRegion[] getTextureRegions(){
		return textureRegions;
	}
	/**
	 * Disposes the texture and drops the frames, which all point into it. A second call finds
	 * textureRegions null, and the exception it raises is caught and ignored.
	 */
	public void release(){
		if(texture != null){
			texture.dispose();
		}
		texture = null;
		try{
			for(int i = 0;i<textureRegions.length;i++){
				textureRegions[i] = null;
			}
			textureRegions = null;			
		}catch(Exception ex){
			
		}
	}
}
