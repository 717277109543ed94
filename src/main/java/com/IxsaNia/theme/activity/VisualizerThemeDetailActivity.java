/*
 * Shows one visualizer theme and offers download, apply or buy, with
 * VisualizerThemeDetailPresenter deciding which applies. The presenter calls back into the
 * set*Mode methods. Those toggle the three buttons and rewire apply and buy for the given theme.
 * onResume asks the presenter to reload that state, so the buttons are worked out again each time
 * the screen returns. Purchase results come back through onActivityResult to the player's billing
 * processor.
 */
package com.IxsaNia.theme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.Visualization.VisualizationPreset;
import com.IxsaNia.Data.common.Visualization.VisualizationPresetManager;
import com.IxsaNia.theme.model.VisualizerTheme;
import com.IxsaNia.theme.presenter.IVisualizerThemeDetailPresenter;
import com.IxsaNia.theme.presenter.impl.VisualizerThemeDetailPresenter;
import com.IxsaNia.theme.view.IVisualizerThemeDetailView;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import mbanje.kurt.fabbutton.FabButton;

/**
 * One theme: its preview and price, with download, apply or buy as its state allows.
 */
public class VisualizerThemeDetailActivity extends AppCompatActivity implements IVisualizerThemeDetailView {
    private IVisualizerThemeDetailPresenter presenter;
    private ImageView preview;
    private TextView name;
    private TextView price;
    private FabButton download;
    private Button apply;
    private Button buy;
    private ProgressWheel progress;
    private RelativeLayout noNetworkLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visualizer_theme_detail);
        preview = (ImageView) findViewById(R.id.theme_preview);
        name = (TextView) findViewById(R.id.theme_name);
        price = (TextView) findViewById(R.id.theme_price);
        download = (FabButton) findViewById(R.id.theme_download);
        apply = (Button) findViewById(R.id.theme_apply);
        buy = (Button) findViewById(R.id.theme_buy);
        // This progress wheel's id comes from a different resource class than the other views.
        progress = (ProgressWheel) findViewById(obvatro.visualizer.screen.res.R.id.progress);
        noNetworkLayout = (RelativeLayout) findViewById(R.id.noNetworkLayout);
        // Created only after every view field is bound, because presenter callbacks such as
        // setVisualizerTheme write to those fields.
        presenter = new VisualizerThemeDetailPresenter(this, this);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.startDownload(download);
            }
        });
        presenter.loadImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.reloadState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the result first. Only a result it does not handle goes on to
        // the default handling.
        if (!IxsaNiaPlayer.getInstance().getBillingProcessor().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showNetworkError() {
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVisualizerTheme(VisualizerTheme visualizerTheme) {
        Picasso.with(this).load(visualizerTheme.getImageUrl()).into(preview);
        name.setText(visualizerTheme.getName());
        // Price and prefix are joined with a space, so 0.99 and "USD" give "0.99 USD". The double
        // prints in Java's default form, so 1 shows as "1.0".
        price.setText(visualizerTheme.getPrice() + " " + visualizerTheme.getPricePrefix());
    }

    /**
     * Each flag maps to VISIBLE or GONE, never INVISIBLE, so a hidden button takes no space in the
     * layout.
     */
    private void showButtons(boolean downloadShown, boolean applyShown, boolean buyShown) {
        download.setVisibility(downloadShown ? View.VISIBLE : View.GONE);
        apply.setVisibility(applyShown ? View.VISIBLE : View.GONE);
        buy.setVisibility(buyShown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUndownloadMode(VisualizerTheme visualizerTheme) {
        // Only the download button shows.
        showButtons(true, false, false);
    }

    @Override
    public void setDownloadedMode(VisualizerTheme visualizerTheme) {
        showButtons(false, true, false);
        apply.setOnClickListener(applyListener(visualizerTheme));
    }

    @Override
    public void setPurchasedMode(VisualizerTheme visualizerTheme) {
        // A bought theme shows the same as a downloaded one, with apply only.
        setDownloadedMode(visualizerTheme);
    }

    /**
     * Installed but not bought: it can be tried, or bought.
     */
    @Override
    public void setDownloadedPurchasingMode(final VisualizerTheme visualizerTheme) {
        // Apply and buy both show; download is hidden.
        showButtons(false, true, true);
        apply.setOnClickListener(applyListener(visualizerTheme));
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IxsaNiaPlayer player = IxsaNiaPlayer.getInstance();
                // The purchase starts only when the player reports it is ready. The SKU is looked
                // up from the theme id, and the result comes back through onActivityResult.
                if (player.isreadyToPurchase()) {
                    player.getBillingProcessor().purchase(VisualizerThemeDetailActivity.this,
                            player.getVisualizationPresetManager().getSkuFromPresetId(visualizerTheme.getId()));
                } else {
                    IxsaNiaPlayer.showToast("Purchasing is not available now!");
                }
            }
        });
    }

    /**
     * Each call makes a new listener bound to this theme, so rewiring apply on a mode change
     * replaces the earlier one.
     */
    private View.OnClickListener applyListener(final VisualizerTheme visualizerTheme) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VisualizationPresetManager manager = IxsaNiaPlayer.getInstance().getVisualizationPresetManager();
                // Every preset whose id matches is made current and saved, with a toast each time.
                // When nothing matches, the click does nothing.
                for (VisualizationPreset preset : manager.getVisualizationPresetList()) {
                    if (preset.getId() == visualizerTheme.getId()) {
                        manager.setCurrentPreset(preset);
                        manager.saveData();
                        IxsaNiaPlayer.showToast(visualizerTheme.getName() + " applied!");
                    }
                }
            }
        };
    }
}
