package com.weldevo.train.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.weldevo.train.AppTest;
import com.weldevo.train.MainActivity;
import com.weldevo.train.appstart.WelcomeActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The plugin list as the server's JSON gives it (PluginCache), and plugin:// / widget:// uris
 * routed by the plugin's type (PluginOpener, PluginUriRouter, WidgetRouter, PluginRouter).
 */
@RunWith(RobolectricTestRunner.class)
public class PluginTest extends AppTest {

    @Before
    public void emptyCache() throws Exception {
        // a new process starts with an empty in-memory list; the store is the test's own
        clearStatic("plugins");
        clearStatic("pluginsById");
    }

    /**
     * Reads the private static field by name and empties it in place; any value that is not a Map
     * is cast to List, so renaming the field or changing its type makes getDeclaredField or the
     * cast throw.
     */
    private static void clearStatic(String name) throws Exception {
        Field field = PluginCache.class.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        if (value instanceof Map) {
            ((Map<?, ?>) value).clear();
        } else {
            ((List<?>) value).clear();
        }
    }

    /** One entry of the server's plugin list, with the fields PluginCache.parsePlugins reads. */
    static JSONObject plugin(String id, String name, String type, String uri) throws Exception {
        // avaliable, spelled as the parser reads it, is set to true because entries set to false
        // are still kept by id but left out of loadPlugins, as the hidden entry shows.
        return new JSONObject().put("id", id).put("name", name).put("type", type).put("uri", uri)
                .put("avaliable", true);
    }

    static void store(JSONObject... plugins) throws Exception {
        // Wraps the entries under a plugins key, the shape parsePlugins receives; a later call
        // replaces the whole previous list.
        PluginCache.parsePlugins(new JSONObject().put("plugins", new JSONArray(Arrays.asList(plugins))));
    }

    private static List<String> titles(List<PluginModel> plugins) {
        List<String> out = new ArrayList<>();
        for (PluginModel p : plugins) {
            out.add(p.getTitle());
        }
        return out;
    }

    /** The router starts pages from the application context. */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void parsedListIsStoredAndReadBack() throws Exception {
        store(plugin("home", "首页", "NATIVE", "native://home"),
                plugin("web", "网页", "HTML5", "http://example.com/a"));
        // loadPlugins keeps the order of the JSON array.
        assertEquals("[首页, 网页]", titles(PluginCache.loadPlugins()).toString());

        // a new process: memory empty, the store still holds the list (the model keeps "type"
        // in iconUrl and "uri" in version)
        emptyCache();
        assertEquals("NATIVE", PluginCache.getPluginById("home").getIconUrl());
        assertEquals("native://home", PluginCache.getPluginById("home").getVersion());
        emptyCache();
        // reloadPlugins refills the in-memory list from the store, so loadPlugins returns the same
        // titles in the same order.
        PluginCache.reloadPlugins();
        assertEquals("[首页, 网页]", titles(PluginCache.loadPlugins()).toString());

        // both id lists under their own keys
        PluginCache.savePreferAndPluginIds(new ArrayList<>(Arrays.asList("web")),
                new ArrayList<>(Arrays.asList("home", "web")));
        // The first list given to savePreferAndPluginIds is saved under preferPluginIds and the
        // second under pluginIds; a key that was never saved makes hasPluginIds report false.
        assertEquals("[web]", PluginCache.getPluginIds("preferPluginIds").toString());
        assertEquals("[home, web]", PluginCache.getPluginIds("pluginIds").toString());
        assertTrue(PluginCache.hasPluginIds("pluginIds"));
        assertFalse(PluginCache.hasPluginIds("otherIds"));
    }

    @Test
    public void hiddenWidgetAndIncompleteEntriesSeqAndModifiedVersion() throws Exception {
        // parsePlugins returns the highest seq seen, 9, even though that entry has an empty id and
        // is dropped; the latest modified ends as 250, the largest of the top-level 200 and the
        // entries' 100 and 250.
        int seq = PluginCache.parsePlugins(new JSONObject().put("latestModified", 200).put("plugins", new JSONArray()
                .put(plugin("a", "甲", "NATIVE", "native://home").put("seq", 3).put("modified", 100))
                .put(plugin("hidden", "隐藏", "NATIVE", "native://my").put("avaliable", false).put("seq", 7))
                .put(plugin("w", "小部件", "NATIVE", "native://my").put("ext", "WIDGET").put("modified", 250))
                .put(plugin("", "无ID", "NATIVE", "native://my").put("seq", 9))
                .put(plugin("untitled", "", "NATIVE", "native://my"))));
        assertEquals(9, seq);
        assertEquals(9, PluginCache.getLatestSeq());
        assertEquals(250, PluginCache.getLatestModified());
        assertTrue(PluginCache.hasClientCache());
        // Only one title is listed: the hidden entry is unavailable, the WIDGET entry is kept off
        // the list, and entries with an empty id or an empty name are dropped; the first two can
        // still be fetched by id, but the untitled one cannot.
        assertEquals("[甲]", titles(PluginCache.loadPlugins()).toString());
        assertEquals("隐藏", PluginCache.getPluginById("hidden").getTitle());
        assertEquals("小部件", PluginCache.getPluginById("w").getTitle());
        assertNull(PluginCache.getPluginById("untitled"));

        // a new list replaces the old one, by id too
        store(plugin("b", "乙", "NATIVE", "native://home"));
        assertEquals("[乙]", titles(PluginCache.loadPlugins()).toString());
        assertNull(PluginCache.getPluginById("a"));

        // a timestamp saved under another client version is not reported
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.weldevo.train").versionName = "99.0";
        assertEquals(-1, PluginCache.getLatestModified());
    }

    @Test
    public void nativePluginAndWidgetOpenTheirPageWithTheirParams() throws Exception {
        store(plugin("mine", "我的", "NATIVE", "native://my"),
                plugin("w", "小部件", "NATIVE", "native://home").put("ext", "WIDGET"));

        // The query becomes string extras. The percent escapes and the plus sign decode to the
        // title and a space; the repeated key k keeps its first value, 1; and e keeps its own
        // equals sign, because only the first equals sign splits a pair.
        PluginOpener.openUrl("plugin://mine?from=%E9%A6%96%E9%A1%B5+x&k=1&k=2&e=a=b");
        Intent intent = nextStarted();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("mine", intent.getStringExtra("pluginId"));
        assertEquals("首页 x", intent.getStringExtra("from"));
        assertEquals("1", intent.getStringExtra("k"));
        assertEquals("a=b", intent.getStringExtra("e"));
        // A lone percent sign that is not a valid escape is passed through unchanged instead of
        // failing.
        PluginOpener.openUrl("plugin://mine?k=5%");
        assertEquals("5%", nextStarted().getStringExtra("k"));

        // A NATIVE widget goes to the same MainActivity as a plugin, with its pluginId and params.
        PluginOpener.openUrl("widget://w?k=v");
        intent = nextStarted();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("w", intent.getStringExtra("pluginId"));
        assertEquals("v", intent.getStringExtra("k"));
    }

    @Test
    public void html5PluginAndWidgetOpenTheirPageWithTheirParams() throws Exception {
        store(plugin("quiz", "测验", "HTML5", "http://example.com/quiz"),
                plugin("poll", "投票", "HTML5", "http://example.com/poll").put("ext", "WIDGET"));

        PluginOpener.openUrl("plugin://quiz?round=3");
        Intent intent = nextStarted();
        // An HTML5 plugin opens its own uri with ACTION_VIEW; the query from the plugin uri and a
        // pluginId parameter are added as query parameters.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("/quiz", intent.getData().getPath());
        assertEquals("3", intent.getData().getQueryParameter("round"));
        assertEquals("quiz", intent.getData().getQueryParameter("pluginId"));

        PluginOpener.openUrl("widget://poll?k=v");
        intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // For an HTML5 widget, the params go after the hash instead, and no pluginId is added.
        assertEquals("http://example.com/poll#k=v", intent.getDataString());

        // launch params not visible: the page is only recorded in them
        PluginLaunchParams hidden = new PluginLaunchParams();
        hidden.setVisible(false);
        PluginUriRouter.openUriWithCallback("plugin://quiz?round=4", null, hidden);
        assertNull(nextStarted());
        assertTrue(hidden.isAvailable());
        // The recorded id is the built page uri, so the round parameter can be read back from it.
        assertEquals("4", android.net.Uri.parse(hidden.getId()).getQueryParameter("round"));
    }

    @Test
    public void outsidePluginOpensInstalledPackageOrItsDownload() throws Exception {
        // For OUTSIDE plugins the package name is the host of the native uri. That package is not
        // installed here, so the decoded download parameter is opened instead.
        store(plugin("shop", "商店", "OUTSIDE", "native://com.example.shop?download=http%3A%2F%2Fexample.com%2Fshop.apk"),
                plugin("self", "本应用", "OUTSIDE", "native://com.weldevo.train"));

        PluginOpener.openUrl("plugin://shop");
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.com/shop.apk", intent.getDataString());

        PluginOpener.openUrl("plugin://self");
        // The host names this app's own package, which is installed, so WelcomeActivity is started
        // rather than a download.
        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void badUrisShowTheirToast() throws Exception {
        store(plugin("lost", "丢失", "NATIVE", "native://nowhere"), plugin("bad", "坏", "NATIVE", "home"));
        // Each row pairs an input with the toast it must leave: empty input, a scheme that is not
        // plugin, a missing id, an id that is not stored, a native page that does not exist, and a
        // stored uri without the native scheme.
        String[][] cases = {
                {"", "插件地址为空"},
                {"http://example.com", "插件地址不合法"},
                {"plugin://?a=1", "插件ID为空"},
                {"plugin://unknown", "插件不存在"},
                {"plugin://lost", "找不到页面：nowhere"},
                {"plugin://bad", "应用地址不合法"},
        };
        for (String[] c : cases) {
            PluginOpener.openUrl(c[0]);
            // The uri is used as the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the rejected uris starts an activity.
        assertNull(nextStarted());
    }

    @Test
    public void fieldsReadByNameIncludePrivateOnes() {
        // getField reads the private visible field of a new PluginModel and returns it boxed, so
        // it equals Boolean.TRUE.
        assertEquals(Boolean.TRUE, FragmentResolver.getField(new PluginModel(), "visible"));
    }

    @Test
    public void uriToBundleCutsAfterAnyScheme() {
        // The id is whatever follows the scheme's separator up to the question mark, for either
        // scheme, and query values are percent-decoded.
        Bundle bundle = PluginRouter.parseUriToBundle("plugin://abc?t=%E4%B8%AD&k=1");
        assertEquals("abc", bundle.getString("pluginId"));
        assertEquals("中", bundle.getString("t"));
        assertEquals("1", bundle.getString("k"));
        assertEquals("abc", PluginRouter.parseUriToBundle("widget://abc").getString("pluginId"));
        // An empty id gives null rather than a bundle, and shows the same toast that PluginOpener
        // shows.
        assertNull(PluginRouter.parseUriToBundle("plugin://?k=1"));
        assertEquals("插件ID为空", ShadowToast.getTextOfLatestToast());
    }
}
