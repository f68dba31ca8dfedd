/*
 * Stores an offset that always includes an extra AppInstallUtils.dpToPx(context, 5) on top of the
 * value passed in. Before any setOffset call, getOffset returns 0.
 */
package unnamed;

import android.content.Context;

public class TimeOffsetHolder {

    Context context;
    int offset;

    public TimeOffsetHolder(Context context) {
        this.context = context;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = AppInstallUtils.dpToPx(context, 5) + offset;
    }
}
