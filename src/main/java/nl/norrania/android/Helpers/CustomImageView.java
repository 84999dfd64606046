package nl.norrania.android.Helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * ImageView that records its latest layout pass and notifies a listener when its bounds change.
 */
public class CustomImageView extends ImageView {

    private OnLayoutListener layoutListener;
    public ArrayList<String> Layouts = new ArrayList<String>();
    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layouts holds the latest pass only, so it does not grow for the view's lifetime.
        final String layout = "Changed:" + String.valueOf(changed) + "; Left:" + String.valueOf(left) + "; Top:" + String.valueOf(top) + "; Width:" + String.valueOf(this.getWidth()) + "; Height:" + String.valueOf(this.getHeight());
        Layouts.clear();
        Layouts.add(layout);
        // The listener fires only on passes where the size or position changed.
        if (changed) {
            onLayoutListenerLayout();
        }
    }

    public void setOnLayoutListener(final OnLayoutListener listener) {
        layoutListener = listener;
    }

    private void onLayoutListenerLayout() {
        if (layoutListener != null)
            layoutListener.onLayout();
    }
}
