/*
 * Shows a log file in a WebView. The path comes from the launching intent's "log_filepath" extra
 * and is loaded as a file URI.
 */
package com.elravo.api;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import app.res.refs.ActivityRefs;
import app.res.refs.NativeAdRefs;

import java.io.File;

/**
 * 用来查看日志文件的界面
 */
public class OpenLogFileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ActivityRefs.activity_open_log_file);
        WebView webview = findViewById(NativeAdRefs.open_logfile_webview);
        // The extra must be present; new File(null) throws NullPointerException.
        String filepath = getIntent().getStringExtra("log_filepath");
        webview.loadUrl(Uri.fromFile(new File(filepath)).toString());
    }
}
