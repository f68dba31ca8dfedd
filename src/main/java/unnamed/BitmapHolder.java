package unnamed;

import android.graphics.Bitmap;

/**
 * Holds the separate bitmaps a clock widget is drawn from; any of them may be null until set.
 */
public class BitmapHolder {

    private Bitmap background;
    private Bitmap face;
    private Bitmap hourHand;
    private Bitmap minuteHand;
    private Bitmap secondHand;

    public BitmapHolder() {
    }

    public Bitmap getBackground() {
        return background;
    }

    public Bitmap getFace() {
        return face;
    }

    public Bitmap getHourHand() {
        return hourHand;
    }

    public Bitmap getMinuteHand() {
        return minuteHand;
    }

    public Bitmap getSecondHand() {
        return secondHand;
    }

    public void setBackground(Bitmap background) {
        this.background = background;
    }

    public void setFace(Bitmap face) {
        this.face = face;
    }

    public void setHourHand(Bitmap hourHand) {
        this.hourHand = hourHand;
    }

    public void setMinuteHand(Bitmap minuteHand) {
        this.minuteHand = minuteHand;
    }

    public void setSecondHand(Bitmap secondHand) {
        this.secondHand = secondHand;
    }

    /**
     * Only the background has a presence check; the other getters can return null.
     */
    public boolean hasBackground(){
        return background != null;
    }
}
