/*
 * Implements the social interface on Android. Account, achievement, score, billing and launch
 * calls go to an SNS platform adapter that is created on first use. Sharing, URL opening and timed
 * notifications are handled here with system intents. setLoginMode turns share flags into the
 * package and name lookups that share filters by. scheduleNotification arms AlarmManager
 * broadcasts, which AlarmReceiver turns into status-bar notifications, and setShareFlags cancels
 * them. Once the adapter exists, this object also receives lifecycle messages and forwards them to
 * the platform manager.
 */
package me.gall.verdandi.impl;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import me.gall.skuld.SNSPlatformManager;
import me.gall.skuld.adapter.FeatureNotSupportException;
import me.gall.skuld.adapter.SNSPlatformAdapter;
import me.gall.verdandi.ISocial;
import me.gall.verdandi.ISocial.BillingResultListener;
import me.gall.verdandi.NotSuchTargetException;

import org.meteoroid.core.ApplicationManager;
import org.meteoroid.core.DeviceManager;
import org.meteoroid.core.DialogManager;
import org.meteoroid.core.MessageDispatcher;
import org.meteoroid.plugin.vd.DefaultVirtualDevice;
import org.meteoroid.plugin.vd.ScreenWidget;
import org.opensocial.models.skuld.Achievement;
import org.opensocial.models.skuld.Billing;
import org.opensocial.models.skuld.Score;

public final class Social implements ISocial, MessageDispatcher.MessageHandler, DialogInterface.OnClickListener{

	private static final String LOG = "Social";

	/**
	 * Created lazily by getAdapter; use that method rather than reading this field directly.
	 */
	private SNSPlatformAdapter adapter;
	
	/**
	 * Bit set of share targets. It starts as SHARE_TARGET_ALL, so share uses the unfiltered
	 * chooser until setLoginMode sets it.
	 */
	private int platformFlags = SHARE_TARGET_ALL;
	
	/**
	 * Package-name fragments that share matches installed apps against, in dialog order; filled
	 * only by buildPlatformLists.
	 */
	private List<String> platformPackages = new ArrayList<String>();
	
	/**
	 * Maps a package name to the title shown in the share dialog. share also adds entries keyed by
	 * the full installed package name.
	 */
	private Map<String, String> platformNames = new HashMap<String, String>();
		
	/**
	 * Rebuilds both lookups from platformFlags. The order of the checks here fixes the order of
	 * choices in the share dialog. SHARE_TARGET_ALL is left out, as it selects the unfiltered
	 * chooser in share.
	 */
	private void buildPlatformLists(){
		// Clearing first means a later setLoginMode replaces the earlier selection instead of
		// adding to it.
		platformPackages.clear();
		platformNames.clear();
		
		if((platformFlags & SHARE_TARGET_SINA) != 0){
			platformPackages.add("com.sina.weibo");
			
			platformNames.put("com.sina.weibo", "新浪微博");
		}
		if((platformFlags & SHARE_TARGET_UC) != 0){
			// Two package names map to one title, so an installed app under either name is offered
			// under the same label.
			platformPackages.add("com.uc.browser");
			platformPackages.add("com.UCMobile");
			
			platformNames.put("com.uc.browser", "UC浏览器");
			platformNames.put("com.UCMobile", "UC浏览器");
		}
		if((platformFlags & SHARE_TARGET_TENCENT) != 0){
			platformPackages.add("com.tencent.microblog");
			platformPackages.add("com.tencent.WBlog");
			
			platformNames.put("com.tencent.microblog", "腾讯微博");
			platformNames.put("com.tencent.WBlog", "腾讯微博");
		}
		if((platformFlags & SHARE_TARGET_WEIXIN) != 0){
			platformPackages.add("com.tencent.mm");
			
			platformNames.put("com.tencent.mm", "微信");
		}
		if((platformFlags & SHARE_TARGET_RENREN) != 0){
			platformPackages.add("com.renren.mobile");
			
			platformNames.put("com.renren.mobile", "人人网");
		}
		if((platformFlags & SHARE_TARGET_KAIXIN) != 0){
			platformPackages.add("com.kaixin001.activity");
			
			platformNames.put("com.kaixin001.activity", "开心网");
		}
		if((platformFlags & SHARE_TARGET_FACEBOOK) != 0){
			platformPackages.add("com.facebook.katana");
			
			platformNames.put("com.facebook.katana", "Facebook");
		}
		if((platformFlags & SHARE_TARGET_TWITTER) != 0){
			platformPackages.add("com.twitter.android");
			
			platformNames.put("com.twitter.android", "Twitter");
		}
		if((platformFlags & SHARE_TARGET_GOOGLEPLUS) != 0){
			platformPackages.add("com.google.android.apps.plus");
			
			platformNames.put("com.google.android.apps.plus", "Google+");
		}
	}
	
	/**
	 * With SHARE_TARGET_ALL in platformFlags, the system chooser offers every app that accepts an
	 * image send. Otherwise only packages listed by buildPlatformLists are offered. This throws
	 * NotSuchTargetException, after a toast, when nothing matches.
	 */
	private void share(String content, Uri uri) throws NotSuchTargetException {
		
		final Intent sIntent = new Intent(Intent.ACTION_SEND);
		
		// The query asks only for apps that accept an image send; apps that take text only are
		// never listed, even when no image is attached.
		sIntent.setType("image/*");
		final PackageManager pm = ApplicationManager.getActivity().getPackageManager();
		final List<ResolveInfo> matches = pm.queryIntentActivities(sIntent, 0);
		
		// Checked before any filtering, so a device with no image-send app fails here, whatever
		// the flags are.
		if(matches.isEmpty()){
			ApplicationManager.showToast("手机内没有安装可用的分享组件", 0);
			throw new NotSuchTargetException("手机内没有安装可用的分享组件");
		}
		
		//只分享到指定平台
		if((platformFlags & SHARE_TARGET_ALL) == 0){
		
			final List<Intent> send = new ArrayList<Intent>();
			
			for(final ResolveInfo match : matches){
				final ActivityInfo activity = match.activityInfo;
				for(int i = 0; i < platformPackages.size(); i++){
					// Matching is a case-insensitive substring test. A listed name therefore also
					// matches any longer package name that contains it.
					if (activity.packageName.toLowerCase().contains(platformPackages.get(i).toLowerCase())) {
						// Each match gets its own intent bound to that package, so the choice
						// dialog can start a specific app.
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/*");
						if(uri != null){
							intent.putExtra(Intent.EXTRA_STREAM, uri);
						}
						if(content != null){
							intent.putExtra(Intent.EXTRA_TEXT, content);
							intent.putExtra("sms_body", content);
						}
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setPackage(activity.packageName);
						// Stores the title under the real installed package name, so the lookup by
						// getPackage in the title loop finds it even when the name only contains
						// the listed fragment.
						platformNames.put(activity.packageName, platformNames.get(platformPackages.get(i)));
						send.add(intent);
						Log.d(LOG, activity.packageName + " has added into share targets.");
					}
				}
			}
	
			Log.d(LOG, "There are " + send.size() + " targets in all.");
			
			if(send.isEmpty()){
				ApplicationManager.showToast("找不到指定的分享组件", 0);
				throw new NotSuchTargetException("找不到指定的分享组件");
			}
			
			// With exactly one target, it is started directly and no dialog is shown.
			if(send.size() == 1){
				ApplicationManager.getActivity().startActivity(send.get(0));
				return;
			}
			try{
	            
				// titles[i] belongs to send.get(i). The dialog's which index is used to pick from
				// send, so both lists must keep the same order.
				final String[] titles = new String[send.size()];
				for(int i = 0; i < titles.length; i++){
					titles[i] = platformNames.get(send.get(i).getPackage());
				}
				
				DialogManager.showChoiceDialog("请选择分享方式", null, titles, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						 ApplicationManager.getActivity().startActivity(send.get(which));
					}
					
				}, false);
			}catch(Exception e){
				ApplicationManager.showToast("分享错误", 0);
				throw new NotSuchTargetException("分享错误");
			}
			return;
		}
		
		// Unfiltered path: the single base intent is filled and wrapped in the system chooser,
		// which lists every matching app.
		if(uri != null){
			sIntent.setType("image/*");
			sIntent.putExtra(Intent.EXTRA_STREAM, uri);
		}
		if(content != null){
			sIntent.putExtra(Intent.EXTRA_TEXT, content);
			sIntent.putExtra("sms_body", content);			
		}
		sIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ApplicationManager.getActivity().startActivity(Intent.createChooser(sIntent, "请选择分享方式"));
	}
	
	/**
	 * On first call, initialises the platform manager with the activity, the app config and an
	 * empty debug-platform map. It stores the current adapter and registers this object for
	 * dispatcher messages. Later calls return the cached adapter.
	 */
	private SNSPlatformAdapter getAdapter(){
		if(adapter == null){
			Map<String,String> debugPlatforms = new HashMap<String,String>();
			
	        SNSPlatformManager.init(ApplicationManager.getActivity(), ApplicationManager.getConfig(), debugPlatforms);
	        //获取当前使用的SNSPlatformAdapter
	        adapter = SNSPlatformManager.getCurrentAdapter();
	        //设置回调函数
	        MessageDispatcher.registerHandler(this);
		}
		return adapter;
	}
	
	private Bitmap getScreenshot(){
		// Assumes the virtual device is a DefaultVirtualDevice. It returns null when there is no
		// screen widget, and bindTarget then shares text only.
		ScreenWidget screen = ((DefaultVirtualDevice) DeviceManager.virtualDevice).getScreenWidget();
		if(screen != null){
			return screen.getScreenBitmap();
		}
		return null;
	}
	
	/**
	 * Returns the day offset from today to the Monday used as the week start. DAY_OF_WEEK counts
	 * Sunday as 1, so weekDay runs Sunday 0 to Saturday 6. Wednesday gives 3, and 1 - 3 = -2 lands
	 * on this Monday. Sunday gives 0 and then +1, which is the following Monday. Monday takes the
	 * explicit branch and gives 0.
	 */
	private int getWeekdayOffset(){
		final Calendar calendar = Calendar.getInstance();
		int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1; 
		//距本周一的天数偏移，星期天对应下一个周一
		if(weekDay == 1){
			weekDay = 0;
		}else{
			weekDay = 1 - weekDay;
		}
		
		return weekDay;
	}

	@Override
	public String encryptString(String str, String encryType){
		MessageDigest messageDigest = null;
		String result = null; 
		try {
			messageDigest = MessageDigest.getInstance(encryType.toUpperCase());
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
			final byte[] bytes = messageDigest.digest();
			StringBuffer sb = new StringBuffer();
	        for (int i = 0; i < bytes.length; i++) {
	        	// toHexString drops leading zeros, so a byte such as 0x0A gives "a" and is padded
	        	// to "0a". This keeps the output length at twice the digest length.
	        	if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
	        		sb.append("0").append(Integer.toHexString(0xFF & bytes[i]));
	        	}else{
	        		sb.append(Integer.toHexString(0xFF & bytes[i]));
	        	}

	        }
	        return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}        
		
		return result;  
			
	}

	
    /**
     * Receives the broadcasts armed by scheduleNotification and reads the iconID, title, content
     * and url extras that it set.
     */
    public static class AlarmReceiver extends BroadcastReceiver{  
        @Override  
        public void onReceive(Context context, Intent intent){  
        	NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			int icon = (Integer) intent.getExtras().get("iconID");
			CharSequence title = (CharSequence) intent.getExtras().get("title");
			CharSequence text = (CharSequence) intent.getExtras().get("content");
			String url = (String) intent.getExtras().get("url");
			//获取应用中某个Activity的信息用于做通知的启动项
			Notification notification = new Notification();
			notification.icon = icon;
			Intent i = null;
			// With a url, tapping the notification opens it with ACTION_VIEW. Otherwise the intent
			// targets this app's launcher activity.
			if(url != null){
				i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			} else{
				i = new Intent();
				PackageManager packageManager = context.getPackageManager();
		        PackageInfo packageInfo = null;
				try {
					packageInfo = packageManager.getPackageInfo( context.getPackageName(), 0);
					Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			        mainIntent.setPackage(packageInfo.packageName);
			        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(mainIntent, 0);
			        
			        // Only the first launcher activity of the package is used.
			        ResolveInfo resInfo = resInfos.iterator().next();
			        if (resInfo != null) {
			            String packageName = resInfo.activityInfo.packageName;
			            String className = resInfo.activityInfo.name;
			            
			            i = new Intent(Intent.ACTION_MAIN);
			            i.addCategory(Intent.CATEGORY_LAUNCHER);
			            ComponentName cn = new ComponentName(packageName, className);
			            i.setComponent(cn);
			         }
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			// FLAG_UPDATE_CURRENT with request code 0 means each notification reuses one pending
			// intent, updated with the newest target.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, title, text, pendingIntent);
			// A fixed notification id of 1 means each new alarm replaces the notification already
			// shown, instead of stacking.
			nManager.notify(1, notification);
        }  
    }

      

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 40961) {
			SNSPlatformManager.onResume();
		} else if (msg.what == 40960) {
			SNSPlatformManager.onPause();
		} else if (msg.what == 40968) {
			SNSPlatformManager.onDestroy();
		}
		
		return false;
	}
	
	/**
	 * Holds the system alarm service from the last schedule or cancel call; it is fetched again
	 * each time.
	 */
	AlarmManager alarmManager = null;

    @Override
    public void shareToPlatform(String achievementId) {
        Log.d(LOG, "Upload achievementId:" + achievementId);

        Achievement data = new Achievement();
        data.setId(achievementId);
        try {
            getAdapter().unlockAchievement(data);
        } catch (FeatureNotSupportException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void purchaseItem(String name, String productId, int price,
                                     final BillingResultListener listener) {
        Billing data = new Billing();
        data.setType(1);
        data.setId(productId);
        data.k(price);
        try{
            getAdapter().purchase(data, new SNSPlatformAdapter.AsyncResultCallback<Billing>() {
    
                @Override
                public void onSuccess(Billing data) {
                    // Both the dispatcher message and the listener call are skipped when listener
                    // is null, so a null listener leaves no trace except log lines.
                    if(listener != null){
                        MessageDispatcher.sendMessage(47887, new String[]{"BillingSuccess", "id", data.getId()});
                        listener.onBillingSuccess(data.getId());
                    }
                }
    
                @Override
                public void onOption(Billing data) {
                    Log.d(LOG, "BillingResultListener:option");
                }
    
                @Override
                public void onFailure(String reason) {
                    if(listener != null){
                        Log.d(LOG, "BillingResultListener:" + reason);
                        MessageDispatcher.sendMessage(47887, new String[]{"BillingFail", "error", reason});
                        listener.onBillingFailed();
                    }
                }
            });
        }catch (FeatureNotSupportException e) {
            e.printStackTrace();
            if(listener != null){
                Log.d(LOG, "BillingResultListener:" + e);
                listener.onBillingCancel();
            }
        }
    }

    @Override
    public void reportAchievement(String name, String achievementId,
            int achievementCount) {
        // Reuses the purchase flow. The achievement id becomes the product id and the count
        // becomes the price, and no listener is passed.
        purchaseItem(name, achievementId, achievementCount, null);
    }


    @Override
    public String getUserId() {
        return getAdapter().getUserId();
    }

    @Override
    public String getAccessToken() {
        return getAdapter().getAccessToken();
    }


    @Override
    public void refreshToken() {
        getAdapter().refreshToken();
    }

    @Override
    public void showDashboard() {
        launch();
    }

    @Override
    public void sendMessage(String title, String message, String url) {
        // Posts the message as a notification immediately, once, under alarm request code 0.
        shareEvent(title, message, url, null, -1);
    }


    @Override
    public void shareToTarget(String content) {
        // Does not share anything directly; it only hands content to whatever handles dispatcher
        // code -2004318072.
        MessageDispatcher.sendMessage(-2004318072, content);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            launch();
        }
        
    }

    @Override
    public void scheduleNotification(String title,String content,String url, String timeStamp, long timeInterval,int notificationId) {
        long startTime = System.currentTimeMillis();
        if(timeStamp != null){
            SimpleDateFormat sdf;
            try{
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(timeStamp);
                startTime = date.getTime();
            } catch (ParseException e) {
                try {
                    // Example: "3-20:00:00" splits into day 3 and "20:00:00", meaning Wednesday at
                    // 20:00. Splitting on "-" keeps the time whole because the time contains no
                    // dash.
                    String[] temp = timeStamp.split("-");
                    int day = Integer.parseInt(temp[0]);
                    String hour = temp[1];
                    
                    // A weekly time that has already passed this week moves to the same slot next
                    // week, so an alarm is never set in the past by this form.
                    if (getThisWeekTime(day, hour)<= System.currentTimeMillis() ){
                        startTime = getNextWeekTime(day, hour);
                    } else {
                        startTime = getThisWeekTime(day, hour);
                    }
                } catch (Exception ee) {
                    Log.e("formateTimeStr", "Convert exception!");
                    throw new IllegalArgumentException();
                }
            }
        }
		
		Intent receiverIntent = new Intent(ApplicationManager.getActivity(), AlarmReceiver.class);
		receiverIntent.putExtra("iconID", ApplicationManager.getIconId());
		receiverIntent.putExtra("title", title);
		receiverIntent.putExtra("content", content);
		receiverIntent.putExtra("url", url);
		// notificationId is the request code, so each id has its own pending intent. Rescheduling
		// the same id replaces its extras. setShareFlags must be given this id to cancel it.
		PendingIntent p = PendingIntent.getBroadcast(ApplicationManager.getActivity(), notificationId, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager = (AlarmManager) ApplicationManager.getActivity().getSystemService(Context.ALARM_SERVICE);
		SimpleDateFormat   sdf=new   SimpleDateFormat();   
		Log.d(LOG, "starttime:" + startTime + " " + sdf.format(new Date(startTime)) + " timeInterval:" + timeInterval);
		if(timeInterval == -1){
		    alarmManager.set(AlarmManager.RTC_WAKEUP, startTime, p);
		}else{
		    // The interval is converted from seconds to the milliseconds AlarmManager expects. For
		    // example, 86400 repeats daily.
		    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, timeInterval * 1000, p);
		}
	}

    @Override
    public void setLaunchMode(int mode) {
        try {
            getAdapter().launch(mode);

        } catch (FeatureNotSupportException e) {
            e.printStackTrace();
        }   
    }

    @Override
    public void shareEvent(String title,String message,String url, String timeStamp, long timeInterval) {
        // Always uses notification id 0, so every shareEvent replaces the previous one and
        // setShareFlags(0) cancels it.
        scheduleNotification(title, message, url, timeStamp, timeInterval, 0);
    }
    
    @Override
    public void bindTarget(String content) throws NotSuchTargetException {
        // The current screen, if any, is stored in the media library so other apps can read it
        // through a content Uri. Where it cannot be stored, the text is shared alone.
        Bitmap screenshot = getScreenshot();
        // insertImage returns the new content Uri as a string, or null if it could not store the
        // image.
        String stored = screenshot != null ? MediaStore.Images.Media.insertImage(ApplicationManager.getActivity().getContentResolver(), 
                screenshot, null, null) : null;
        share(content, stored != null ? Uri.parse(stored) : null);

    }

    @Override
    public void unbindTarget(String content) throws NotSuchTargetException {
        // Shares text only. In the filtered path the intent still has image type, so only
        // image-send apps are offered.
        share(content, null);
    }

    @Override
    public void setShareFlags(int shareFlag) {
        alarmManager = (AlarmManager) ApplicationManager.getActivity().getSystemService(Context.ALARM_SERVICE);
        Intent receiverIntent = new Intent(ApplicationManager.getActivity(), AlarmReceiver.class);
        PendingIntent p = PendingIntent.getBroadcast(ApplicationManager.getActivity(), shareFlag, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(p); 
    }

    @Override
    public void setPlatformFlags(int flag) {
        // Goes to the adapter only. The local share filter is set by setLoginMode instead.
        getAdapter().setPlatformFlags(flag);
        
    }

    @Override
    public void setLoginMode(int flag){
        // Replaces the share filter and rebuilds the package lookups at once, so the next share
        // call uses the new flags.
        this.platformFlags = flag;
        buildPlatformLists();
    }

    public Vector getRanking(int type) {
        return null;
    }

    public Vector getLeaderboardEntries(int arg0, int arg1, int arg2) {
        return null;
    }

    public Vector getUserList() {
        return null;
    }

    public Vector getFriendList(int arg0, int arg1) {
        return null;
    }

    public Vector getRankList() {
        return null;
    }
    
    /**
     * Same as getThisWeekTime but seven days later. It throws IllegalArgumentException if
     * timeString does not parse.
     */
    public long getNextWeekTime(int weekday, String timeString){
        
        int weekdayOffset = getWeekdayOffset();
        GregorianCalendar gc=new GregorianCalendar();
        // Only the date is shifted here. The time of day comes from timeString when the combined
        // text is parsed below.
        gc.add(Calendar.DATE, 7 + weekdayOffset + weekday- 1);
    
        
        Date d1=gc.getTime();
        SimpleDateFormat   sdf1=new   SimpleDateFormat("yyyy-MM-dd");   
        String defaultTime = sdf1.format(d1) + " " + timeString;
        long millions = 0;
        try {
            millions = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(defaultTime)
                    .getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        
        return millions;
    }
    
    /**
     * Returns the epoch millis of the given weekday in the current Monday-based week at timeString
     * ("HH:mm:ss"). It throws IllegalArgumentException if the combined text does not parse.
     */
    public long getThisWeekTime(int weekday, String timeString) {
            
        int weekdayOffset = getWeekdayOffset();
        GregorianCalendar gc=new GregorianCalendar();
        // Example: on a Wednesday the offset is -2, so weekday 1 adds -2 days and gives this
        // Monday. On a Sunday the offset is +1, so weekday 1 gives the next day.
        gc.add(Calendar.DATE, weekdayOffset + weekday - 1);
    
        
        Date d1=gc.getTime();
        SimpleDateFormat   sdf1=new   SimpleDateFormat("yyyy-MM-dd");   
        // Only the date part of the shifted calendar is kept, so the current clock time does not
        // leak into the result.
        String defaultTime = sdf1.format(d1)  + " " + timeString;
            long millions = 0;
            try {
                millions = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(defaultTime)  
                        .getTime();
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
            
            return millions;
    }

    /* (non-Javadoc)
	 * @see me.gall.verdandi.ISocial#incrementCounter(java.lang.String, int)
	 */
	@Override
    public void incrementCounter(String leadboardId, int score) {
        Log.d(LOG, "Upload score:" + score + " in leadboard:" + leadboardId);

        Score data = new Score();
        // The score is stored on the Score before the id is parsed, but nothing is submitted
        // unless parsing succeeds.
        data.fu(score);
        int id = 0;
        try{
            id = Integer.parseInt(leadboardId);
        }catch(Exception e){
            Log.e(LOG, "uploadScore()  leadboardId  转int出错"+e.getMessage());
            return;
        }
        data.fw(id);
        try {
            getAdapter().submitScore(data);
        } catch (FeatureNotSupportException e) {
            e.printStackTrace();
        }
    }

    public Vector getScoreList() {
        return null;
    }
    
    public Vector getMessageList() {
        return null;
    }

    public Vector getNoticeList() {
        return null;
    }

    @Override
    public void launch() {
        try {
            // Mode 0 is what showDashboard and the positive dialog button use; setLaunchMode
            // passes other modes.
            getAdapter().launch(0);
        } catch (FeatureNotSupportException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openUrl(String url, String targetPackage) throws NotSuchTargetException {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (targetPackage != null) {
            //只使用包名中含有指定名字的第一个客户端
            boolean found = false;
            Iterator<ResolveInfo> iterator = ApplicationManager.getActivity().getPackageManager()
                    .queryIntentActivities(intent, 0).iterator();
            while (iterator.hasNext()) {
                ActivityInfo activity = iterator.next().activityInfo;
                if (activity.packageName.toLowerCase().contains(targetPackage)) {
                    intent.setPackage(activity.packageName);
                    found = true;
                    break;
                }
            }
            if (!found) {
                // Thrown before any activity starts, so nothing is opened when the named client is
                // absent.
                throw new NotSuchTargetException("找不到目标客户端" + targetPackage);
            }
        }
        ApplicationManager.getActivity().startActivity(intent);
    }

    public Vector getAchievementList() {
        return null;
    }

    public boolean isSupported(int game) {
        return false;
    }
    
    public Vector getPhotoList() {
        return null;
    }

    public Vector getBillingList() {
        return null;
    }

}
