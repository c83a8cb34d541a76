package com.elravo.api;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import ad.loader.core.AdSdkContext;
import app.util.FileOps;
import app.util.Logger;

import com.fearlessrun.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogViewerTest {
    @Test
    public void opensAndSavesTheWrittenLog() {
        Application app = RuntimeEnvironment.getApplication();
        AdSdkContext.init(app, null);
        Logger.log("log viewer line");

        k.b();
        Intent intent = shadowOf(app).getNextStartedActivity();
        String path = intent.getStringExtra("log_filepath");
        assertEquals(Logger.getCoreLogFile().getPath(), path);
        assertTrue(FileOps.readFileToString(new File(path)).contains("log viewer line"));
        OpenLogFileActivity activity = Robolectric.buildActivity(OpenLogFileActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.open_logfile_webview);
        assertEquals(Uri.fromFile(new File(path)).toString(), shadowOf(webView).getLastLoadedUrl());

        k.a();
        assertEquals(Logger.getAllLogFile().getPath(), shadowOf(app).getNextStartedActivity().getStringExtra("log_filepath"));

        k.c();
        String saved = FileOps.readFileToString(new File(app.getExternalFilesDir(null), "all.log"));
        assertTrue(saved.contains("log viewer line"));
    }
}
