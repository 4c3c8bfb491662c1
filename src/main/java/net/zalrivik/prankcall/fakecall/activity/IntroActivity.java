/*
 * Shows a two-page onboarding pager with a dots indicator. Next moves to the second page. On that
 * page it records that the intro was passed under Const.NEXT and opens WelcomeActivity, through an
 * interstitial when the shared click counter hits the stored interval. A banner appears on every
 * n-th opening, as on the chat screen.
 */
package net.zalrivik.prankcall.fakecall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.ArrayList;

import net.zalrivik.prankcall.fakecall.R;
import net.zalrivik.prankcall.fakecall.adapter.ViewPagerAdapter;
import net.zalrivik.prankcall.fakecall.ads.MyApp;
import net.zalrivik.prankcall.fakecall.model.Intro;
import net.zalrivik.prankcall.fakecall.utils.Const;
import net.zalrivik.prankcall.fakecall.utils.Constants;
import net.zalrivik.prankcall.fakecall.utils.Pref;

public final class IntroActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_new);

        try{
            // As in the other screens, a stored interval of 0 throws inside the modulo. The catch
            // skips the banner and leaves the counter unchanged.
            if (MyApp.nativeclickcount % MyApp.preferences.getInt(MyApp.nativecount, 3) == 0) {
                Constants.showBanner1(this, findViewById(R.id.ad_view));
            }
            MyApp.nativeclickcount = MyApp.nativeclickcount + 1;
        }catch (Exception e){
        }


        initView();
        handleEvents();
    }

    private void initView() {
        ArrayList<Intro> introList = new ArrayList<>();
        // There are two pages, indices 0 and 1. The checks in handleEvents treat index 1 as the
        // last page, so adding pages means changing them too.
        introList.add(new Intro(R.drawable.img_intro_1, R.drawable.img_intro_title_1));
        introList.add(new Intro(R.drawable.img_intro_2, R.drawable.img_intro_title_2));

        ((ViewPager) findViewById(R.id.viewPager)).setAdapter(new ViewPagerAdapter(this, introList));
        ViewPager viewPager = findViewById(R.id.viewPager);
        DotsIndicator dotIndicator = findViewById(R.id.dotIndicator);

        dotIndicator.setViewPager(viewPager);
    }

    private void handleEvents() {
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // On page 0 this advances to page 1. On page 1 it leaves the intro.
               if (((ViewPager) findViewById(R.id.viewPager)).getCurrentItem() < 1) {
                   ((ViewPager) findViewById(R.id.viewPager)).setCurrentItem(((ViewPager) findViewById(R.id.viewPager)).getCurrentItem() + 1);
               }  else {
                   Pref.getInstance().setString(Const.NEXT,"intro");
                   // This activity is not finished, so it stays on the back stack under
                   // WelcomeActivity.
                   Intent intent = new Intent(IntroActivity.this, WelcomeActivity.class);
                   // Testing for a positive interval first keeps the modulo from dividing by zero.
                   if (MyApp.preferences.getInt(MyApp.intercount, 3) > 0
                           && MyApp.interclickcount % MyApp.preferences.getInt(MyApp.intercount, 3) == 0) {
                       Constants.loadAndShowInterAds(IntroActivity.this, intent, false);
                   } else {
                       MyApp.interclickcount = MyApp.interclickcount + 1;
                       startActivity(intent);
                   }
               }
            }
        });

        ((ViewPager) findViewById(R.id.viewPager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled reports the page left of the current scroll offset. The label
                // becomes start once page 1 is reached, and returns to next as soon as a drag back
                // toward page 0 begins.
                if (position == 1) {
                    ((TextView) findViewById(R.id.btnNext)).setText(R.string.txt_start);
                } else {
                    ((TextView) findViewById(R.id.btnNext)).setText(R.string.txt_next);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
