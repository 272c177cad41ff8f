package prisaren.update.main.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the map as its first child and the list as its second; the list slides aside to show the
 * map and back over it.
 */
public class SlideMenuLayout extends FrameLayout {

    private boolean expanded = true;

    public SlideMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True while the list covers the map.
     */
    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        expanded = !expanded;
        // A shift of the full width moves the list off screen to the right, and 0 puts it back
        // over the map. This needs a second child. Before layout the width is 0, so the list would
        // not move.
        getChildAt(1).setTranslationX(expanded ? 0 : getWidth());
    }
}
