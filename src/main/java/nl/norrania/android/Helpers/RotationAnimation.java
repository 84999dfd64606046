/*
 * Turns a view about its own center straight to a fixed angle and holds it there, keeping the
 * start and end angles in public fields.
 */
package nl.norrania.android.Helpers;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

//  Helper class for rotating images around their center
public class RotationAnimation extends RotateAnimation {
    public float FromDegree;
    public float ToDegree;

    public RotationAnimation(final float fromDegrees, final float toDegrees) {
        super(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Zero duration together with fill-after makes the turn instant and lasting.
        setDuration(0);
        setFillAfter(true);
        setFillEnabled(true);
        FromDegree = fromDegrees;
        ToDegree = toDegrees;
    }
}
