package digital.caller.id.location.development.studio;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/** Finds views the way a user sees them. */
final class Views {

    /** The first ListView under view that is on screen, or null. */
    static ListView visibleList(View view) {
        // getGlobalVisibleRect returns false for a list that is off screen, such as a pager page
        // not shown.
        if (view instanceof ListView && view.getGlobalVisibleRect(new Rect())) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first, so the first visible list in child order wins.
                ListView list = visibleList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }
}
