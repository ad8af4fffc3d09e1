// Stand-in for q.rorbin:badgeview, which no registry serves; holds only the members the app calls.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A count in a red circle, added as a child at the top end of the target, which must be a
 * ViewGroup (the bottom navigation item view is a FrameLayout).
 */
public class QBadgeView extends TextView implements Badge {

    public QBadgeView(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        setMinWidth(size);
        setMinHeight(size);
        setVisibility(GONE);
    }

    /** Moves the badge onto the target; binding the same target again keeps it in place. */
    public Badge bindTarget(View target) {
        if (getParent() != target) {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            ((ViewGroup) target).addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
        }
        return this;
    }

    @Override
    public void setBadgeNumber(int number) {
        animate().cancel();
        setAlpha(1f);
        setText(String.valueOf(number));
        setVisibility(VISIBLE);
    }

    @Override
    public void hide(boolean animate) {
        if (animate) {
            animate().alpha(0f).withEndAction(() -> setVisibility(GONE));
        } else {
            setVisibility(GONE);
        }
    }
}
