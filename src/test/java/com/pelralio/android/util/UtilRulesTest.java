package com.pelralio.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.pelralio.android.bean.OrgItem;
import com.pelralio.android.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** The stored user and the file cache. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static OrgItem org(int id, String name) {
        OrgItem org = new OrgItem();
        org.org_id = id;
        org.org_key = name.substring(0, 1);
        org.org_name = name;
        return org;
    }

    @Test
    public void savedUserKeepsStoredValuesForEmptyFieldsAndItsOrganizations() {
        UserStore store = new UserStore(context);
        UserInfo first = new UserInfo();
        first.username = "amy";
        first.nickname = "小艾";
        first.signature = "你好";
        first.organizations = new ArrayList<>(List.of(org(2, "Beijing"), org(1, "Android")));
        first.uid = 5;
        first.token = "t1";
        first.profileUrl = "p1";
        assertTrue(store.saveUser(first));

        UserInfo second = new UserInfo();
        second.username = "";
        second.organizations = new ArrayList();
        second.uid = 6;
        second.token = "t2";
        assertTrue(store.saveUser(second));
        assertEquals("amy", store.getUsername());
        assertEquals("小艾", store.getNickname());
        assertEquals("你好", store.getSignature());
        assertEquals(first.organizations, store.getOrganizations());
        assertEquals(6, store.getUid());
        assertTrue(store.isLoggedIn());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("profileUrl"));
    }

    @Test
    public void removingAnOrganizationNeedsAStoredListThatHoldsIt() {
        UserStore store = new UserStore(context);
        assertFalse(store.removeOrganization(org(1, "Android")));
        assertTrue(store.saveOrganizations(new ArrayList<>(List.of(org(1, "Android"), org(2, "Beijing")))));
        assertFalse(store.removeOrganization(org(1, "Atlas")));
        assertEquals(2, store.getOrganizations().size());
        assertTrue(store.removeOrganization(org(1, "Android")));
        assertEquals(List.of(org(2, "Beijing")), store.getOrganizations());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("organizations", "broken").commit();
        assertNull(store.getOrganizations());
        assertFalse(store.removeOrganization(org(2, "Beijing")));
    }

    @Test
    public void cacheFilesAreNamedByTheUrlsDigestAndMissingOnesReadAsNull() throws Exception {
        String root = FileCache.getCacheRoot(context);
        assertTrue(root.endsWith(File.separator + "files" + File.separator));
        String url = null;
        for (int i = 0; url == null; i++) {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(("http://n/" + i).getBytes());
            if (md5[0] == 0)
                url = "http://n/" + i;
        }
        String path = FileCache.getCacheFilePath(context, url);
        String name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes())).toString(16);
        assertEquals(root + name, path);
        assertTrue(name.length() < 32);

        assertNull(FileCache.readBytes(null));
        assertNull(FileCache.readBytes(""));
        assertNull(FileCache.readBytes(path));
        FileCache.writeBytes(path, new byte[] { 1, 2, 3 });
        assertArrayEquals(new byte[] { 1, 2, 3 }, FileCache.readBytes(path));
    }
}
