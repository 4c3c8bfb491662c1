/*
 * Onboarding screen that shows the welcome idols filled in by the splash in a two-column grid and
 * may show a native ad. On Next it records the step and moves on to the permission or home screen,
 * possibly behind an interstitial.
 */
package net.zalrivik.prankcall.fakecall.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.zalrivik.prankcall.fakecall.R;
import net.zalrivik.prankcall.fakecall.adapter.IdolAdapter;
import net.zalrivik.prankcall.fakecall.ads.MyApp;
import net.zalrivik.prankcall.fakecall.utils.Const;
import net.zalrivik.prankcall.fakecall.utils.Constants;
import net.zalrivik.prankcall.fakecall.utils.Pref;

public final class WelcomeActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_welcome);
        try {
            // Native ad on every nativecount-th creation: with the counter starting at 1 and the
            // default of 3, creations 1 and 2 skip it and the 3rd loads it. A stored count of 0
            // makes the modulo throw, which the empty catch absorbs, also skipping the increment.
            if (MyApp.nativeclickcount % MyApp.preferences.getInt(MyApp.nativecount, 3) == 0) {
                Constants.nativeLoad1(this, findViewById(R.id.fl_adplaceholder));

            }
            MyApp.nativeclickcount++;
        } catch (Exception e) {
        }
        initView();
        handleEvents();
    }

    private void initView() {
        RecyclerView idolView = findViewById(R.id.rvCelebrity);
        idolView.setItemViewCacheSize(15);
        idolView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter is given the shared list from Constants, so it shows whatever the splash put
        // there; an empty list gives an empty grid.
        idolView.setAdapter(new IdolAdapter(this,  Constants.INSTANCE.getWelcomeIdols()));
    }

    private void handleEvents() {
        View btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before navigating, so the splash sends the next launch to
                // PermissionActivity even when this click goes straight to Home because camera
                // access is already granted.
                Pref.getInstance().setString(Const.NEXT, "welcome");
                Intent intent = null;
                if (ContextCompat.checkSelfPermission(WelcomeActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    intent = new Intent(WelcomeActivity.this, PermissionActivity.class);
                } else {
                    intent = new Intent(WelcomeActivity.this, HomeActivity.class);
                }
                // On ad turns loadAndShowInterAds advances the counter.
                if (MyApp.preferences.getInt(MyApp.intercount, 3) > 0
                        && MyApp.interclickcount % MyApp.preferences.getInt(MyApp.intercount, 3) == 0) {
                    Constants.loadAndShowInterAds(WelcomeActivity.this, intent, false);
                } else {
                    // Without an ad the counter advances here: starting from 1 with intercount 3,
                    // clicks 1 and 2 go straight through and the third, at count 3, takes the ad
                    // path. The > 0 test keeps a zero count away from the modulo.
                    MyApp.interclickcount++;
                    startActivity(intent);
                }
            }
        });
    }

}
