package me.gall.verdandi.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.a.a.ui.BaseCanvas;
import com.a.a.ui.Display;
import com.a.a.ui.Graphics;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import me.gall.skuld.SNSPlatformManager;
import me.gall.skuld.adapter.LocalSNSPlatformAdapter;
import me.gall.skuld.util.Configuration;
import me.gall.verdandi.APIBridge;
import me.gall.verdandi.ISocial;
import me.gall.verdandi.NotSuchTargetException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.MessageDispatcher;
import org.meteoroid.core.MeteoroidActivity;
import org.meteoroid.core.l;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    private Activity activity;
    private Social social;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        l.setActivity(activity);
        social = new Social();
    }

    private void installSender(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Send";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), info);
    }

    /**
     * The tests rely on the current adapter being a LocalSNSPlatformAdapter; otherwise this cast
     * throws ClassCastException.
     */
    private LocalSNSPlatformAdapter platform() {
        return (LocalSNSPlatformAdapter) SNSPlatformManager.getCurrentAdapter();
    }

    @Test
    public void aShareStartsTheChooserWithTheTextAndTheScreenshot() throws Exception {
        installSender("com.example.share");
        // A canvas that fills the screen red, so the screenshot has content; repaint() is called
        // so there is a frame to capture.
        BaseCanvas screen = new BaseCanvas() {
            public void onPaint(Graphics g) {
                g.setColor(0xFF0000);
                g.fillRect(0, 0, WIDTH, HEIGHT);
            }
        };
        Display.getDisplay(null).setCurrent(screen);
        screen.repaint();
        // The shadow resolver routes writes to item 1 of the external images URI into this stream,
        // so image.size() > 0 shows the screenshot was stored there, and the same Uri must come
        // back as EXTRA_STREAM.
        Uri stored = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(stored, image);

        social.bindTarget("I reached level 5");

        // Even with one installed sender, the share goes through ACTION_CHOOSER and the send
        // intent is carried in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I reached level 5", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(stored, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(image.size() > 0);
    }

    @Test
    public void aScreenshotThatCannotBeStoredIsLeftOutAndTheTextIsShared() throws Exception {
        installSender("com.example.share");
        // No stream is registered for the images Uri here, so storing the screenshot fails, and
        // the send must still carry the text but no EXTRA_STREAM.
        Display.getDisplay(null).setCurrent(new BaseCanvas() {
            public void onPaint(Graphics g) {
            }
        });

        social.bindTarget("I reached level 5");

        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I reached level 5", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aListedTargetWithAMixedCaseNameIsOffered() throws Exception {
        installSender("com.UCMobile");
        // The package is installed with mixed case and the UC target is selected. unbindTarget
        // must still match it and send straight to that package, with no chooser in between.
        social.setLoginMode(ISocial.SHARE_TARGET_UC);

        social.unbindTarget("I reached level 5");

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.UCMobile", send.getPackage());
        assertEquals("I reached level 5", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theShareDialogNamesEveryTargetAVariantPackageIncludedAndSendsToTheChosenOne() throws Exception {
        // A full MeteoroidActivity host is built because the dialog's choice is started from it;
        // the chosen intent is read from the host, not from the activity of setUp.
        ActivityController<MeteoroidActivity> host = Robolectric.buildActivity(MeteoroidActivity.class).setup();
        installSender("com.sina.weibo");
        installSender("com.sina.weibo.hd");
        installSender("com.tencent.WBlog");
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), new ByteArrayOutputStream());
        ISocial social = APIBridge.getSocial();
        // The mode is a bit mask, so SINA | TENCENT offers both targets. Each installed Sina
        // package gets its own entry under the same label, so the label appears twice, and item 1
        // maps to the .hd package in install order.
        social.setLoginMode(ISocial.SHARE_TARGET_SINA | ISocial.SHARE_TARGET_TENCENT);

        social.bindTarget("I reached level 5");
        // The dialog is only there after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new CharSequence[] {"新浪微博", "新浪微博", "腾讯微博"}, dialog.getItems());
        dialog.clickOnItem(1);
        assertEquals("com.sina.weibo.hd", shadowOf(host.get()).getNextStartedActivity().getPackage());
        host.pause().stop().destroy();
    }

    @Test
    public void aScheduledNotificationSetsTheAlarmAndIsPostedWhenItFires() throws Exception {
        // With EVERYDAY, the alarm must trigger at the given time and repeat every 86,400,000 ms
        // (24 × 60 × 60 × 1000).
        social.scheduleNotification("Battle", "Your energy is full", null, "2030-01-02 20:00:00", ISocial.EVERYDAY, 3);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Parsed in the default time zone, so it matches only if Social reads the time string in
        // that zone too.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-01-02 20:00:00").getTime(), alarm.getTriggerAtMs());
        assertEquals(86400000L, alarm.getIntervalMs());

        // Firing the alarm and idling the looper delivers its broadcast; the notification posted
        // under id 1 must carry the title and text.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Battle", shadowOf(posted).getContentTitle());
        assertEquals("Your energy is full", shadowOf(posted).getContentText());
    }

    @Test
    public void cancellingTheNotificationRemovesItsAlarm() {
        social.scheduleNotification("Battle", "Your energy is full", null, null, ISocial.NEVER, 3);
        // The same 3 given to scheduleNotification is passed here, and afterwards no scheduled
        // alarm may remain.
        social.setShareFlags(3);

        assertTrue(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void aShareWithNoTargetThrowsAndAUrlOpensInTheNamedApp() throws Exception {
        // With no sender installed, unbindTarget must throw, and the exception's toString() must
        // be the bare message, with no class-name prefix.
        try {
            social.unbindTarget("I reached level 5");
            fail();
        } catch (NotSuchTargetException e) {
            assertEquals("手机内没有安装可用的分享组件", e.toString());
        }

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://news.example/battle"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.mozilla.firefox";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
        // openUrl with "firefox" must resolve to the registered org.mozilla.firefox package and
        // keep the URL as the intent's data.
        social.openUrl("https://news.example/battle", "firefox");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.mozilla.firefox", opened.getPackage());
        assertEquals(Uri.parse("https://news.example/battle"), opened.getData());
    }

    @Test
    public void aPurchaseAnswersUnpaidUnlessPaid() {
        final List<Object> results = new ArrayList<Object>();
        // Collects msg.obj of each message with what 47887, so results interleaves listener calls
        // with the payloads the purchase sends.
        MessageDispatcher.registerHandler(msg -> {
            if (msg.what == 47887) {
                results.add(msg.obj);
            }
            return false;
        });
        ISocial.BillingResultListener listener = new ISocial.BillingResultListener() {
            public void onBillingSuccess(String id) {
                results.add("success " + id);
            }

            public void onBillingCancel() {
                results.add("cancel");
            }

            public void onBillingFailed() {
                results.add("failed");
            }
        };

        // While the adapter is unpaid, the listener's "failed" comes first and then
        // {"BillingFail","error","unpaid"}. After setPaid(true), "success 7" and
        // {"BillingSuccess","id","7"} land at indexes 2 and 3, because results is never cleared.
        social.purchaseItem("Gold", "7", 6, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed", results.get(0));
        assertArrayEquals(new String[] {"BillingFail", "error", "unpaid"}, (String[]) results.get(1));

        platform().setPaid(true);
        social.purchaseItem("Gold", "7", 6, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success 7", results.get(2));
        assertArrayEquals(new String[] {"BillingSuccess", "id", "7"}, (String[]) results.get(3));
    }

    @Test
    public void aScoreAndAnAchievementReachThePlatform() {
        // The string id "2" must arrive as the Integer key 2 in the adapter's score map, holding
        // 1500.
        social.incrementCounter("2", 1500);
        social.shareToPlatform("first-victory");

        assertEquals(Integer.valueOf(1500), platform().getScores().get(2));
        assertTrue(platform().getAchievements().contains("first-victory"));
    }

    @Test
    public void withoutThePhoneServiceEachDeviceGetsItsOwnId() {
        // Without phone-state permission, the id must follow ANDROID_ID: changing that setting
        // between the two calls must change the result, so it is not cached.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "1a2b3c4d5e6f7081");
        String first = Configuration.getDeviceId(activity);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9f8e7d6c5b4a3021");

        assertNotEquals(first, Configuration.getDeviceId(activity));
    }

    @Test
    public void theDashboardShowsTheGameCommunityAndTheLifeCycleReachesThePlatform() {
        social.showDashboard();
        assertEquals(ISocial.CMCC_LAUNCH_GAMECOMMUNITY, platform().getLaunchedMode());

        // After 40960 the platform manager must report not resumed, and after 40961 resumed again;
        // each message needs a looper idle before it is delivered.
        MessageDispatcher.sendMessage(40960, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SNSPlatformManager.isResumed());
        MessageDispatcher.sendMessage(40961, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SNSPlatformManager.isResumed());
    }
}
