/*
 * Shows the settings screen and wires its three option cards: one opens the audio effect activity,
 * one opens a single-choice dialog that saves the startup mode in AppPreferents and mirrors it in
 * a label, and one calls IxsaNiaPlayer.notYet(). After the layout is inflated, three steps run in
 * order: find the views, read the saved mode, then attach listeners. The last two steps use the
 * views found in the first. The back action is passed to the hosting MainActivity.
 */
package com.IxsaNia.UI.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.IxsaNia.Data.common.AudioEffect.BasicAudioEffectActivity;
import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.ulti.AppPreferents;
import com.IxsaNia.UI.ulti.Constants;
import com.ObvaTro.I3DOnlineMusicPlayer.R;

public class SettingsFragment extends MainFragment {

    /**
     * Cards and labels found in initialView; they stay null until onViewCreated runs.
     */
    private CardView effectButton;
    private CardView languagesOptionButton;
    private TextView languagesState;
    private CardView startupOptionButton;
    private TextView startupState;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come first: initialConfiguration writes to startupState and initialListener
        // attaches to the cards, and both are null until this call.
        initialView(view);
        initialConfiguration();
        initialListener();

    }


    private void initialListener() {
        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), BasicAudioEffectActivity.class));
            }
        });
        startupOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogStartupButtonSetting();

            }
        });

        languagesOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IxsaNiaPlayer.notYet();
            }
        });
    }

    private void showDialogStartupButtonSetting() {
        // The stored mode is passed below as the checked position, so the preselected row is the
        // one whose index equals the stored value.
        int mode = AppPreferents.getInstance(getContext()).getStartUpMode();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Show at startup");


        CharSequence[] choiceList;

        // Row order here must match the switch below: index 0 stores AUTO, 1 stores ONLINE and 2
        // stores OFFLINE.
        choiceList = new CharSequence[]{"Auto", "Online Music", "Offline Music"};
        builder.setSingleChoiceItems(choiceList, mode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // store the chosen startup mode and show it
                switch (which) {
                    // Tapping a row saves at once and closes the dialog, with no confirm step; for
                    // example tapping Online Music writes ONLINE, sets the label to Online Music
                    // and dismisses.
                    case 0:
                        AppPreferents.getInstance(getContext()).setStartUpMode(Constants.StartupMode.AUTO);
                        startupState.setText("Auto");
                        dialog.dismiss();
                        break;
                    case 1:
                        AppPreferents.getInstance(getContext()).setStartUpMode(Constants.StartupMode.ONLINE);
                        startupState.setText("Online Music");
                        dialog.dismiss();
                        break;
                    case 2:
                        AppPreferents.getInstance(getContext()).setStartUpMode(Constants.StartupMode.OFFLINE);
                        startupState.setText("Offline Music");
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                })
                .setCancelable(true)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // user clicked cancel
                    }
                });

        // Back, the Cancel button and, after the next line, a touch outside all close the dialog
        // without writing a new mode.
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    private void initialConfiguration() {
        // Sets the label from the saved mode when the view is built; a value that matches none of
        // the three constants leaves the label as the layout defines it.
        int mode = AppPreferents.getInstance(getContext()).getStartUpMode();
        switch (mode) {
            case Constants.StartupMode.AUTO:
                startupState.setText("Auto");
                break;
            case Constants.StartupMode.ONLINE:
                startupState.setText("Online Music");
                break;
            case Constants.StartupMode.OFFLINE:
                startupState.setText("Offline Music");
                break;
            default:
                break;
        }

    }


    private void initialView(View view) {
        // The casts assume the layout declares these ids with these view types; a mismatch throws
        // ClassCastException here.
        effectButton = (CardView) view.findViewById(R.id.musicEffects);
        startupOptionButton = (CardView) view.findViewById(R.id.startupOption);
        languagesOptionButton = (CardView) view.findViewById(R.id.languagesOption);
        startupState = (TextView) view.findViewById(R.id.startupState);
        languagesState = (TextView) view.findViewById(R.id.languagesState);
    }

    /**
     * Requires the host activity to be MainActivity, or the cast throws.
     */
    @Override
    public void onBackPress() {
        ((MainActivity) getActivity()).close();
    }


    private void showDialogEffectsSetting() {

        // Inflated with a null parent because the AlertDialog supplies its own container through
        // setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_effects_setting, null);

        final AlertDialog createPlaylistDialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .create();

        // The dialog can be closed with Back or a touch outside its window.
        createPlaylistDialog.setCancelable(true);
        createPlaylistDialog.setCanceledOnTouchOutside(true);
        createPlaylistDialog.show();
    }

}
