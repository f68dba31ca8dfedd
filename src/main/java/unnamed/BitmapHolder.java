/*
 * Mutable container for five Bitmaps (dial, second hand, backplate, date and label), each set and
 * read on its own; every field starts null and holds whatever reference its setter last received,
 * with no copying or recycling done here.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapHolder {

    private Bitmap dial;
    private Bitmap secondHand;
    private Bitmap backplate;
    private Bitmap date;
    private Bitmap label;

    /**
     * The constructor leaves all five bitmaps null, so a holder can exist before any image is
     * ready and is filled later through the setters.
     */
    public BitmapHolder() {
    }

    public Bitmap getDial() {
        return dial;
    }

    public Bitmap getSecondHand() {
        return secondHand;
    }

    public Bitmap getBackplate() {
        return backplate;
    }

    public Bitmap getDate() {
        return date;
    }

    public Bitmap getLabel() {
        return label;
    }

    public void setDial(Bitmap dial) {
        this.dial = dial;
    }

    public void setSecondHand(Bitmap secondHand) {
        this.secondHand = secondHand;
    }

    public void setBackplate(Bitmap backplate) {
        this.backplate = backplate;
    }

    public void setDate(Bitmap date) {
        this.date = date;
    }

    public void setLabel(Bitmap label) {
        this.label = label;
    }

    /**
     * Only the dial has a presence check; the other getters can return null.
     */
    public boolean hasDial(){
        return dial != null;
    }
}
