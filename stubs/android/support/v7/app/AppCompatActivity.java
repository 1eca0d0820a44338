// Stand-in for the AppCompat library's AppCompatActivity: a support-v4 FragmentActivity
// whose "support" action bar is the platform action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

public class AppCompatActivity extends FragmentActivity {

    /**
     * Platform ActionBar here, not AppCompat's own ActionBar class.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    // support-v4 r7 handles <fragment> tags only in the 3-argument onCreateView, while
    // newer platforms call the 4-argument one first, so route fragment tags there.
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if ("fragment".equals(name)) {
            return onCreateView(name, context, attrs);
        }
        return super.onCreateView(parent, name, context, attrs);
    }
}
