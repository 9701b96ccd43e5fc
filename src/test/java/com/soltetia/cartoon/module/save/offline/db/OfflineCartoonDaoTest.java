/*
 * Exercises the static OfflineCartoonDao against Robolectric's SQLite, storing sections through
 * the save methods and reading them back by cartoon and section id. Sections come from the section
 * helper, whose name and title derive from the id, and cartoon details come from detail. The
 * asserts fix how the DAO reads offline states: state 6 counts as downloaded, states 4 and 0 as
 * downloading, and a missing section or neighbour reads as -1.
 */
package com.soltetia.cartoon.module.save.offline.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import com.soltetia.cartoon.bean.MangaDetailBean;
import com.soltetia.cartoon.bean.MangaDownloadBean;
import com.soltetia.cartoon.bean.MangaSectionBean;
import com.soltetia.cartoon.bean.OfflineDetailBean;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.entity.MangaSectionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfflineCartoonDaoTest {

    private static MangaSectionEntity section(int sectionId, int state, int sort) {
        MangaSectionEntity entity = new MangaSectionEntity();
        entity.setSectionId(sectionId);
        // getDownloadBean joins the name and title as "Ch.1:Title 1" for the newest section.
        entity.setSectionName("Ch." + sectionId);
        entity.setSectionTitle("Title " + sectionId);
        entity.setOfflineState(state);
        entity.setSectionSort(sort);
        return entity;
    }

    /** Cartoon 1 with sections 1 to 3 at sorts 1 to 3 and the given states. */
    private static void saveCartoon(int... states) {
        List<MangaSectionEntity> sections = new ArrayList<>();
        for (int i = 0; i < states.length; i++) {
            sections.add(section(i + 1, states[i], i + 1));
        }
        OfflineCartoonDao.saveSections(1, "Blade", "cover.png", sections);
    }

    private static MangaDetailBean detail(int mangaId, String name, String cover) {
        MangaDetailBean detail = new MangaDetailBean();
        detail.setMangaId(mangaId);
        detail.setMangaName(name);
        detail.setMangaCoverimageUrl(cover);
        // getMangaIsOver reads this 1 back after updateCartoonInfo.
        detail.setMangaIsOver(1);
        return detail;
    }

    @Test
    public void saveSectionsUpdatesOrInsertsEachSection() {
        saveCartoon(6, 4);
        // Sort 0 here does not overwrite the saved sort: getSectionSort still gives 2, while state
        // 5 and the counts 3 of 10 replace the saved values.
        MangaSectionEntity progress = section(2, 5, 0);
        progress.setCurCount(3);
        progress.setCount(10);
        OfflineCartoonDao.saveSectionProgress(1, "Blade", progress, "/sd/blade/2/");
        OfflineCartoonDao.saveSection(1, "Blade", "cover.png", section(3, 2, 3));
        // Section 4 does not exist yet, so this call inserts it, making four rows; it is also the
        // only id getSectionIds returns afterwards.
        OfflineCartoonDao.saveSectionProgress(1, "Blade", section(4, 4, 9), "/sd/blade/4/");

        List<MangaSectionEntity> entities = OfflineCartoonDao.getSectionEntities(1);
        assertEquals(4, entities.size());
        assertEquals(5, entities.get(1).getOfflineState());
        assertEquals(3, entities.get(1).getCurCount());
        assertEquals(10, entities.get(1).getCount());
        assertEquals("/sd/blade/2/", OfflineCartoonDao.getLocalUrl(1, 2));
        assertEquals(2, OfflineCartoonDao.getSectionSort(1, 2));
        assertEquals(Collections.singletonList(4), OfflineCartoonDao.getSectionIds(1));
    }

    @Test
    public void saveSectionsKeepsNoneWhenOneFails() {
        // The null second entry makes the batch fail, and the valid first section is not kept
        // either.
        OfflineCartoonDao.saveSections(1, "Blade", "cover.png", Arrays.asList(section(1, 6, 1), null));
        assertTrue(OfflineCartoonDao.getSectionEntities(1).isEmpty());
    }

    @Test
    public void readsOneCartoonsDownloads() {
        // Sorts 2, 2 and 1 with states 6, 4 and 4; only section 7 is downloaded.
        OfflineCartoonDao.saveSections(1, "Blade", "cover.png", Arrays.asList(section(7, 6, 2), section(5, 4, 2), section(9, 4, 1)));
        OfflineCartoonDao.updateLocalUrl(1, 9, "");

        // Section 7 never got a local URL, so the default comes back.
        assertEquals(AppConfig.DEFAULT_LOCAL_URL, OfflineCartoonDao.getLocalUrl(1, 7));
        assertTrue(OfflineCartoonDao.isSectionDownloaded(1, 7));
        assertFalse(OfflineCartoonDao.isSectionDownloaded(1, 5));
        // No section 8 was saved, so its sort reads as -1.
        assertEquals(-1, OfflineCartoonDao.getSectionSort(1, 8));
        List<Integer> order = new ArrayList<>();
        for (OfflineDetailBean detail : OfflineCartoonDao.getOfflineDetails(1)) {
            order.add(detail.getSectionId());
        }
        // Sort 1 comes first; in the tie at sort 2, section 5 precedes section 7 although 7 was
        // saved first.
        assertEquals(Arrays.asList(9, 5, 7), order);
        assertEquals("cover.png", OfflineCartoonDao.getOfflineDetails(1).get(0).getShowCover());
        assertEquals(Arrays.asList(AppConfig.DEFAULT_LOCAL_URL, AppConfig.ROOT_DIR + "download/"), OfflineCartoonDao.getLocalUrls(1));
    }

    @Test
    public void nextAndPreviousAreAmongDownloadedSections() {
        // Sections 1 and 3 are downloaded and section 2 is at state 4, so moving on from 1 skips 2
        // and lands on 3.
        saveCartoon(6, 4, 6);
        // Section 4 is at state 2 with sort 0 and has neither a next nor a previous section.
        OfflineCartoonDao.saveSection(1, "Blade", "cover.png", section(4, 2, 0));

        assertEquals(3, OfflineCartoonDao.getNextSectionId(1, 1));
        assertEquals(1, OfflineCartoonDao.getPrevSectionId(1, 3));
        assertEquals(-1, OfflineCartoonDao.getNextSectionId(1, 3));
        assertEquals(-1, OfflineCartoonDao.getPrevSectionId(1, 1));
        assertEquals(-1, OfflineCartoonDao.getNextSectionId(1, 4));
        assertEquals(-1, OfflineCartoonDao.getPrevSectionId(1, 4));
        assertEquals(-1, OfflineCartoonDao.getPrevSectionId(1, 99));

        // Section ids that do not rise with the chapter order: the nearest earlier chapter.
        OfflineCartoonDao.saveSections(2, "Dawn", "cover.png", Arrays.asList(section(9, 6, 1), section(5, 6, 2), section(7, 6, 3)));
        assertEquals(5, OfflineCartoonDao.getPrevSectionId(2, 7));
    }

    @Test
    public void unsortedSectionsGetTheirSorts() {
        // Sections 1 and 3 keep sort 0 and are the ones listed; section 2, with sort 5, is not.
        OfflineCartoonDao.saveSections(1, "Blade", "cover.png", Arrays.asList(section(1, 6, 0), section(2, 6, 5), section(3, 6, 0)));
        assertEquals(Arrays.asList(1, 3), OfflineCartoonDao.getSectionIds(1));

        MangaSectionBean sort = new MangaSectionBean();
        sort.setSectionId(3);
        sort.setSectionSort(7);
        // The bean carries only a section id and a sort, yet section 3 of cartoon 1 is updated,
        // after which it drops out of the list.
        OfflineCartoonDao.updateSectionSorts(new ArrayList<>(Collections.singletonList(sort)));
        assertEquals(Collections.singletonList(1), OfflineCartoonDao.getSectionIds(1));
        assertEquals(7, OfflineCartoonDao.getSectionSort(1, 3));
    }

    @Test
    public void updatesCountsUrlsAndStates() {
        saveCartoon(6, 4, 2);
        OfflineCartoonDao.updateSectionCount(1, 2, 4, 12);
        // A total of -1 leaves the stored 12, while the current count moves to 5.
        OfflineCartoonDao.updateSectionCount(1, 2, 5, -1);
        assertEquals(5, OfflineCartoonDao.getSectionEntities(1).get(1).getCurCount());
        assertEquals(12, OfflineCartoonDao.getSectionEntities(1).get(1).getCount());
        // updateLocalUrl returns the number of rows changed: 1 for section 2, and 0 for section 9,
        // which cartoon 1 does not have.
        assertEquals(1, OfflineCartoonDao.updateLocalUrl(1, 2, "/sd/2/"));
        assertEquals(0, OfflineCartoonDao.updateLocalUrl(1, 9, "/sd/9/"));

        OfflineCartoonDao.updateOfflineState(3, 1, 2);
        assertEquals(3, OfflineCartoonDao.getSectionEntities(1).get(1).getOfflineState());
        // Sets cartoon 1's state to 5; section 3, saved at state 2, now reads 5.
        OfflineCartoonDao.updateCartoonOfflineState(5, 1);
        assertEquals(5, OfflineCartoonDao.getSectionEntities(1).get(2).getOfflineState());
        OfflineCartoonDao.updateAllOfflineState(1);
        OfflineCartoonDao.updateOfflineState(1, 1, 1);
        List<Integer> states = new ArrayList<>();
        for (MangaSectionEntity entity : OfflineCartoonDao.getSectionEntities(1)) {
            states.add(entity.getOfflineState());
        }
        // Section 1, at state 6 from the start, is still 6 after both calls, while sections 2 and
        // 3 end at 1.
        assertEquals(Arrays.asList(6, 1, 1), states);
    }

    @Test
    public void mapsUnfinishedAndDownloadingSections() {
        // States 6, 3 and 4 for sections 1 to 3 of cartoon 1, plus section 8 of cartoon 2 at state
        // 0.
        saveCartoon(6, 3, 4);
        OfflineCartoonDao.saveSection(2, "Arrow", "arrow.png", section(8, 0, 1));

        SparseIntArray unfinished = OfflineCartoonDao.getUnfinishedSectionMap();
        // The unfinished map is keyed by section id with the cartoon id as value. It holds
        // sections 2, 3 and 8 and leaves out section 1, which is at state 6.
        assertEquals(3, unfinished.size());
        assertEquals(1, unfinished.get(2));
        assertEquals(2, unfinished.get(8));
        HashMap<Integer, ArrayList<Integer>> downloading = OfflineCartoonDao.getDownloadingSectionMap();
        // Only sections at states 4 and 0 are listed per cartoon; section 2, at state 3, is not.
        assertEquals(Collections.singletonList(3), downloading.get(1));
        assertEquals(Collections.singletonList(8), downloading.get(2));
    }

    @Test
    public void listsDownloadsWithTheirReadingHistory() {
        saveCartoon(6, 6, 4, 2);
        OfflineCartoonDao.saveSection(2, "Arrow", "arrow.png", section(8, 6, 1));
        // The raw database handle lets the test write a history_table row directly, for cartoon
        // 1's section 2 at page 7.
        SQLiteDatabase db = OfflineDbBase.getDatabase();
        assertTrue(OfflineCartoonDao.hasCartoons(new ArrayList<>(Collections.singletonList(1))));
        ContentValues history = new ContentValues();
        history.put("mangaid", 1);
        history.put("readsection", "Ch.2");
        history.put("readsectionid", 2);
        history.put("readsectionpage", 7);
        history.put("synctime", "1700000000");
        db.insert("history_table", null, history);
        OfflineDbBase.closeDatabase();

        List<MangaDownloadBean> downloads = OfflineCartoonDao.getAllDownloads();
        assertEquals(2, downloads.size());
        // Cartoon 2 is listed first; with history, the same order puts Blade at index 1.
        assertEquals(2, downloads.get(0).getMangaId());
        assertEquals(6, downloads.get(0).getDownState());
        MangaDownloadBean blade = OfflineCartoonDao.getDownloadBean(1);
        assertEquals("Blade", blade.getMangaName());
        // Blade's states are 6, 6, 4 and 2, so two sections count as complete.
        assertEquals(2, blade.getDownComplete());
        assertEquals(1, blade.getDownCount());
        assertEquals(5, blade.getDownState());
        assertEquals("Ch.1:Title 1", blade.getMangaNewestSection());

        MangaDownloadBean read = OfflineCartoonDao.getAllDownloadsWithHistory().get(1);
        assertEquals("Ch.2", read.getReadHistorySection());
        assertEquals(2, read.getReadHistorySectionId());
        assertEquals(7, read.getReadHistorySectionPage());
        assertEquals("1700000000", read.getMangaLastReadTime());
        assertEquals(2, read.getDownComplete());
    }

    @Test
    public void updatesCartoonInfoAndCovers() {
        saveCartoon(6);
        OfflineCartoonDao.saveSection(2, "Arrow", "arrow.png", section(8, 6, 1));
        // An empty name or cover leaves the stored value: Blade keeps its name but gets new.png,
        // and Arrow gets the new name but keeps arrow.png.
        OfflineCartoonDao.updateCartoonInfo(new ArrayList<>(Arrays.asList(detail(1, "", "new.png"), detail(2, "Arrow II", ""))));
        assertEquals("Blade", OfflineCartoonDao.getDownloadBean(1).getMangaName());
        assertEquals("new.png", OfflineCartoonDao.getDownloadBean(1).getMangaPic());
        assertEquals("Arrow II", OfflineCartoonDao.getDownloadBean(2).getMangaName());
        assertEquals("arrow.png", OfflineCartoonDao.getDownloadBean(2).getMangaPic());
        assertEquals(1, OfflineCartoonDao.getDownloadBean(2).getMangaIsOver());

        OfflineCartoonDao.updateCartoonCovers(new ArrayList<>(Collections.singletonList(detail(2, "", "arrow2.png"))));
        assertEquals("arrow2.png", OfflineCartoonDao.getDownloadBean(2).getMangaPic());
        // True when any id in the list is stored: 2 is, 5 is not.
        assertTrue(OfflineCartoonDao.hasCartoons(new ArrayList<>(Arrays.asList(5, 2))));
        assertFalse(OfflineCartoonDao.hasCartoons(new ArrayList<>(Collections.singletonList(5))));
    }

    @Test
    public void deletesSectionsAndCartoons() {
        saveCartoon(6, 6);
        OfflineCartoonDao.saveSection(2, "Arrow", "arrow.png", section(8, 6, 1));
        // Removes section 1 only; deleteCartoon then removes the rest of cartoon 1 and leaves
        // cartoon 2 listed.
        OfflineCartoonDao.deleteSection(1, 1);
        assertEquals(1, OfflineCartoonDao.getSectionEntities(1).size());
        OfflineCartoonDao.deleteCartoon(1);
        assertTrue(OfflineCartoonDao.getSectionEntities(1).isEmpty());
        assertEquals(1, OfflineCartoonDao.getAllDownloads().size());
    }
}
