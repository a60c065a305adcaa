package com.quabemex.airquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.quabemex.airquality.uc.act.UcAboutActivity;
import com.quabemex.airquality.uc.act.UcFeedbackActivity;
import com.quabemex.airquality.uc.act.UcShareActivity;
import com.quabemex.airquality.uc.act.UcWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

/** The drawer's and title bar's other screens: share, AQI help, feedback and about. */
public class ShareAndScreensTest extends AppTestBase {

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private MainActivity launchInShanghai() {
        setDeviceLocation(SHANGHAI_LAT, SHANGHAI_LNG);
        return launch();
    }

    @Test
    public void shareSavesAScreenshotAndOpensTheShareScreen() {
        MainActivity main = launchInShanghai();
        main.findViewById(R.id.shareBtn).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = nextStarted(main, UcShareActivity.class);
        File image = new File(intent.getStringExtra("img"));
        assertTrue(image.getName().endsWith(".png"));
        assertTrue(image.length() > 0);

        ActivityController<UcShareActivity> controller = Robolectric.buildActivity(UcShareActivity.class, intent).setup();
        UcShareActivity share = controller.get();
        idleFor(600); // the screens ignore a tap within 500 ms of the one before
        share.findViewById(R.id.shareWx).performClick();
        assertEquals(share.getString(R.string.uc_share_activity_share_weixin_not_install), toast());
        assertFalse(share.isFinishing());

        // Weibo's app hands its result back in a new intent
        Intent weiboResult = new Intent();
        weiboResult.putExtra("_weibo_resp_errcode", 0);
        controller.newIntent(weiboResult);
        assertTrue(share.isFinishing());
    }

    @Test
    public void theShareScreensCancelCloses() {
        UcShareActivity share = Robolectric.buildActivity(UcShareActivity.class,
                new Intent().putExtra("img", "/none.png")).setup().get();
        idleFor(600);
        share.findViewById(R.id.shareQQ).performClick();
        assertFalse(share.isFinishing());
        idleFor(600); // the screen ignores a second tap within 500 ms
        share.findViewById(R.id.cancleBtn).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void theAqiPageIsChineseInAChineseLocaleAndEnglishOtherwise() {
        MainActivity main = launchInShanghai();
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            main.findViewById(R.id.airLevelTv).performClick();
            Intent chinese = nextStarted(main, UcWebViewActivity.class);
            UcWebViewActivity page = Robolectric.buildActivity(UcWebViewActivity.class, chinese).setup().get();
            assertEquals("file:///android_asset/aqi.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

            Locale.setDefault(Locale.US);
            main.findViewById(R.id.airLevelTv).performClick();
            assertEquals("file:///android_asset/aqi_en.html",
                    nextStarted(main, UcWebViewActivity.class).getStringExtra("url"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void feedbackRefusesEmptyAndInvalidTextShowsServerErrorsAndSendsTheRest() {
        MainActivity main = launchInShanghai();
        main.findViewById(R.id.feedBackTv).performClick();
        UcFeedbackActivity feedback = Robolectric.buildActivity(UcFeedbackActivity.class,
                nextStarted(main, UcFeedbackActivity.class)).setup().get();
        EditText comment = feedback.findViewById(R.id.commentEdt);

        idleFor(600);
        feedback.findViewById(R.id.submitBtn).performClick();
        assertEquals(feedback.getString(R.string.uc_feedback_activity_talk_to_us), latestDialogMessage());

        comment.setText("好\u0001用");
        idleFor(600);
        feedback.findViewById(R.id.submitBtn).performClick();
        assertEquals(feedback.getString(R.string.uc_feedback_activity_only_digital_language), latestDialogMessage());

        comment.setText("   ");
        idleFor(600);
        feedback.findViewById(R.id.submitBtn).performClick();
        waitUntil(() -> "反馈内容为空".equals(latestDialogMessage()));

        comment.setText("很好用，希望增加更多城市");
        idleFor(600);
        feedback.findViewById(R.id.submitBtn).performClick();
        waitUntil(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.uc_feedback_activity_commit_success), toast());
        assertEquals("很好用，希望增加更多城市", server.feedback("").get(0));
    }

    @Test
    public void aboutShowsTheVersion() {
        MainActivity main = launchInShanghai();
        main.findViewById(R.id.aboutUsTv).performClick();
        UcAboutActivity about = Robolectric.buildActivity(UcAboutActivity.class,
                nextStarted(main, UcAboutActivity.class)).setup().get();
        assertEquals("V 1.0", ((TextView) about.findViewById(R.id.versonTv)).getText().toString());
    }
}
