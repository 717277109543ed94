/*
 * Stand-in for the mbanje.kurt.fabbutton library (not served by a registry): a round button with
 * a download icon that can show a spinner instead.
 */
package mbanje.kurt.fabbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class FabButton extends FrameLayout {
    private final ImageView icon;
    private final ProgressBar progress;

    public FabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        // The icon is fixed here; the library reads it from layout attributes.
        icon.setImageResource(android.R.drawable.stat_sys_download);
        progress = new ProgressBar(context);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        resetIcon();
    }

    public void resetIcon() {
        icon.setVisibility(VISIBLE);
        progress.setVisibility(GONE);
    }

    public void showProgress(boolean show) {
        progress.setVisibility(show ? VISIBLE : GONE);
        icon.setVisibility(show ? GONE : VISIBLE);
    }
}
