package com.pelralio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelralio.android.bean.UpdateInfo;
import com.pelralio.android.bean.UserInfo;
import com.pelralio.android.net.parser.UserApi;
import com.pelralio.android.util.HttpUtil;
import com.pelralio.android.util.UserStore;
import com.pelralio.stub.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the stand-in server in stubs/, started on a free port
 * for each test and reached through the "server" setting of HttpUtil.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected NewsServer server;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(0);
        System.setProperty("server", server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty("server");
        server.stop();
    }

    /** Lets the main looper run until the condition holds; AsyncTasks work on real threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The screen that the given one started last, created as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        startedBy.put(controller.get(), intent);
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** Destroys and creates the screen again from its saved state, as a rotation does. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T recreate(T screen) {
        return ((ActivityController<T>) controllers.get(screen)).recreate().get();
    }

    private static final Map<Activity, Intent> startedBy = new HashMap<>();

    /** Hands the result of a finished screen back to the screen that started it. */
    protected static void returnTo(Activity caller, Activity finished) {
        assertTrue("screen did not finish", finished.isFinishing());
        shadowOf(caller).receiveResult(startedBy.get(finished), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends one form to the server and reads the answer as the app's user requests do: the user
     * of a login or registration, null otherwise.
     */
    protected static UserInfo post(String path, String... keysAndValues) {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            form.put(keysAndValues[i], keysAndValues[i + 1]);
        InputStream answer = HttpUtil.postForm("http://203.0.113.10" + path, form);
        if (path.startsWith("/user/login") || path.startsWith("/user/register"))
            return UserApi.parseUserInfo(answer, new UpdateInfo());
        assertTrue(path, UserApi.parseStatus(answer, new UpdateInfo()));
        return null;
    }

    /** Registers a user on the server and stores it as LoginTask does: the user is logged in. */
    protected static UserInfo login(String name) {
        UserInfo user = post("/user/register/name", "name", name, "pwd", "secret1");
        new UserStore(RuntimeEnvironment.getApplication()).saveUser(user);
        return user;
    }

    /** Opens the row of the list whose text starts with the given text. */
    protected static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (rowText(list, i).startsWith(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        fail("no row " + text);
    }

    /** Starts the app from the manifest's launcher intent and passes the splash's 3 s delay. */
    protected static MainActivity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelralio.android");
        assertNotNull("no launcher activity", launcher);
        Class<? extends Activity> first = Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(first, launcher).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return next(splash, MainActivity.class);
    }

    /** The news list of the main screen, once its first page is shown. */
    protected static ListView newsList(MainActivity main) {
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) main
                .findViewById(R.id.pullListView)).getRefreshableView();
        waitFor("news", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return list;
    }

    /** The texts of every row of a list. */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            rows.add(rowText(list, i));
        return rows;
    }

    /** Scrolls a list as a finger does until its last row shows. */
    protected static void scrollToEnd(ListView list) {
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++)
            list.scrollListBy(list.getHeight() / 2);
    }

    /** Rows of a list as text: the texts of every TextView in each row view. */
    protected static String rowText(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return texts(adapter.getView(position, null, list));
    }

    protected static String texts(android.view.View view) {
        if (view instanceof android.widget.TextView)
            return ((android.widget.TextView) view).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() != android.view.View.VISIBLE)
                    continue;
                String t = texts(group.getChildAt(i));
                if (!t.isEmpty())
                    sb.append(sb.length() > 0 ? " | " : "").append(t);
            }
        }
        return sb.toString();
    }
}
