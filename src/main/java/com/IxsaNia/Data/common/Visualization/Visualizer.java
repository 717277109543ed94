/*
 * Holds the album art texture, fade state and trial timer for one visualization preset. init loads
 * a placeholder texture and asks changeArt for the current song's art. draw is called each frame
 * to step alpha and count down lifeTime, and once a fade-out passes full alpha it either switches
 * to the next preset or reports a time-out. Both setNextVisualizer and the lifeTime check start
 * that fade-out by making alphaStep negative. Textures are built on the libGDX render thread,
 * while art lookups and toasts go through the player's handler.
 */
package com.IxsaNia.Data.common.Visualization;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.widget.Toast;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;
import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.ObvaTro.BestMusicPlayer3D.AnimationPack;
import com.ObvaTro.BestMusicPlayer3D.Model.Model;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import obvatro.noitification.res.R;

public class Visualizer {
    private enum Action
    {
        NEXT,DEAD
    }
    /**
     * Chosen when a fade-out starts: NEXT switches to the stored next preset, and DEAD ends a
     * trial.
     */
    private Action action;
    public interface  OnTimeoutListener
    {
        public void onTimeOut( Visualizer visualizer);
    }
    private VisualizationPreset next;
    /**
     * Subtracted from alpha on each draw; positive during fade-in, and -0.1 while fading toward an
     * action.
     */
    private float alphaStep=0.1f;
    protected boolean isLoaded=false;
    /**
     * Draw calls left before a locked visualizer times out; one is used per draw, 1000 in all
     * since construction.
     */
    private int lifeTime=1000;
    private boolean isUnlocked=false;
    private boolean isActive=true;
    /**
     * Falls from 1 to below 0 during fade-in, and rises from 0 past 1 before an action fires.
     */
    private float alpha=0;
    /**
     * Kept equal to 1 - alpha while alpha lies within 0..1.
     */
    protected float a=0;
    private String sku=null;
    private AnimationPack art=null;
    protected VisualizationPreset preset=null;
    private String path="";
    OnTimeoutListener onTimeoutListener=null;
    public Visualizer(VisualizationPreset preset)
    {
        this.preset=preset;
    }

    public boolean isUnlocked() {
        return isUnlocked;
    }

    public void setUnlocked(boolean unlocked) {
        isUnlocked = unlocked;
    }

    public OnTimeoutListener getOnTimeoutListener() {
        return onTimeoutListener;
    }

    public void setOnTimeoutListener(OnTimeoutListener onTimeoutListener) {
        this.onTimeoutListener = onTimeoutListener;
    }

    public boolean isLoaded()
    {
        return isLoaded;
    }
    /**
     * Creates an empty RGBA8888 texture of the bitmap's size, uploads the bitmap into it at level
     * 0 and unbinds it; it needs a current GL context, so it is only called on the render thread.
     */
    private Texture texFromBitmap(Bitmap resource)
    {
        Texture tex = new Texture(resource.getWidth(), resource.getHeight(), Pixmap.Format.RGBA8888);
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, tex.getTextureObjectHandle());
        GLUtils.texImage2D(GL20.GL_TEXTURE_2D, 0, resource, 0);
        Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, 0);
        return tex;
    }
    public AnimationPack getArt()
    {
        return art;
    }
    public void init(){
        // A placeholder logo texture is shown until changeArt finishes loading the song's art.
        Bitmap bitmap= BitmapFactory.decodeResource(IxsaNiaPlayer.getInstance().getResources(), R.drawable.logo_art);
        art=new AnimationPack(texFromBitmap(bitmap),1,1);
        // The pixels are already uploaded to the texture, so the bitmap can be recycled.
        bitmap.recycle();
        changeArt(IxsaNiaPlayer.getInstance().getCurrent_song());
        // Fade-in starts at alpha 1 with step 0.1, so after about ten draws alpha drops below 0
        // and stepping stops.
        alpha=1;
        a=1-alpha;
        alphaStep=0.1f;
        // Only a locked visualizer with time left warns that it is a trial.
        if (!isUnlocked && lifeTime>0) {
            IxsaNiaPlayer.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(IxsaNiaPlayer.getInstance(),"This preset is a trial !It will be off after a few of minutes!Please purchase to use forever!",Toast.LENGTH_LONG).show();
                }
            });
        }
        isActive=true;
    }
    public void draw(SpriteBatch spriteBatch,float fft[])
    {
        // A negative alpha means no fade is running, so this block is skipped until a fade-out
        // clamps alpha back to 0.
        if (alpha>=0) {
            if (alpha >= 0 && alpha<=1)
                a = 1 - alpha;
            spriteBatch.setBlendFunction(770, 771);
            // isActive lets the action fire only once per fade-out; after it is cleared, alpha
            // keeps rising but nothing else happens.
            if (alpha>1 && isActive)
            {
                switch (action)
                {
                    // Setting the current preset applies it, which installs a new visualizer in
                    // place of this one.
                    case NEXT:IxsaNiaPlayer.getInstance().getVisualizationPresetManager().setCurrentPreset(next);break;
                    case DEAD:
                    {
                        if (onTimeoutListener!=null)
                        {onTimeoutListener.onTimeOut(this);}
                        IxsaNiaPlayer.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(IxsaNiaPlayer.getInstance(),"Time out!You need to purchase it for continue!",Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                    }
                }
                isActive=false;
            }
            // With alphaStep at -0.1 and alpha starting at 0, alpha exceeds 1 after about eleven
            // draws, which triggers the pending action.
            alpha -= alphaStep;
        }
        lifeTime--;
        // A preset that timed out earlier ends at once; otherwise a locked one ends when lifeTime
        // reaches 0.
        if (preset.isTimeOut() || (!isUnlocked && lifeTime<=0)) {
            preset.timeOut();
            // alphaStep is positive only while no fade-out is pending, so a time-out is set up
            // once and never replaces a NEXT already in progress.
            if (alphaStep > 0) {
                alphaStep = -0.1f;
                isActive = true;
                alpha = Math.max(alpha, 0);
                action=Action.DEAD;
            }
        }
    }
    /**
     * Starts a fade-out that switches the manager to preset once alpha passes 1; clamping alpha to
     * 0 restarts stepping even after fade-in left it below 0.
     */
    public void setNextVisualizer(VisualizationPreset preset)
    {
        alphaStep=-0.1f;
        isActive=true;
        next=preset;
        alpha=Math.max(alpha,0);
        action=Action.NEXT;
    }
    public void release()
    {
        alphaStep=0.01f;
        isLoaded=false;
    }
    public String getSku() {
        return sku;
    }
    public void setSku(String sku) {
        this.sku = sku;
    }
    /**
     * Resolves the art URL on the player's handler: an online song gives its artwork URL, and any
     * other song is treated as offline and looked up through the offline provider. With no URL the
     * logo is used; otherwise Glide loads a square bitmap as wide as the screen. Either way, the
     * texture is built on the render thread and the old pack's model is moved onto the new pack.
     */
    public void changeArt(final Song song)
    {
        try {
            IxsaNiaPlayer.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    final String art_url;
                    if (song instanceof OnlineSong) {
                        OnlineSong onlineSong = (OnlineSong) song;
                        art_url = onlineSong.getFullArtworkUrl();
                    } else {
                        art_url = OfflineProvider.getInstance(IxsaNiaPlayer.getInstance().getApplicationContext()).getMedia().getAlbumArtOfSong((OfflineSong) song);
                    }
                    if (art_url == null) {
                        Gdx.app.postRunnable(new Runnable() {

                            @Override
                            public void run() {
                                Bitmap bitmap = BitmapFactory.decodeResource(IxsaNiaPlayer.getInstance().getResources(), R.drawable.logo_art);
                                Model m = null;
                                if (art != null) {
                                    m = art.getModel();
                                }
                                art = new AnimationPack(texFromBitmap(bitmap), 1, 1);
                                bitmap.recycle();
                                if (m != null) {
                                    m.setPack(art);
                                }
                            }
                        });
                    } else {
                        Glide.with(IxsaNiaPlayer.getInstance()).load(art_url).asBitmap().into(new SimpleTarget<Bitmap>(Gdx.graphics.getWidth(),Gdx.graphics.getWidth()) {
                            @Override
                            public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {
                                System.out.println("onResourceReady:"+song.getTitle());
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Moving the old pack's model onto the new pack lets that
                                        // model keep drawing, now with the new texture.
                                        Model m = null;
                                        if (art != null) {
                                            m = art.getModel();
                                        }
                                        art = new AnimationPack(texFromBitmap(resource), 1, 1);
                                        if (m != null) {
                                            m.setPack(art);
                                        }
                                        System.out.println("onResourceReady-m:"+m+"art:"+art);
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
        catch (Exception e)
        {

        }
    }
}
