/*
 * Stores the signed-in user's profile in the default SharedPreferences under fixed keys. Login
 * state depends only on a non-empty "token". The organization list is kept as one Base64 string of
 * a Java-serialized ArrayList. encodeOrganizations and decodeOrganizations convert it, and
 * removeOrganization reads, edits and rewrites it. Writes use commit, which saves synchronously
 * and returns whether it succeeded.
 */
package com.pelralio.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.pelralio.android.bean.OrgItem;
import com.pelralio.android.bean.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public final class UserStore
{
    public final Context context;

    public UserStore(Context context)
    {
        this.context = context;
    }

    public boolean isLoggedIn()
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String token = prefs.getString("token", "");
        // A missing or empty token counts as logged out.
        return !TextUtils.isEmpty(token);
    }

    public boolean saveUser(UserInfo user)
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();

        // Blank text fields are skipped, so a value stored earlier is kept instead of cleared.
        if (!TextUtils.isEmpty(user.username)) {
            editor.putString("username", user.username);
        }
        if (!TextUtils.isEmpty(user.nickname)) {
            editor.putString("nickname", user.nickname);
        }
        if (!TextUtils.isEmpty(user.signature)) {
            editor.putString("signature", user.signature);
        }

        // A null or empty list also leaves any stored list unchanged.
        if (user.organizations != null && !user.organizations.isEmpty()) {
            final String orgsStr = encodeOrganizations(user.organizations);
            if (!TextUtils.isEmpty(orgsStr)) {
                editor.putString("organizations", orgsStr);
            }
        }

        editor.putLong("uid", user.uid);
        // Written every time. SharedPreferences treats a null token as removing the key, which
        // makes isLoggedIn false.
        editor.putString("token", user.token);
        editor.putString("profileUrl", user.profileUrl);

        return editor.commit();
    }

    public boolean saveOrganizations(ArrayList<OrgItem> orgList)
    {
        final String orgsStr = encodeOrganizations(orgList);
        boolean result = false;
        // Saving fails only if serialization fails; an empty list still encodes and is stored.
        if (!TextUtils.isEmpty(orgsStr)) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            final SharedPreferences.Editor editor = prefs.edit();

            editor.putString("organizations", orgsStr);
            result = editor.commit();
        }
        return result;
    }

    public boolean removeOrganization(OrgItem org)
    {
        final ArrayList<OrgItem> orgs = getOrganizations();
        boolean removed = false;
        if (orgs != null) {
            // ArrayList.remove drops only the first element equal to org by OrgItem.equals, from a
            // freshly decoded copy.
            removed = orgs.remove(org);
        }
        boolean result = false;
        // Returns false when nothing is stored, no element matches, or the commit fails. Removing
        // the last item stores an empty list.
        if (removed) {
            result = saveOrganizations(orgs);
        }
        return result;
    }

    public String getUsername()
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("username", "");
    }

    public String getNickname()
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("nickname", "");
    }

    public String getSignature()
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("signature", "");
    }

    public long getUid()
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 means no uid was ever saved.
        return prefs.getLong("uid", -1);
    }

    public ArrayList<OrgItem> getOrganizations()
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String orgsStr = prefs.getString("organizations", "");
        ArrayList<OrgItem> orgList = null;
        // Returns null when nothing is stored or decoding fails, but an empty list when an empty
        // one was saved.
        if (!TextUtils.isEmpty(orgsStr)) {
            orgList = decodeOrganizations(orgsStr);
        }
        return orgList;
    }

    private static ArrayList<OrgItem> decodeOrganizations(String encoded)
    {
        ArrayList<OrgItem> orgList = null;
        try {
            final byte[] orgsByte = Base64.decode(encoded.getBytes(), Base64.DEFAULT);
            final ByteArrayInputStream bis = new ByteArrayInputStream(orgsByte);
            final ObjectInputStream ois = new ObjectInputStream(bis);
            // If the stored object is not an ArrayList, the cast throws and null is returned. The
            // element types are not checked here.
            orgList = (ArrayList<OrgItem>) ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
            orgList = null;
        }
        return orgList;
    }

    private static String encodeOrganizations(ArrayList<OrgItem> orgs)
    {
        String orgsStr = null;
        try {
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            final ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(orgs);
            // Base64.DEFAULT inserts line breaks, which the DEFAULT decoding in
            // decodeOrganizations accepts.
            orgsStr = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
            orgsStr = null;
        }
        return orgsStr;
    }
}
