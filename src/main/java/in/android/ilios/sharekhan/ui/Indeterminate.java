package in.android.ilios.sharekhan.ui;

/**
 * Implemented by progress bars with no exact value, only an animation.
 */
public interface Indeterminate {
    /**
     * Set the animation speed of an indeterminate progress bar.
     */
    public void setAnimationSpeed(float speed);
}
