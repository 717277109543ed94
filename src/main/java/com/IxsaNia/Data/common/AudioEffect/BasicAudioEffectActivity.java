/*
 * Shows AudioEffectFragment as the activity's full content.
 */
package com.IxsaNia.Data.common.AudioEffect;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.IxsaNia.UI.fragment.AudioEffectFragment;

/**
 * Shows the audio-effect settings on their own screen.
 */
public class BasicAudioEffectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a first start: after recreation the fragment manager restores the fragment
        // itself, and replacing it again would drop that restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new AudioEffectFragment()).commit();
        }
    }
}
