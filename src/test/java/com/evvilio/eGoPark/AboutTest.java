/*
 * Opens the about page through the main activity's side menu. The test checks the page's header
 * text and that its WebView loaded the bundled asset URL. It then opens that asset through the
 * AssetManager and checks that it holds the expected title text.
 */
package com.evvilio.eGoPark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvilio.testing.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The about page, from the side menu: the bundled about/index.html in a WebView. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void menuAboutShowsTheAssetPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Servers.use(app, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.mi_list);
        // Menu position 9 leads to the fragment that getFragment keys as 19. The click passes no
        // row view.
        menu.performItemClick(null, 9, 9);
        // Runs the queued main-looper work so the page is in place before its views are read.
        shadowOf(Looper.getMainLooper()).idle();

        View page = main.getFragment(19).getView();
        assertEquals(app.getString(R.string.head_about), ((TextView) page.findViewById(R.id.tv_head_text)).getText());
        String url = shadowOf((WebView) page.findViewById(R.id.wv_view)).getLastLoadedUrl();
        assertEquals("file:///android_asset/about/index.html", url);
        // Stripping the asset URL prefix leaves about/index.html, the path the AssetManager opens.
        try (InputStream in = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("關於 eGoPark"));
        }
    }
}
