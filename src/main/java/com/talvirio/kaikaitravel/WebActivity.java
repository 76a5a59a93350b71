/*
 * Runs HelpWebView's setup and then writes the title into navTitle. "title" is used first, and
 * "constant_data" only when "title" is missing or empty.
 */
package com.talvirio.kaikaitravel;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.talvirio.kaikaitravel.setting.HelpWebView;

/**
 * 通用网页：即帮助页的网页界面（加载 "url"），另把标题显示在导航栏；标题在 "title"，
 * 推送打开时在 "constant_data"。
 */
public class WebActivity extends HelpWebView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            // When both extras are absent, null is set, which shows an empty title.
            title = getIntent().getStringExtra("constant_data");
        }
        ((TextView) findViewById(R.id.navTitle)).setText(title);
    }
}
