/*
 * Checks the main activity's category screen end to end against a local MangaServer started per
 * test from a temporary data file. The tests assert on tab titles, grid items, the grid's footer
 * text, visible pages and the request URIs the server logged. serve must precede open because it
 * repoints the static AppConfig.SERVER_URL, and a later serve redirects every request made after
 * it. Replies arrive off the main thread, so checks go through await, which keeps advancing the
 * main looper until its condition holds. Helpers read views straight from the layout: tabs from
 * ll_tabs, and the grid as the first child of the first page in fl_pages.
 */
package com.soltetia.cartoon.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.manga.mangaxpro.R;
import com.soltetia.cartoon.MainActivity;
import com.soltetia.cartoon.bean.CrClassifyMangaBean;
import com.soltetia.cartoon.config.AppConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.MangaServer;

@RunWith(RobolectricTestRunner.class)
public class HClassifyFrgTest {

    /** Category 1 by hot: Blade, Arrow, Crown; by new: Crown, Blade, Arrow. */
    private static final String[] DATA = {"C|1|Action", "C|2|Romance",
            "M|101|1|Blade|30|1|2", "M|102|1|Arrow|20|3|1", "M|103|1|Crown|10|2|3",
            "M|201|2|Letters|5|1|1", "M|202|2|Garden|6|2|2"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Every server a test started, including ones it already stopped, so stopServers can shut them
     * all down after the test.
     */
    private final List<MangaServer> servers = new ArrayList<>();
    private MainActivity activity;

    private MangaServer serve(String... lines) throws IOException {
        Path data = folder.newFile().toPath();
        Files.write(data, Arrays.asList(lines));
        MangaServer server = new MangaServer(0, data);
        servers.add(server);
        AppConfig.SERVER_URL = "http://localhost:" + server.getPort() + "/";
        return server;
    }

    @After
    public void stopServers() {
        servers.forEach(MangaServer::stop);
    }

    private void open() {
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep plus 10 ms of looper time, roughly five seconds; the
        // final assert turns a timeout into a failure rather than a silent pass.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    private List<String> tabs() {
        ViewGroup row = activity.findViewById(R.id.ll_tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            titles.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private void tapTab(int index) {
        ((ViewGroup) activity.findViewById(R.id.ll_tabs)).getChildAt(index).performClick();
    }

    private GridView grid() {
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fl_pages)).getChildAt(0);
        // Null while fl_pages has no page yet, which names treats as an empty list.
        return page == null ? null : (GridView) page.getChildAt(0);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = grid() == null ? null : grid().getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) {
                names.add(((CrClassifyMangaBean) adapter.getItem(i)).getMangaName());
            }
        }
        return names;
    }

    private String footer() {
        ListAdapter adapter = grid().getAdapter();
        // Renders the adapter's last position with no recycled view and reads its text; this needs
        // a grid to be present and that view to be a TextView.
        return ((TextView) adapter.getView(adapter.getCount() - 1, null, grid())).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    private static long count(MangaServer server, String query) {
        // A plain substring match over the logged URIs, so the queries passed in end with "&" to
        // keep, say, categoryId=1 from also matching categoryId=10.
        return server.requests.stream().filter(r -> r.contains(query)).count();
    }

    @Test
    public void openShowsTabsAndTheFirstCategoryPage() throws Exception {
        serve(DATA);
        open();
        await(() -> names().size() == 3 && "No more".equals(footer()));
        assertEquals(Arrays.asList("Action", "Romance"), tabs());
        assertEquals(Arrays.asList("Blade", "Arrow", "Crown"), names());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_load_data).getVisibility());
    }

    @Test
    public void openWithNoCategoriesShowsTheNoDataPage() throws Exception {
        serve();
        open();
        await(() -> shown(R.id.ll_no_data));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_progress).getVisibility());
    }

    @Test
    public void tabLoadsItsFirstPageOnceAndKeepsItsItems() throws Exception {
        MangaServer server = serve(DATA);
        open();
        await(() -> names().size() == 3);
        tapTab(1);
        await(() -> names().equals(Arrays.asList("Garden", "Letters")));
        tapTab(0);
        assertEquals(Arrays.asList("Blade", "Arrow", "Crown"), names());
        tapTab(1);
        await(() -> "No more".equals(footer()));
        assertEquals(Arrays.asList("Garden", "Letters"), names());
        // Category 2's first page is fetched once even though its tab was opened twice. Category
        // 1's never is, because its first page came inside the /categories reply.
        assertEquals(1, count(server, "start=0&limit=9&categoryId=2&"));
        assertEquals(0, count(server, "start=0&limit=9&categoryId=1&"));
    }

    @Test
    public void sortReloadsTheFirstPageInItsOrderOnce() throws Exception {
        MangaServer server = serve(DATA);
        open();
        await(() -> "No more".equals(footer()));
        activity.findViewById(R.id.tv_new).performClick();
        await(() -> names().equals(Arrays.asList("Crown", "Blade", "Arrow")));
        assertTrue(activity.findViewById(R.id.tv_new).isSelected());
        // Tapping the already selected sort again must not fetch: the count below stays at one.
        activity.findViewById(R.id.tv_new).performClick();
        await(() -> "No more".equals(footer()));
        assertEquals(1, count(server, "start=0&limit=9&categoryId=1&sort=2"));
    }

    @Test
    public void pullDownReloadsTheFirstPageAfterTheEnd() throws Exception {
        MangaServer server = serve(DATA);
        open();
        await(() -> "No more".equals(footer()));
        ViewGroup swipe = (ViewGroup) grid().getParent();
        long time = SystemClock.uptimeMillis();
        // Down at y 10, moves to 200 and 300, up at 300: a 290 px pull far past the touch slop
        // while the grid is at its top, which the layout treats as a refresh.
        for (float[] move : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, (int) move[0], 100, move[1], 0));
        }
        await(() -> count(server, "start=0&limit=9&categoryId=1&") == 1 && "No more".equals(footer()));
        assertEquals(Arrays.asList("Blade", "Arrow", "Crown"), names());
    }

    @Test
    public void lastCellLoadsTheNextPageUntilAnEmptyOne() throws Exception {
        List<String> data = new ArrayList<>(Arrays.asList("C|1|Action"));
        for (int i = 1; i <= 11; i++) {
            // Reads run from 99 down to 89, so hot order is Manga 1 to Manga 11 and the first page
            // of nine ends at Manga 9.
            data.add("M|" + i + "|1|Manga " + i + "|" + (100 - i) + "|1|1");
        }
        MangaServer server = serve(data.toArray(new String[0]));
        open();
        await(() -> names().size() == 9);
        // Selecting position 8, the last cell of the first page, brings the start=9 request, which
        // returns Manga 10 and 11. The following start=11 request comes back empty, and the footer
        // turns to No more.
        grid().setSelection(8);
        await(() -> names().size() == 11 && "No more".equals(footer()));
        assertEquals("Manga 11", names().get(10));
        int requests = server.requests.size();
        grid().setSelection(10);
        // Waits for the layout pass that selecting position 10 causes, so any load it would
        // trigger has had its chance before the request count is compared.
        await(() -> !grid().isLayoutRequested());
        assertEquals(requests, server.requests.size());
        assertEquals(1, count(server, "start=9&"));
        assertEquals(1, count(server, "start=11&"));
    }

    @Test
    public void serverDownShowsTheRetryPageThatReloadsCategories() throws Exception {
        // Stopping the server at once leaves SERVER_URL pointing at a closed port, so the category
        // request fails to connect.
        serve(DATA).stop();
        open();
        await(() -> shown(R.id.iv_error_refresh));
        serve(DATA);
        activity.findViewById(R.id.iv_error_refresh).performClick();
        await(() -> tabs().size() == 2 && !shown(R.id.ll_load_data));
    }

    @Test
    public void serverDownWithTabsShownLeavesTheTabToLoadAgain() throws Exception {
        MangaServer server = serve(DATA);
        open();
        await(() -> names().size() == 3);
        server.stop();
        tapTab(1);
        // The footer shows Loading… as soon as the tab is tapped, before any looper time passes,
        // and empties once the request fails.
        assertEquals("Loading…", footer());
        await(() -> "".equals(footer()));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_load_data).getVisibility());
        serve(DATA);
        tapTab(0);
        tapTab(1);
        await(() -> names().size() == 2);
    }

    @Test
    public void failure40013WithTabsShownToastsTheMessage() throws Exception {
        serve(DATA);
        open();
        await(() -> names().size() == 3);
        serve("N|Closed for the night");
        tapTab(1);
        await(() -> ShadowToast.showedToast("Closed for the night"));
        assertTrue(shown(R.id.ll_no_data_40013));
    }

    @Test
    public void failure40013ShowsTheMessageAndRetryReloads() throws Exception {
        serve("N|Closed for the night");
        open();
        await(() -> shown(R.id.ll_no_data_40013));
        assertEquals("Closed for the night", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        serve(DATA);
        activity.findViewById(R.id.tv_error_refresh).performClick();
        await(() -> names().size() == 3 && !shown(R.id.ll_load_data));
    }

    @Test
    public void firstPageIsReadFromTheCacheThatAReplyWrote() throws Exception {
        MangaServer server = serve(DATA);
        open();
        await(() -> names().size() == 3);
        tapTab(1);
        await(() -> names().size() == 2);
        // A second activity against the same server. Category 2 is still fetched only once, so its
        // page came from the cache the first reply wrote.
        open();
        await(() -> names().size() == 3);
        tapTab(1);
        await(() -> names().equals(Arrays.asList("Garden", "Letters")));
        assertEquals(1, count(server, "start=0&limit=9&categoryId=2&"));
    }

    @Test
    public void recreatedViewRestoresTabsAndTheKeptMessage() throws Exception {
        serve(DATA);
        open();
        await(() -> names().size() == 3);
        recreateView();
        await(() -> tabs().size() == 2 && names().size() == 3);

        // A fresh activity whose reply is failure 40013, to check that the notice page and its
        // text come back after the view is rebuilt.
        serve("N|Closed for the night");
        open();
        await(() -> shown(R.id.ll_no_data_40013));
        recreateView();
        await(() -> shown(R.id.ll_no_data_40013));
        assertEquals("Closed for the night", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
    }

    private void recreateView() {
        Fragment fragment = activity.getFragmentManager().findFragmentById(android.R.id.content);
        // Detaching and reattaching the fragment in android.R.id.content with commitNow rebuilds
        // its view synchronously. The tabs are empty just afterwards, so the later awaits show
        // them being restored rather than kept.
        activity.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertTrue(tabs().isEmpty());
    }
}
