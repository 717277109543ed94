/*
 * Renders three layers into one shared RGB888 framebuffer: logo art drawn additively, a line
 * visualizer in a buffered RGBA layer, and a reflection. Each frame clears that buffer and draws
 * the layers in that order. It then runs the superclass drawing, clears the screen and copies the
 * buffer onto it. init must run before draw.
 */
package com.IxsaNia.Data.common.Visualization;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.ObvaTro.BestMusicPlayer3D.AnimationPack;
import com.ObvaTro.BestMusicPlayer3D.Model.LineVisualizer;
import com.ObvaTro.BestMusicPlayer3D.Model.Model;
import com.ObvaTro.BestMusicPlayer3D.Model.Reflector;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;

public class MyCommonVisulizer extends Visualizer{
	
	private FrameBuffer buffer = null;
	private Texture texture = null;
	private Color color = new Color(1, 1, 1, 0);
	Layer bglayer = null;
	Layer layer = null;
	Layer rflayer = null;
	
	Model art = null;
	AnimationPack pack_line = null;
	LineVisualizer lineVisualizer = null;
	Reflector reflector;

    public MyCommonVisulizer(VisualizationPreset visualizationPreset) {
        super(visualizationPreset);
    }
	
	@Override
    public void init() {
    	setSku("com.example.i3donlinemusicplayer.product.free");
    	setUnlocked(true);
    	super.init();
    	
    	// Shared target for all three layers; the reflector reads its texture, so the reflection
    	// layer draws into a buffer of its own first.
    	buffer = new FrameBuffer( Pixmap.Format.RGB888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
    	texture = buffer.getColorBufferTexture();
    	// This layer is unbuffered, so the art is added directly to the shared buffer.
    	bglayer = new Layer(buffer, "GL_SRC_ALPHA", "GL_ONE");
    	// Lines are added inside this layer's own buffer, and the result is laid over the shared
    	// buffer with ordinary alpha blending.
    	layer = new Layer(
    			buffer, 
    			"GL_SRC_ALPHA", 
    			"GL_ONE_MINUS_SRC_ALPHA", 
    			1, 
    			"GL_SRC_ALPHA", 
    			"GL_ONE", 
    			"RGBA8888");
    	rflayer = new Layer(buffer, "GL_SRC_ALPHA", "GL_ONE", 1, "GL_SRC_ALPHA", "GL_ONE", "RGB888");
    	Bitmap bm = BitmapFactory.decodeResource(
    			IxsaNiaPlayer.getInstance().getResources(), 
    			obvatro.noitification.res.R.drawable.logo_art);
    	// This is the height-to-width ratio of the logo bitmap, for example 0.5 for a 512x256
    	// image.
    	float art_whalfcircle = bm.getHeight() / (float)bm.getWidth();
    	int unitsize = Gdx.graphics.getWidth();
    	art = new Model(
    			getArt(), 
    			unitsize, 
    			art_whalfcircle,
    			0,
    			0,
    			0,
    			Gdx.graphics.getHeight()/3f);
    	bglayer.addModel(art);
    	pack_line = new AnimationPack(
    			new Texture(Gdx.files.internal("line.png")),
    			3, 1);
    	// Two percent of the width, truncated: 21 on a 1080-pixel-wide screen.
    	int size = (int) (Gdx.graphics.getWidth() * 0.02f);
    	// The line sits at one third of the height and runs 20 pixels past each edge.
    	Vector2 p1 = new Vector2(-20, Gdx.graphics.getHeight()/3f);
    	Vector2 p2 = new Vector2(Gdx.graphics.getWidth() + 20, Gdx.graphics.getHeight()/3f);
    	lineVisualizer = new LineVisualizer(
    			pack_line,
    			LineVisualizer.Type.TYPE_2,
    			size,
    			p1, 
    			p2,
    			0,
    			40, 
    			200,
    			1,
    			200,
    			0);
    	layer.addModel(lineVisualizer);
    	reflector = new Reflector(
    			texture, 
    			unitsize, 
    			Gdx.graphics.getHeight()/(float)Gdx.graphics.getWidth(), 
    			0,
    			0,
    			0,
    			-Gdx.graphics.getHeight()/3f);
    	// The reflector samples the shared buffer, so it mirrors the layers drawn before it.
    	reflector.color.a = 0.2f;
    	rflayer.addModel(reflector);
        isLoaded = true;
    }
    
	@Override
	public void draw(SpriteBatch spriteBatch, float[] fft){
		// The clear happens while the shared buffer is bound, so the layers start from an empty
		// frame.
		buffer.begin();
		spriteBatch.begin();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		spriteBatch.end();
		buffer.end();
		bglayer.update(fft);
		bglayer.draw(spriteBatch);
		layer.update(fft);
		layer.draw(spriteBatch);
		rflayer.update(fft);
		rflayer.draw(spriteBatch);
        super.draw(spriteBatch, fft);
        // The RGB888 texture samples at full alpha, so this copy's opacity comes from the batch
        // colour alone; only color's rgb is used.
        spriteBatch.begin();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        spriteBatch.setColor(color.r, color.g, color.b, a);
    	spriteBatch.draw(
                texture,
                0, 0,
                Gdx.graphics.getWidth(), Gdx.graphics.getHeight(),
                0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(),
                false,
                true);
        spriteBatch.end();
	}
	
	@Override
	public void release(){
		// The layers release their models, packs and own buffers; the shared buffer goes last.
		try {
			bglayer.release();
			layer.release();
			rflayer.release();
			buffer.dispose();
		} catch (Exception e) {
		}
		// This runs outside the try, so it happens even if a layer fails to release.
		super.release();
	}
}
