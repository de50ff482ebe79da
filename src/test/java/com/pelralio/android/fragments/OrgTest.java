/*
 * Tests that organizations can be added and removed, with their channels, through the chooser
 * screen and through the profile, each against a NewsServer running for that test. Checking a row
 * while no user is stored only shows a toast. For a logged-in user, checking adds the organization
 * to the UserStore and its channel to the NewsDao and the channel list, and a second check removes
 * both. Default channels stay. Deleting from the profile also updates the server's copy, which the
 * final login confirms. The helpers read stored organizations, click checkboxes by row text, and
 * open the profile through the account panel.
 */
package com.pelralio.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralio.android.AccountActivity;
import com.pelralio.android.AppTest;
import com.pelralio.android.MainActivity;
import com.pelralio.android.OrgActivity;
import com.pelralio.android.R;
import com.pelralio.android.bean.OrgItem;
import com.pelralio.android.bean.UpdateInfo;
import com.pelralio.android.bean.UserInfo;
import com.pelralio.android.db.NewsDao;
import com.pelralio.android.net.parser.OrgApi;
import com.pelralio.android.util.UserStore;
import com.pelralio.stub.NewsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Choosing organizations, and deleting one from the profile. */
public class OrgTest extends AppTest {

    /**
     * Names come in stored order; a null list from the store gives an empty result, so the checks
     * after removing every organization pass whether the store keeps null or an empty list.
     */
    private static List<String> orgNames() {
        List<String> names = new ArrayList<>();
        ArrayList<OrgItem> orgs = new UserStore(RuntimeEnvironment.getApplication()).getOrganizations();
        if (orgs != null)
            for (OrgItem org : orgs)
                names.add(org.org_name);
        return names;
    }

    /**
     * The text must match a whole row, headers included. A fresh row view is built from the
     * adapter, and performClick toggles its box, which fires whatever listener that adapter
     * attached.
     */
    private static void check(ListView list, String name) {
        int i = rows(list).indexOf(name);
        ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.checkbox)).performClick();
    }

    /**
     * top_head makes the account panel visible and hides the channel panel. The click on
     * accountTextView then starts the profile, which next() creates from the intent.
     */
    private static AccountActivity profile(MainActivity main) {
        main.findViewById(R.id.top_head).performClick();
        main.findViewById(R.id.accountTextView).performClick();
        return next(main, AccountActivity.class);
    }

    @Test
    public void organizationsAreListedByLetterAndCheckingAddsOrRemovesThemWithTheirChannels() throws Exception {
        // No user has been stored yet at this point, so the check is refused; login follows only
        // afterwards.
        OrgActivity anonymous = Robolectric.buildActivity(OrgActivity.class).setup().get();
        ListView anonymousList = (ListView) anonymous.findViewById(R.id.list);
        waitFor("organizations", () -> anonymousList.getAdapter() != null);
        check(anonymousList, "Design 设计联盟");
        assertEquals("您还未登录，不能添加机构", ShadowToast.getTextOfLatestToast());

        login("joiner");
        MainActivity main = launch();
        ListView channels = (ListView) main.findViewById(R.id.menu_frame).findViewById(R.id.list);
        AccountActivity account = profile(main);
        account.findViewById(R.id.orgAdd).performClick();
        OrgActivity orgActivity = next(account, OrgActivity.class);
        OrgListFragment fragment = (OrgListFragment) orgActivity.getSupportFragmentManager()
                .findFragmentById(R.id.org_list_area);
        ListView list = fragment.listView;
        waitFor("organizations", () -> list.getAdapter() != null);
        // Each letter header sits directly above the organizations whose names start with it.
        assertEquals(List.of("A", "Android 开发者联盟", "Atlas 户外俱乐部", "B", "Beijing 高校联盟", "C",
                "Caixin 财经俱乐部", "D", "Design 设计联盟"), rows(list));
        assertTrue(fragment.letterListView.isShown());

        // the letter bar: a touch on C shows C and jumps to its header
        View bar = fragment.letterListView;
        long t = SystemClock.uptimeMillis();
        // 2.5/26 of the bar's height falls in the third of 26 equal bands, band index 2, which the
        // bar shows as C.
        float y = bar.getHeight() * 2.5f / 26;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("C", fragment.overlayText.getText().toString());
        assertEquals(View.VISIBLE, fragment.overlayText.getVisibility());
        // 5 is C's position in the rows above: A 0, Android 1, Atlas 2, B 3, Beijing 4, C 5.
        assertEquals(5, (int) (Integer) fragment.letterIndex.get("C"));

        check(list, "Caixin 财经俱乐部");
        waitFor("added", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("Caixin 财经俱乐部"), orgNames());
        assertTrue(new NewsDao(main).hasTopic(1304));
        // The channel list is only read after the main looper runs, so that the change reaches it
        // first.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows(channels).contains("财经观察"));

        // Checking the same row again unchecks it. Channel 1002 is still stored afterwards, so
        // only the organization's channel was dropped.
        check(list, "Caixin 财经俱乐部");
        waitFor("removed", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(), orgNames());
        assertFalse(new NewsDao(main).hasTopic(1304));
        assertTrue(new NewsDao(main).hasTopic(1002));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rows(channels).contains("财经观察"));
    }

    @Test
    public void deletingAnOrganizationFromTheProfileDropsItAndItsChannels() throws Exception {
        UserInfo user = login("member");
        NewsDao store = new NewsDao(RuntimeEnvironment.getApplication());
        // Organizations 4 and 1 are joined on the server and their channels are saved, so both are
        // stored before the profile opens.
        for (int org : new int[] { 4, 1 }) {
            ArrayList topics = new ArrayList();
            assertTrue(OrgApi.fetchOrgTopics("http://203.0.113.10/user/setting/org", user.uid, org, "1.0",
                    topics, new UpdateInfo()));
            store.saveTopics(topics);
        }
        // Logging in again stores a user whose organizations now include both.
        new UserStore(RuntimeEnvironment.getApplication())
                .saveUser(post("/user/login", "name", "member", "pwd", "secret1"));
        assertTrue(store.hasTopic(1304));

        AccountActivity account = profile(launch());
        LinearLayout rows = (LinearLayout) account.findViewById(R.id.orgLayout);
        assertEquals("Caixin 财经俱乐部", ((TextView) rows.getChildAt(0).findViewById(R.id.rowName)).getText());
        rows.getChildAt(0).findViewById(R.id.rowButton).performClick();
        waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("Android 开发者联盟"), orgNames());
        // The profile removes the row without being reopened.
        assertEquals(1, rows.getChildCount());
        assertEquals("Android 开发者联盟", ((TextView) rows.getChildAt(0).findViewById(R.id.rowName)).getText());
        assertFalse(store.hasTopic(1304));
        assertTrue(store.hasTopic(1301));
        assertTrue(store.hasTopic(1002));
        // A new login gets one organization back, so the server dropped it too.
        assertEquals(1, post("/user/login", "name", "member", "pwd", "secret1").organizations.size());
    }

    @Test
    public void deletingTheLastOrganizationDropsItsChannelsWhenTheServerLeavesNone() throws Exception {
        // a server whose only channel comes with an organization
        File data = File.createTempFile("orgs", ".tsv");
        data.deleteOnExit();
        // One channel line and one organization line; the organization's last field repeats
        // channel id 1301.
        Files.write(data.toPath(), List.of("channel\t2\t1301\t50\t开发者前沿\torg",
                "org\t1\tAndroid 开发者联盟\t1301"));
        // The field and the "server" property are both updated, so stopServer stops this server
        // and requests reach it.
        server.stop();
        server = NewsServer.start(0, data.getPath());
        System.setProperty("server", server.url());
        UserInfo user = login("last");
        NewsDao store = new NewsDao(RuntimeEnvironment.getApplication());

        OrgActivity orgActivity = Robolectric.buildActivity(OrgActivity.class).setup().get();
        ListView list = (ListView) orgActivity.findViewById(R.id.list);
        waitFor("organizations", () -> list.getAdapter() != null);
        check(list, "Android 开发者联盟");
        waitFor("added", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(store.hasTopic(1301));
        check(list, "Android 开发者联盟");
        waitFor("removed", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(store.hasTopic(1301));

        // the same from the profile
        ArrayList topics = new ArrayList();
        // Rejoining and logging in again stores the organization, so the profile lists it once
        // more.
        assertTrue(OrgApi.fetchOrgTopics("http://203.0.113.10/user/setting/org", user.uid, 1, "1.0",
                topics, new UpdateInfo()));
        store.saveTopics(topics);
        new UserStore(RuntimeEnvironment.getApplication())
                .saveUser(post("/user/login", "name", "last", "pwd", "secret1"));
        AccountActivity account = profile(launch());
        // Clears the toast from the earlier removal, so the wait below only passes on the
        // profile's own deletion.
        ShadowToast.reset();
        ((LinearLayout) account.findViewById(R.id.orgLayout)).getChildAt(0).findViewById(R.id.rowButton)
                .performClick();
        waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(store.hasTopic(1301));
    }
}
