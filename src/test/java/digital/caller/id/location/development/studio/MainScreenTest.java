/*
 * Tests the main screen, the feature hub and the exit screen against a local FeedServer. Before
 * setup, each activity's feed URL fields are pointed at the server, so their network loads hit it.
 * The feed strips fill asynchronously; strip waits for an adapter, and packages reads package
 * names from its AppInfo items. The lists are compared sorted, so order is not checked.
 * assertOpens and assertViews check the captured intents by target class or by view action and
 * URI.
 */
package digital.caller.id.location.development.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;

import digital.caller.id.location.development.studio.Utils.HorizontalListView;
import digital.caller.id.location.development.studio.Utils.model.AppInfo;
import feed.FeedServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The main screen, the feature hub it opens, and the exit screen with its app-feed strips. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server, started in
     * startFeed and stopped in stopFeed.
     */
    private final FeedServer feed = new FeedServer();
    private String base;

    @Before
    public void startFeed() throws Exception {
        // start returns the base URL that the feed paths are appended to.
        base = feed.start();
    }

    @After
    public void stopFeed() {
        feed.stop();
    }

    @Test
    public void mainScreenStartsRatesLinksAppsAndBacksOut() throws Exception {
        ActivityController<Development_Activity_Main> controller =
                Robolectric.buildActivity(Development_Activity_Main.class);
        // controller.get() before setup returns the instance without running onCreate, so homeUrl
        // is already set when setup runs.
        controller.get().homeUrl = base + "/home/apphome.php";
        Development_Activity_Main main = controller.setup().get();
        ShadowActivity shadow = shadowOf(main);

        main.findViewById(R.id.start_btn).performClick();
        assertOpens(Development_Activity_First.class, shadow.getNextStartedActivity());
        main.findViewById(R.id.rate_btn).performClick();
        // Rating opens the store entry for the app's own package through a market: URI.
        assertViews("market://details?id=" + main.getPackageName(), shadow.getNextStartedActivity());

        // The feed also lists this app itself, which the strip leaves out.
        HorizontalListView strip = strip(main, R.id.front_page_link);
        List<String> linked = packages(strip);
        assertEquals(sorted("com.example.torch", "com.example.notes", "com.example.weather"), sorted(linked));
        // Position 1 is the second adapter entry, matching linked.get(1) below, since packages
        // keeps adapter order.
        strip.performItemClick(null, 1, 1);
        assertViews("market://details?id=" + linked.get(1), shadow.getNextStartedActivity());

        // Back is expected to open the exit screen and finish the main screen.
        main.onBackPressed();
        assertOpens(Development_Back_Activity.class, shadow.getNextStartedActivity());
        assertTrue(main.isFinishing());
    }

    @Test
    public void hubButtonsOpenTheirScreens() {
        Activity hub = Robolectric.buildActivity(Development_Activity_First.class).setup().get();
        // buttons and screens are parallel arrays: index i pairs a button with the screen it
        // opens.
        int[] buttons = {R.id.search_btn, R.id.calllog_btn, R.id.codes_btn, R.id.block_btn};
        Class<?>[] screens = {Development_Activity_Search_Call.class, Development_Activity_Recent_Call.class,
                Development_Activity_Select_Codes.class, Development_Activity_Contact_Block.class};
        for (int i = 0; i < buttons.length; i++) {
            hub.findViewById(buttons[i]).performClick();
            // Each intent is consumed here, so the next loop pass reads only its own click.
            assertOpens(screens[i], shadowOf(hub).getNextStartedActivity());
        }
    }

    @Test
    public void exitScreenShowsFeedsMoreLinksAndCloses() throws Exception {
        // Its onBackPressed calls System.exit, so it is never pressed here.
        ActivityController<Development_Back_Activity> controller =
                Robolectric.buildActivity(Development_Back_Activity.class);
        // Each URL points at its own feed path, so each strip gets a different list.
        controller.get().newUpdatedUrl = base + "/feed/newupdated.php";
        controller.get().popularUrl = base + "/feed/toppopular.php";
        Development_Back_Activity exit = controller.setup().get();
        ShadowActivity shadow = shadowOf(exit);

        assertEquals(sorted("com.example.compass", "com.example.recorder", "com.example.calculator"),
                sorted(packages(strip(exit, R.id.new_updated_link))));
        assertEquals(sorted("com.example.music", "com.example.gallery", "com.example.scanner"),
                sorted(packages(strip(exit, R.id.treding_link))));

        // The developer page id is the more_acc_name string resource.
        String developerPage = "https://play.google.com/store/apps/developer?id=" + exit.getString(R.string.more_acc_name);
        exit.findViewById(R.id.new_updated_more_btn).performClick();
        assertViews(developerPage, shadow.getNextStartedActivity());
        exit.findViewById(R.id.treding_more_btn).performClick();
        assertViews(developerPage, shadow.getNextStartedActivity());

        // clickMenuItem runs the options-item handler as if the close item were chosen.
        shadow.clickMenuItem(R.id.menu_close);
        assertOpens(Development_Activity_Main.class, shadow.getNextStartedActivity());
        assertTrue(exit.isFinishing());
    }

    /** Waits until the feed strip inside the given container has its adapter. */
    private static HorizontalListView strip(Activity activity, int containerId) throws InterruptedException {
        HorizontalListView[] strip = new HorizontalListView[1];
        Wait.until(() -> {
            // The strip is looked up again on each poll because it may not exist yet inside the
            // container.
            strip[0] = activity.findViewById(containerId).findViewById(R.id.studio_horizontallistView);
            return strip[0] != null && strip[0].getAdapter() != null;
        });
        return strip[0];
    }

    private static List<String> packages(HorizontalListView strip) {
        Adapter adapter = strip.getAdapter();
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are cast to AppInfo, so the adapter must hold AppInfo objects.
            packages.add(((AppInfo) adapter.getItem(i)).getPkgName());
        }
        return packages;
    }

    private static List<String> sorted(String... values) {
        return sorted(Arrays.asList(values));
    }

    private static List<String> sorted(List<String> values) {
        // Sorts a copy, so the caller's list keeps adapter order; for example, linked.get(1) above
        // still matches the clicked position.
        List<String> copy = new ArrayList<>(values);
        Collections.sort(copy);
        return copy;
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static void assertViews(String uri, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }
}
