/*
 * Checks language packs with two servers. The local API server answers the language diff with
 * version 3, two supported languages and file URLs. The second server is a JDK HttpServer on a
 * free port that serves the files and records each request. The test loads the files, then loads
 * again to show that kept files of the same version are set without downloading. It then opens the
 * language page in an unoffered language, picks English and sees the English texts on the
 * frequent-info page. The language and both packs are reset afterwards.
 */
package com.almenex.profile.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.almenex.applanguage.LanguageManager;
import com.almenex.common.LanguageUtils;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.memberCenter.UsualActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Language packs: at start the app asks which language files there are, loads the new ones and
 * keeps them; the language page (Me tab -> 多语言) lists the languages they offer, ticks the one in
 * use only, and a choice changes the texts of the pages.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    /**
     * Serves the language files; it is started before each test and stopped after.
     */
    private HttpServer files;
    /**
     * The handler adds paths on the server's thread while the test reads them, hence a
     * copy-on-write list.
     */
    private final List<String> fileRequests = new CopyOnWriteArrayList<>();
    /**
     * The language in use before the test, put back after it.
     */
    private String savedLanguage;

    /**
     * The diff string is built when the request arrives, after the files server has started, so
     * filesUrl() can read its port.
     */
    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> path.equals("/local/App/GetLanguageDiff/")
            ? "{\"code\":\"0\",\"content\":{\"curVersion\":\"3\",\"supportLanguages\":["
            + "{\"languageName\":\"zh-cn\",\"showName\":\"简体中文\"},{\"languageName\":\"en-us\",\"showName\":\"English\"}],"
            + "\"fileList\":[{\"languageName\":\"zh-cn\",\"fileUrl\":\"" + filesUrl() + "/zh-cn.json\",\"newVersion\":\"3\"},"
            + "{\"languageName\":\"en-us\",\"fileUrl\":\"" + filesUrl() + "/en-us.json\",\"newVersion\":\"3\"}]}}"
            : null);

    private String filesUrl() {
        // The port is whichever one the system bound for port 0.
        return "http://127.0.0.1:" + files.getAddress().getPort();
    }

    @Before
    public void startFiles() throws Exception {
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            fileRequests.add(path);
            // en-us.json gets the English map, and any other path gets the Chinese one.
            String text = path.equals("/en-us.json")
                    ? "{\"appLangName\":\"en-us\",\"LanguageMap\":{\"key.30.1\":\"Frequent info\",\"key.30.2\":\"Guests\"}}"
                    : "{\"appLangName\":\"zh-cn\",\"LanguageMap\":{\"key.30.1\":\"常用信息\",\"key.30.2\":\"常用旅客\"}}";
            // The content length must be the UTF-8 byte count, since each Chinese character takes
            // several bytes.
            byte[] bytes = text.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        files.start();
        savedLanguage = LanguageManager.getLanguage();
        // Every test starts from zh-cn.
        LanguageManager.getInstance().setLanguage("zh-cn");
    }

    @After
    public void stopFiles() {
        files.stop(0);
        // Emptying both packs keeps the loaded texts out of later tests.
        LanguageManager.getInstance().setLanguagePack("zh-cn", Collections.<String, String>emptyMap());
        LanguageManager.getInstance().setLanguagePack("en-us", Collections.<String, String>emptyMap());
        LanguageManager.getInstance().setLanguage(savedLanguage);
        GuestInfo.setInstance(null);
    }

    @Test
    public void theFilesAreLoadedAndKeptAndAChoiceChangesTheTexts() throws Exception {
        // The first load asks for the diff and downloads both files.
        LanguageManager.getInstance().loadLanguageFiles(RuntimeEnvironment.getApplication());
        LocalApiServer.waitFor(() -> "常用信息".equals(LanguageUtils.getText("key.30.1", "")));
        assertEquals("常用信息", LanguageUtils.getText("key.30.1", ""));
        assertEquals(2, fileRequests.size());

        // the next start sets the kept files and loads none of the same version again
        LanguageManager.getInstance().setLanguagePack("zh-cn", Collections.<String, String>emptyMap());
        // The zh-cn pack was emptied first, so the text asserted right away must come from the
        // kept file and not from a download.
        LanguageManager.getInstance().loadLanguageFiles(RuntimeEnvironment.getApplication());
        assertEquals("常用信息", LanguageUtils.getText("key.30.1", ""));
        // A second diff request proves the load asked again.
        LocalApiServer.waitFor(() -> server.paths.size() == 2);
        // The pause and the main-looper idle give any download time to start, so a count of still
        // 2 means none was made.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fileRequests.size());

        // a phone in a language the files do not offer: no row is ticked
        LanguageManager.getInstance().setLanguage("fr-fr");
        // fr-fr is not among the supported languages.
        LanguageActivity page = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // The list is the first child of the content view.
        ListView list = (ListView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("简体中文", list.getAdapter().getItem(0));
        assertEquals("English", list.getAdapter().getItem(1));
        assertEquals(ListView.INVALID_POSITION, list.getCheckedItemPosition());

        // Clicking the English row switches to en-us and finishes the page.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("en-us", LanguageManager.getLanguage());
        assertTrue(page.isFinishing());

        // The frequent-info page needs a signed-in member.
        GuestInfo member = new GuestInfo();
        member.MemberID = "M-1";
        GuestInfo.setInstance(member);
        UsualActivity usual = Robolectric.buildActivity(UsualActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UsualActivity.class)
                        .putExtra("FragmentKind", UsualActivity.FRAGMENT_KIND_USUAL)).setup().get();
        // Both texts come from the en-us pack's key.30.1 and key.30.2.
        assertEquals("Frequent info", ((ActionBar) usual.findViewById(R.id.actionBar)).getTitle().toString());
        assertEquals("Guests", ((TextView) usual.findViewById(R.id.txtusualperson)).getText().toString());
    }
}
