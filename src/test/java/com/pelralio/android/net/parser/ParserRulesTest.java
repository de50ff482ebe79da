package com.pelralio.android.net.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelralio.android.AppTest;
import com.pelralio.android.bean.CommentGroupItem;
import com.pelralio.android.bean.CommentItem;
import com.pelralio.android.bean.OrgItem;
import com.pelralio.android.bean.StateItem;
import com.pelralio.android.bean.TopicGroupItem;
import com.pelralio.android.bean.UpdateInfo;
import com.pelralio.android.bean.UserInfo;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** Each parser on a failed answer, a missing stream and a malformed body, and its optional keys. */
public class ParserRulesTest extends AppTest {

    private static final String FAILED = "{\"success\":false,\"status\":0,\"msg\":\"no\"}";

    private static InputStream body(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    private static UpdateInfo info() {
        UpdateInfo info = new UpdateInfo();
        info.success = true;
        return info;
    }

    @Test
    public void userAnswers() {
        for (String bad : new String[] { null, FAILED, "<html>", "{\"success\":true,\"status\":2,\"msg\":\"\"}" }) {
            UpdateInfo info = info();
            assertNull(UserApi.parseUserInfo(bad == null ? null : body(bad), info));
            assertEquals(bad, bad != null && bad.contains("status\":2"), info.success);
        }
        UserInfo user = UserApi.parseUserInfo(body("{\"success\":true,\"status\":1,\"msg\":\"\",\"uid\":4,"
                + "\"name\":\"n\",\"access_token\":\"t\",\"profileUrl\":\"p\"}"), info());
        assertEquals(4, user.uid);
        assertEquals("t", user.token);
        assertNull(user.nickname);
        assertNull(user.signature);
        assertNull(user.organizations);

        UpdateInfo info = info();
        assertFalse(UserApi.parseStatus(body("{\"success\":true,\"status\":0}"), info));
        assertTrue(info.success);
        assertFalse(UserApi.parseStatus(body("oops"), info()));
        assertFalse(UserApi.parseStatus(null, info = info()));
        assertFalse(info.success);
    }

    @Test
    public void likeOrganizationAndTopicAnswers() {
        UpdateInfo info = info();
        assertNull(LikeApi.parseLikeCounts(body("{\"success\":true,\"status\":0}"), info));
        assertNull(LikeApi.parseLikeCounts(body("oops"), info));
        assertFalse(info.success);
        assertArrayEquals(new int[] { 3, 1 }, LikeApi.parseLikeCounts(
                body("{\"success\":true,\"status\":1,\"likes\":3,\"unlikes\":1}"), info()));

        assertNull(OrgApi.parseOrganizations(null, info = info()));
        assertFalse(info.success);
        assertEquals(0, OrgApi.parseOrganizations(body(FAILED), info()).size());
        assertNull(OrgApi.parseOrganizations(body("oops"), info()));
        ArrayList orgs = OrgApi.parseOrganizations(body(
                "{\"success\":true,\"status\":1,\"msg\":\"\",\"organizations\":[{\"org_id\":7}]}"), info());
        assertEquals(7, ((OrgItem) orgs.get(0)).org_id);
        assertNull(((OrgItem) orgs.get(0)).org_name);
        assertNull(((OrgItem) orgs.get(0)).org_key);
        ArrayList topics = new ArrayList();
        assertFalse(OrgApi.fetchOrgTopics("http://203.0.113.10/user/setting/org", 99, 1, "1.0", topics, info()));
        assertTrue(topics.isEmpty());

        StateItem state = new StateItem();
        state.success = true;
        assertNull(TopicApi.parseTopicGroup(null, state));
        assertFalse(state.success);
        for (String bad : new String[] { FAILED, "oops", "{\"success\":true,\"status\":1}" }) {
            state.success = true;
            assertNull(TopicApi.parseTopicGroup(body(bad), state));
            assertFalse(bad, state.success);
        }
        TopicGroupItem group = TopicApi.parseTopicGroup(body("{\"success\":true,\"status\":1,\"topics\":"
                + "[{\"type\":2,\"topic_id\":8,\"sort\":4,\"topic_name\":\"八\"}]}"), state);
        assertEquals(0, group.count);
        assertEquals(1, group.topics.size());
    }

    @Test
    public void commentsCarryTheirDateAndAnUnknownArticleFails() throws Exception {
        long uid = login("dater").uid;
        long before = System.currentTimeMillis() / 1000 * 1000;
        StateItem state = new StateItem();
        assertTrue(CommentApi.createComment(uid, 2, "准时", 5, "1.0", state));
        CommentGroupItem group = CommentApi.fetchComments(5, 1, 30, "1.0", state);
        long date = ((CommentItem) group.comments.get(0)).date;
        assertTrue(date >= before && date <= System.currentTimeMillis());
        assertEquals(1, group.count);

        assertNull(CommentApi.fetchComments(999, 1, 30, "1.0", state));
        assertFalse(state.success);
        assertFalse(CommentApi.createComment(uid, 2, "无处可评", 999, "1.0", state));
    }

    @Test
    public void newsFailsWithoutAnAnswerOrWithAnUnreadableCache() throws Exception {
        File cache = File.createTempFile("news", "_0");
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write("not json".getBytes(StandardCharsets.UTF_8));
        }
        StateItem state = new StateItem();
        state.success = true;
        assertNull(NewsApi.loadCachedNews(cache.getPath(), new ArrayList(), state));
        assertFalse(state.success);
        state.success = true;
        NewsApi.loadCachedNews(cache.getPath() + ".missing", new ArrayList(), state);
        assertFalse(state.success);

        server.stop();
        state.success = true;
        assertNull(NewsApi.fetchTimeline(1000, 1, 30, 0, 0, 0, "v", cache.getPath(), new ArrayList(), state));
        assertFalse(state.success);
        assertEquals("not json", new String(java.nio.file.Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8));
        state.success = true;
        assertNull(NewsApi.searchNews("新闻", 1, 30, 0, "v", state));
        assertFalse(state.success);
        server = com.pelralio.stub.NewsServer.start(0);
    }
}
