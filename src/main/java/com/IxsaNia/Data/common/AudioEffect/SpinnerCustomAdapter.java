/*
 * Renders each AEPreset of the given list as a spinner row showing its name. User presets get a
 * remove icon that reports the row's position to a registered listener. The closed spinner and its
 * drop-down build their rows through the same method.
 */
package com.IxsaNia.Data.common.AudioEffect;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObvaTro.I3DOnlineMusicPlayer.R;

import java.util.List;

/**
 * This class is a custom adapter that shows a view with delete button
 * by cross at the end. Its parent is ArrayAdapter.
 * 
 *
 */
public class SpinnerCustomAdapter extends ArrayAdapter {
	private Context context;
	private List<AEPreset> itemList;

	/**
	 * Interface for Button listener
	 */
	public interface RemoveButtonListener {
		public void onClick(int position);
	}

	/**
	 * Read when a row is built, so a listener set later only reaches rows built after that.
	 */
	private RemoveButtonListener listener = null;

	
	/**
	 * 
	 * @param context
	 * @param textViewResourceId
	 * @param list
	 */
	public SpinnerCustomAdapter(Context context, int textViewResourceId,List<AEPreset> list) {

		super(context, textViewResourceId, list);

		this.context=context;
		this.itemList=list;

	}
	
	/**
	 * 
	 * @param listener
	 */
	public void setRemoveButtonListener(RemoveButtonListener listener) {
		this.listener=listener;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	/**
	 * Inflates a fresh row on every call without reusing convertView, and loads the Roboto
	 * typeface from the assets each time.
	 */
	public View getCustomView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row=inflater.inflate(R.layout.spinner_custom_item, parent, false);
		
		TextView v = (TextView) row.findViewById(R.id.spinner_text);
		
		Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Medium.ttf");
		v.setTypeface(myTypeFace);
		
		AEPreset preset = itemList.get(position);
		v.setText(preset.name);

		ImageView bt = (ImageView)row.findViewById(R.id.spinner_remove);
		// only user presets can be removed
		if (preset.id>=AEPresetManager.number_preset_available){
			bt.setImageResource(obvatro.noitification.res.R.drawable.cancel24);
			if (listener!=null)
				bt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onClick(position);
					}
				});
			
		} else {
			bt.setImageResource(obvatro.visualizer.screen.res.R.drawable.new_track48);
		}
		return row;

	}

}
