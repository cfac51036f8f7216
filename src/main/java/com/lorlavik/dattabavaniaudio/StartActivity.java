/*
 * Shows the start screen. The open button stores the hymn's names in AppUtils' static fields and
 * hands LanguagesActivity's intent to AdUtils, which starts it only after the interstitial closes
 * or fails to load. The more-apps button and each list row open a link through openLink. The list
 * of other apps comes from a background fetch whose handler ignores its result string and reads
 * AppUtils.apps instead.
 */
package com.lorlavik.dattabavaniaudio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorlavik.dattabavaniaudio.module.AdAppListAdapter;
import com.lorlavik.dattabavaniaudio.module.AppListFetchTask;
import com.lorlavik.dattabavaniaudio.module.AppUtils;
import com.lorlavik.dattabavaniaudio.module.AdUtils;

import org.json.JSONException;

public class StartActivity extends AppCompatActivity {

    private ListView appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);
        appList = findViewById(R.id.lvApps);

        findViewById(R.id.btnOpenBavani).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The texts are this raw name plus a language suffix; see LanguagesActivity.
                AppUtils.Datta_Name = "Datta Bavani";
                AppUtils.Datta_Mp3 = "datta_bavani";
                AdUtils.displayInterstitialR(new Intent(StartActivity.this, LanguagesActivity.class), StartActivity.this);
            }
        });

        findViewById(R.id.btnMoreApps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink(AppUtils.MORE_APPS);
            }
        });

        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The row position indexes the adapter's items array. An item without "p_name"
                    // throws JSONException, which is only logged, so nothing opens.
                    String packageName = ((AdAppListAdapter) parent.getAdapter()).items.getJSONObject(position).getString("p_name");
                    openLink("https://play.google.com/store/apps/details?id=" + packageName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        new AppListFetchTask() {
            @Override
            protected void handleResult(String string) {
                // While AppUtils.apps is null, as after a failed fetch, no adapter is set and the
                // list stays empty.
                if (AppUtils.apps != null) {
                    appList.setAdapter(new AdAppListAdapter(StartActivity.this, AppUtils.apps));
                }
            }
        }.execute();
    }

    private void openLink(String url) {
        // When no app can handle ACTION_VIEW for the URI, startActivity throws
        // ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
