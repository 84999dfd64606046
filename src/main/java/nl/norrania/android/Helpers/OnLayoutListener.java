package nl.norrania.android.Helpers;

/**
 * Callback raised by CustomImageView when a layout pass changes its bounds.
 */
public interface OnLayoutListener {
    //  Declare a method stub for the onLayout event listener
    void onLayout();
}
