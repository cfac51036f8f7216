/*
 * Lets the user pick a language for the text. Each card click stores a raw resource name, built
 * from AppUtils.Datta_Mp3 plus a language suffix, in the shared AppUtils.Datta_Containt field,
 * then hands an intent for DattaDetailActivity to AdUtils.displayInterstitialR.
 * DattaDetailActivity reads that field in onCreate, so the field is set before the intent is
 * handed over.
 */
package com.lorlavik.dattabavaniaudio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lorlavik.dattabavaniaudio.module.AppUtils;
import com.lorlavik.dattabavaniaudio.module.AdUtils;

public class LanguagesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select Language");
        AdUtils.loadBanner(this, findViewById(R.id.adView));
    }

    /**
     * Takes the clicked card; if Datta_Mp3 held abc, the Hindi card would set the field to
     * abc_hindi. A view with any other id does nothing.
     */
    public void nLangu(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.card_english:
                AppUtils.Datta_Containt = AppUtils.Datta_Mp3 + "_english";
                intent = new Intent(this, DattaDetailActivity.class);
                AdUtils.displayInterstitialR(intent, LanguagesActivity.this);
                break;
            case R.id.card_gujarati:
                AppUtils.Datta_Containt = AppUtils.Datta_Mp3 + "_gujarati";
                intent = new Intent(this, DattaDetailActivity.class);
                AdUtils.displayInterstitialR(intent, LanguagesActivity.this);
                break;
            case R.id.card_hindi:
                AppUtils.Datta_Containt = AppUtils.Datta_Mp3 + "_hindi";
                intent = new Intent(this, DattaDetailActivity.class);
                AdUtils.displayInterstitialR(intent, LanguagesActivity.this);
                break;
        }

    }
}
