/*
 * List adapter that shows audio-effect presets as "index. name" rows and shows a remove icon only
 * on presets whose id is at or above AEPresetManager.number_preset_available. A touch listener on
 * the icon records a press in a flag, and isRemoveBtnClicked reads and clears it. The listener
 * returns false, so the touch also reaches the row and row-click code can check the flag.
 */
package com.ObvaTro.BestMusicPlayer3D;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxsaNia.Data.common.AudioEffect.AEPreset;
import com.IxsaNia.Data.common.AudioEffect.AEPresetManager;

import java.util.List;

import obvatro.visualizer.screen.res.R;

public class SingleListAEPresetAdapter extends BaseAdapter {

    Context ctx;
    LayoutInflater lInflater;
    /**
     * The caller's list is kept, not copied, so removeItem changes it for the caller too.
     */
    List<AEPreset> data;
    private boolean isRemoveBtnClicked = false;
    /**
     * Drawable resource shown in every row's icon.
     */
    private int flag_id = 0;

    public SingleListAEPresetAdapter(Context context, List<AEPreset> data, int flag_id) {
        ctx = context;
        this.data = data;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.flag_id = flag_id;
    }

    // количество элементов
    @Override
    public int getCount() {
        return data.size();
    }

    // элемент по позиции
    @Override
    public AEPreset getItem(int position) {
        return data.get(position);
    }

    /**
     * The ListView only sees the removal after notifyDataSetChanged is called.
     */
    public void removeItem(int position) {
        data.remove(position);
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        // The id is the position, so ids of later rows shift after a removal.
        return position;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused; a new one is inflated only when none is passed in.
        if (view == null) {
            view = lInflater.inflate(R.layout.new_single_choice_items, parent, false);
        }

        // The displayed number is this zero-based position, not the preset id.
        AEPreset preset = data.get(position);

        // заполняем View в пункте списка названием пресета
        ((TextView) view.findViewById(R.id.singleitemId))
                .setText(position + ". " + preset.name);

        ImageView remove_image_btn = ((ImageView) view.findViewById(R.id.btn_flag));
        remove_image_btn.setImageResource(flag_id);
        if (preset.id >= AEPresetManager.number_preset_available) {
            remove_image_btn.setVisibility(View.VISIBLE);
            // Each bind installs a new listener, which replaces any left on a recycled row.
            remove_image_btn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN sets the flag; every other action in the touch sequence,
                    // such as move or up, clears it again.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isRemoveBtnClicked = true;
                    } else {
                        isRemoveBtnClicked = false;
                    }
                    return false;
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned.
            remove_image_btn.setVisibility(View.INVISIBLE);
        }


        return view;
    }

    public boolean isRemoveBtnClicked() {
        // Read-and-clear: a second call with no new touch returns false.
        boolean r = isRemoveBtnClicked;
        isRemoveBtnClicked = false;
        return r;
    }
}
