/*
 * Opens the codes menu, clicks one of its entries, and rebuilds the screen that entry starts from
 * the captured intent. It then compares what that screen lists against the isd_codes.csv and
 * std_codes.csv resources read from the classpath. open is the shared way into either screen.
 * shownList waits until a visible ListView has laid out rows, since the lists fill asynchronously.
 * rows reads items from the adapter rather than from child views, so rows outside the screen count
 * too.
 */
package digital.caller.id.location.development.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The codes menu opens the ISD list and the per-state STD pager. */
@RunWith(RobolectricTestRunner.class)
public class CodesTest {

    @Test
    public void isdEntryOpensCountryCodeList() throws Exception {
        Activity isd = open(R.id.isdcode_lay, Development_Activity_ISDCode.class);
        ListView list = shownList(isd.findViewById(R.id.isd_list));
        List<String> rows = rows(list);
        // Rows use the form country name, space, plus sign and code.
        assertTrue(rows.toString(), rows.contains("India +91"));
        // One row per non-blank CSV line, so the list neither drops nor merges entries.
        assertEquals(lines("isd_codes.csv").size(), rows.size());
    }

    @Test
    public void stdEntryOpensOnePagePerStateListingItsCities() throws Exception {
        Activity std = open(R.id.stdcode_lay, Development_Activity_STDCode.class);
        ViewPager pager = (ViewPager) std.findViewById(R.id.pager);
        PagerAdapter adapter = pager.getAdapter();
        List<String> states = new ArrayList<>();
        // Collects distinct states in first-seen order; split(",")[0] is the state column, so a
        // state spanning many lines yields one page, and the pager titles must follow CSV order.
        for (String line : lines("std_codes.csv")) {
            String state = line.split(",")[0];
            if (!states.contains(state)) states.add(state);
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) titles.add(String.valueOf(adapter.getPageTitle(i)));
        assertEquals(states, titles);
        // The pager is expected to open on the Delhi page, whatever its index.
        assertEquals("Delhi", titles.get(pager.getCurrentItem()));
        // A ViewPager keeps neighbouring pages as children, so the list of the current page is
        // told apart from the others by being visible; rows read "city code", as in "New Delhi
        // 11".
        assertEquals(List.of("New Delhi 11"), rows(shownList(pager)));

        // smoothScroll false jumps straight to the page, so no scroll animation has to finish
        // first.
        pager.setCurrentItem(titles.indexOf("Maharashtra"), false);
        List<String> maharashtra = rows(shownList(pager));
        // Proves the visible list switched pages: it has Maharashtra cities and not the Delhi row.
        assertTrue(maharashtra.toString(), maharashtra.containsAll(List.of("Mumbai 22", "Pune 20"))
                && !maharashtra.contains("New Delhi 11"));
    }

    /** Clicks an entry of the codes menu and builds the screen it starts, from the started intent. */
    private static Activity open(int entry, Class<? extends Activity> expected) {
        Activity codes = Robolectric.buildActivity(Development_Activity_Select_Codes.class).setup().get();
        // performClick returns true only when a click listener ran, so an entry without a handler
        // fails here.
        assertTrue(codes.findViewById(entry).performClick());
        // Robolectric only records the started intent, so the screen is built from it by hand
        // below.
        Intent started = shadowOf(codes).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    /** The list inside root that is on screen, once it has rows. */
    private static ListView shownList(View root) throws InterruptedException {
        ListView[] found = new ListView[1];
        // getChildCount above zero means rows are laid out, not merely that an adapter is set.
        Wait.until(() -> (found[0] = Views.visibleList(root)) != null && found[0].getChildCount() > 0);
        return found[0];
    }

    private static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) rows.add(String.valueOf(adapter.getItem(i)));
        return rows;
    }

    private static List<String> lines(String file) throws Exception {
        // Every non-blank line counts and no header is skipped; the leading "/" resolves the file
        // from the classpath root.
        return new String(CodesTest.class.getResourceAsStream("/" + file).readAllBytes(), "UTF-8")
                .lines().filter(line -> !line.isBlank()).toList();
    }
}
