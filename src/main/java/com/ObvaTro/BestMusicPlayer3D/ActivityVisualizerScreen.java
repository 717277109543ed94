/*
 * Full-screen, portrait libGDX activity that embeds a VisualizationScreen and overlays a header of
 * media buttons for audio effects, presets, visualizer themes, pin, rating and a sleep timer. The
 * player's periodic tick drives both the auto-hiding of the header after a few idle ticks and the
 * closing of the activity when the sleep timer reaches zero. onResume registers the song-change
 * listener and connects to the player output, and onPause removes that listener and saves audio
 * and visualization state, so the two stay paired. Touching the screen or the header shows the
 * header again and restarts its countdown.
 */
package com.ObvaTro.BestMusicPlayer3D;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.IxsaNia.Data.common.AudioEffect.AEPreset;
import com.IxsaNia.Data.common.AudioEffect.AudioEffects;
import com.IxsaNia.Data.common.AudioEffect.BasicAudioEffectActivity;
import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.IxsaNiaPlayer.OnSongChangedListener;
import com.IxsaNia.Data.common.IxsaNiaPlayer.TimeChangeOneSecondListener;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.Data.common.Visualization.Visualizer;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.provider.AudioManger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import obvatro.visualizer.screen.res.R;

public class ActivityVisualizerScreen extends AndroidApplication {
	private VisualizationScreen visualizationScreen;
	private RelativeLayout header_box;
	private ImageView media_button_audio_effect_settings,media_button_visualizations;
	private ImageView media_button_audio_effect_preset,media_button_pin,media_button_rate,media_button_alarm_clock;
	
	/**
	 * Starting value of the header countdown; showMediaLayout resets the countdown to this.
	 */
	private final int time = 5;
	/**
	 * Decremented on each player tick while unpinned; the header fades out when it reaches exactly
	 * 1.
	 */
	private int header_box_delay_time = time;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Window setup
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Comes after the window feature request and flags, since Android requires window features
		// to be requested before content is set.
		setContentView(R.layout.layout_visualizer_screen);
		
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout);
		//Create opengl instance
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		visualizationScreen = new VisualizationScreen(this);
		// initializeForView returns the libGDX surface as an ordinary View instead of taking over
		// the whole content, so it can be placed inside the XML layout alongside the header.
		View view = initializeForView(visualizationScreen,config);
		layout.addView(view);
		
		//Binding event
    	header_box = (RelativeLayout)findViewById(R.id.media_layout);
    	media_button_audio_effect_settings = (ImageView)findViewById(R.id.media_button_equalizer_settings);
    	media_button_visualizations = (ImageView)findViewById(R.id.btn_media_visualization);
    	media_button_audio_effect_preset =(ImageView)findViewById(R.id.btn_media_audio_effect_preset);
    	media_button_pin = (ImageView)findViewById(R.id.btn_media_pin);
    	media_button_rate = (ImageView)findViewById(R.id.btn_rate);
    	media_button_alarm_clock = (ImageView)findViewById(R.id.btn_media_alarm_clock);
    	header_box.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showMediaLayout();
			}
    		
    	});
    	// Returns false so this listener never consumes touches and the view's own touch handling
    	// still runs.
    	view.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return false;
			}
    		
    	});
    	media_button_alarm_clock.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showAlarmDialog();
			}
    		
    	});
    	media_button_audio_effect_preset.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showChangeAudioPresetDialog();
			}
    		
    	});
    	media_button_audio_effect_settings.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showAudioEffectSettingsActivity();
			}
    		
    	}); 
    	media_button_visualizations.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showChangeVisualizerDialog();
			}
    		
    	});
    	media_button_rate.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showRateView();
			}
    		
    	});
    	// Only the pinned icon is set here; when unpinned, the icon declared in the layout stays.
    	if(IxsaNiaPlayer.getInstance().isPin())
    		media_button_pin.setImageResource(R.drawable.new_button_pin);
    	media_button_pin.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Toggle first, then read the new state back to choose the matching icon.
				IxsaNiaPlayer.getInstance().pinToggle();
	    		if(IxsaNiaPlayer.getInstance().isPin())
	    			media_button_pin.setImageResource(R.drawable.new_button_pin);
	    		else
	    			media_button_pin.setImageResource(R.drawable.new_button_pin_deactive);			
			}
    	});
    	// Any touch on the root layout shows the header and restarts its countdown; returning
    	// false leaves the event unconsumed.
    	layout.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showMediaLayout();
		    	return false;
			}
    	});
		
    	// Starting from 5, four unpinned ticks bring the countdown to 1 and fade the header out.
    	// Later ticks keep counting below 1 without hiding again until showMediaLayout resets it.
    	// While pinned, the countdown is held at 3 and neither the hide nor the sleep-timer exit
    	// is checked, so after unpinning the header fades two ticks later.
    	IxsaNiaPlayer.getInstance().setTimeChangeOneSecondListener(new TimeChangeOneSecondListener(){

			@Override
			public void onChanged() {
				if(!IxsaNiaPlayer.getInstance().isPin()){
					header_box_delay_time--;
					if(header_box_delay_time == 1){
						hideMediaLayout();
					}
					// Only a value of exactly 0 closes the activity; the seek bar stores -1 for
					// off, so an unset timer never triggers this.
					if(IxsaNiaPlayer.getInstance().getSleepTimer() == 0){
						finish();
					}
				}else{
					header_box_delay_time = 3;
		    	}
			}
    		
    	});
	}
	public void onDestroy(){
		// Exits the libGDX app, releases the visualizer and drops the one-second listener that holds
		// this activity before calling super.
		Gdx.app.exit();
		visualizationScreen.releaseVisualizer();
		IxsaNiaPlayer.getInstance().setTimeChangeOneSecondListener(null);
		super.onDestroy();
	}	
	/**
	 * Saves audio and visualization preset state each time the activity leaves the foreground, and
	 * clears the song listener that onResume installs so it does not fire while the activity is
	 * hidden.
	 */
	public void onPause(){
		IxsaNiaPlayer.getInstance().setOnBackground(true);
		visualizationScreen.Pause();
		IxsaNiaPlayer.getInstance().setOnSongChangedListener(null);
		AudioManger.getInstance().saveState();
		IxsaNiaPlayer.getInstance().getVisualizationPresetManager().saveData();
		super.onPause();
	}
	public void onBackPressed(){		
		// Exits the libGDX application before the normal back handling finishes the activity.
		Gdx.app.exit();
		super.onBackPressed();
	}
	/**
	 * Registers the song listener again, since onPause clears it; on each song change it refreshes
	 * the playing layout, swaps the visualizer art and resets the audio offset.
	 */
	public void onResume(){
		IxsaNiaPlayer.getInstance().setOnBackground(false);
		visualizationScreen.resume();
		IxsaNiaPlayer.getInstance().setOnSongChangedListener(new OnSongChangedListener(){

			@Override
			public void onChanged(Song song) {
				IxsaNiaPlayer.getInstance().setupMainPlayingLayout(ActivityVisualizerScreen.this,song);
				Visualizer v = IxsaNiaPlayer.getInstance().getVisualizer();
				v.changeArt(song);
				//when change song,offset also change
				AudioManger.getInstance().resetOffset();					
			}
    		
    	});
		// Once the player output connects, fills the playing layout from its current song, so the
		// header is right without waiting for a song change.
		IxsaNiaPlayer.getInstance().getPlayer().connectPlayer(new OutputCommand(){

			@Override
			public void connected(Output output) {
				IxsaNiaPlayer.getInstance().setupMainPlayingLayout(ActivityVisualizerScreen.this,output.getCurrSong());
			}
		});
		
		super.onResume();
	}
	
	private void showAudioEffectSettingsActivity(){
		Intent intent  = new Intent(getContext(),BasicAudioEffectActivity.class);
		startActivity(intent);
	}
	private void showChangeVisualizerDialog(){
		IxsaNiaPlayer.getInstance().showDialogSellectVisualizerTheme(this);
		
	}
	/**
	 * Builds a preset chooser dialog over the audio-effect preset manager; a row tap either
	 * selects a preset or, when the row's remove button was hit, deletes it.
	 */
	private void showChangeAudioPresetDialog(){
		final Dialog dialog = new Dialog(ActivityVisualizerScreen.this);
		dialog.setContentView(R.layout.new_chooser_box);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialogInterface) {
			}
			
		});
		final ListView list = (ListView)dialog.findViewById(R.id.box_list);
		final SingleListAEPresetAdapter adapter = new SingleListAEPresetAdapter(dialog.getContext(),IxsaNiaPlayer.getInstance().getAEPresetManager().getPresetsList(),R.drawable.new_button_remove);
		list.setAdapter(adapter);
		list.setScrollingCacheEnabled(false);
		
		// Checks the row of the preset the manager reports as current, found by its position in
		// the live preset list.
		int current_item = IxsaNiaPlayer.getInstance().getAEPresetManager().getPresetsList().indexOf(IxsaNiaPlayer.getInstance().getAEPresetManager().getCurrentPreset());
		list.setSelection(current_item);
		list.setItemChecked(current_item,true);
		list.setOnItemClickListener(new OnItemClickListener(){

			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if(adapter.isRemoveBtnClicked()){
        			AEPreset preset = IxsaNiaPlayer.getInstance().getAEPresetManager().getPresetsList().get(position);
        			IxsaNiaPlayer.getInstance().getAEPresetManager().removePreset(preset.id);
        			// After removal, setting the adapter again redraws the rows. Saving and
        			// restoring the list state around it keeps the scroll position, and the
        			// checked row is recomputed because indices shift once an entry is gone.
        			Parcelable saved_state = list.onSaveInstanceState();
        			list.setAdapter(adapter);
        			list.onRestoreInstanceState(saved_state);
					int current_item = IxsaNiaPlayer.getInstance().getAEPresetManager().getPresetsList().indexOf(IxsaNiaPlayer.getInstance().getAEPresetManager().getCurrentPreset());
					list.setSelection(current_item);
					list.setItemChecked(current_item,true);
        		}else{
        			AEPreset preset = IxsaNiaPlayer.getInstance().getAEPresetManager().getPresetsList().get(position);
        			IxsaNiaPlayer.getInstance().getAEPresetManager().setPreset(preset);				
        		}
			}
		});
		TextView title = (TextView)dialog.findViewById(R.id.box_title);
		title.setText("Audio Effect Presets");
		Button ok = (Button)dialog.findViewById(R.id.box_btn_ok);
		ok.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// OK saves each effect's config only if the device has that effect, then saves the
				// preset list, before closing the dialog.
				AudioEffects ae = IxsaNiaPlayer.getInstance().getAudioEffects();
				if(ae.isHasEQ())
					ae.EQ_saveConfig();
				if(ae.isHasBB())
					ae.BB_saveConfig();
				if(ae.isHasVT())
					ae.VT_saveConfig();
				if(ae.isHasER())
					ae.ER_saveConfig();
				IxsaNiaPlayer.getInstance().getAEPresetManager().save();
				dialog.cancel();
			}
			
		});
		dialog.show();
	}
	private void showRateView(){

        // Tries the store app's market scheme first, falls back to the web store page, and shows a
        // toast if neither can be opened.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id="+getPackageName()));
        try{
            startActivity(intent);
        } catch (ActivityNotFoundException e){

            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));
            try{
                startActivity(intent);
            } catch (ActivityNotFoundException e1){
                    IxsaNiaPlayer.showToast("Could not open Android Market,please install market app!");
            }
        }		
		
	}
	private void showAlarmDialog(){
		final Dialog dialog = new Dialog(ActivityVisualizerScreen.this);
		dialog.setContentView(R.layout.new_alarm_clock_box);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setCancelable(true);
		
		SeekBar sb = (SeekBar)dialog.findViewById(R.id.alarm_clock_sb);
		// The seek bar works in minutes, 0 to 180, while the player stores seconds: progress 15
		// stores 900, and reopening the dialog shows 900/60 = 15. A stored -1 gives -1/60 = 0 in
		// integer division, so off shows as 0.
		sb.setMax(180);
		sb.setProgress(Math.max(IxsaNiaPlayer.getInstance().getSleepTimer()/60, 0));
		final TextView tv = (TextView)dialog.findViewById(R.id.alarm_clock_value);
		tv.setText(Math.max(IxsaNiaPlayer.getInstance().getSleepTimer()/60, 0) + " mins");
		
		sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Zero minutes stores -1 rather than 0, because 0 is the value that makes the tick
				// listener close the activity.
				if(progress > 0){
					IxsaNiaPlayer.getInstance().setSleepTimer(progress*60);
					tv.setText(progress + " mins");
				}else{
					IxsaNiaPlayer.getInstance().setSleepTimer(-1);
					tv.setText("0 mins");
				}
	
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Reports the final choice once, when the drag ends, rather than on every progress
				// change.
				if(IxsaNiaPlayer.getInstance().getSleepTimer() == -1){
					IxsaNiaPlayer.showToast("Turn off sleep timer!");
				}else{
					IxsaNiaPlayer.showToast("App will be exit after: " + IxsaNiaPlayer.getInstance().getSleepTimer()/60 + " mins!");
				}
			}	
		});
		Button ok = (Button)dialog.findViewById(R.id.box_btn_ok);
		ok.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}			
		});
		
		dialog.show();
	}
	
	/**
	 * Shows the header at once, with no animation, and restarts its countdown.
	 */
	private void showMediaLayout(){
    	header_box.setVisibility(View.VISIBLE);
    	header_box_delay_time = time;		
	}
	/**
	 * Fades the header out and hides it only when the animation ends, so it stays visible during
	 * the fade.
	 */
	private void hideMediaLayout(){
		Animation animation = AnimationUtils.loadAnimation(this,R.anim.fade_out);
		animation.setAnimationListener(new AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
						
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				header_box.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
						
			}
					
		});
		header_box.startAnimation(animation);		
	}
	
	//PURCHASE
	public void onActivityResult(int requestCode, int resultCode, Intent i) {
	    // The billing processor sees the result first; the default handling runs only when the
	    // processor does not handle it.
	    if (!IxsaNiaPlayer.getInstance().getBillingProcessor().handleActivityResult(requestCode, resultCode, i))
	        super.onActivityResult(requestCode, resultCode, i);
	}
}
