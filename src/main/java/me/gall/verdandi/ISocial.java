package me.gall.verdandi;

public interface ISocial {
	
	/**
	 * Share targets are bit flags that can be OR-ed for setShareFlags. ALL is bit 0, not the union
	 * of the other flags.
	 */
	public static final int SHARE_TARGET_ALL = 1;
	public static final int SHARE_TARGET_SINA = 1 << 1;
	public static final int SHARE_TARGET_UC = 1 << 2;
	public static final int SHARE_TARGET_WEIXIN = 1 << 3;
	public static final int SHARE_TARGET_TENCENT = 1 << 4;      // WEIBO
	public static final int SHARE_TARGET_RENREN = 1 << 5;
	public static final int SHARE_TARGET_KAIXIN = 1 << 6;
	public static final int SHARE_TARGET_FACEBOOK = 1 << 7;
	public static final int SHARE_TARGET_TWITTER = 1 << 8;
	public static final int SHARE_TARGET_GOOGLEPLUS = 1 << 9;

	/**
	 * Launch modes passed to setLaunchMode.
	 */
	public static final int CMCC_LAUNCH_GAMECOMMUNITY = 0;
	public static final int CMCC_LAUNCH_GAMERECOMMEND = 1;

	/**
	 * Repeat intervals in seconds, e.g. 86400 = 24 × 3600. NEVER (-1) disables repeating.
	 */
	public static final long NEVER = -1L;
	public static final long EVERYHOUR = 3600L;
	public static final long EVERYDAY = 86400L;
	public static final long EVERYWEEK = 604800L;
	
	/**
	 * Share.
	 * 
	 * @param msg
	 * @param format
	 */
	public abstract void shareEvent(String msg, String format, String extra, String link, long eventTime);
	
    /**
     * repeatFrequency is an int while the interval constants are long, so callers must cast them.
     */
    public abstract void scheduleNotification (String title, String author, String content, String iconFileName, long scheduledTime, int repeatFrequency);
	
    /**
     * Purchase an item. The outcome is reported to the callback.
     */
	public abstract void purchaseItem(String billingIndex, String userKey, int status, BillingResultListener callback);
	
    /**
     * Throws NotSuchTargetException when no installed app named by targetPackage opens url.
     */
    public abstract void openUrl(String url, String targetPackage) throws NotSuchTargetException;
    
	public abstract void setLaunchMode(int status);
	
	public abstract void setShareFlags(int status);
	
	public abstract void setPlatformFlags(int status);
	
	public abstract void setLoginMode(int status);

	public abstract void shareToTarget(String message);

	public abstract void shareToPlatform(String message);
	
	/**
	 * Build a binders, such as TENCENT, SINA, RENREN...etc. to do the sns login
	 * @param bundId
	 * @throws NotSuchTargetException
	 */
	public abstract void bindTarget(String bundId) throws NotSuchTargetException;
    
	public abstract void unbindTarget(String bundId) throws NotSuchTargetException;
	
	public abstract void reportAchievement(String achiName, String gameId, int delta);
	
    public abstract String encryptString(String text, String algorithm);
    
    /**
     * @return Account Id of current game 
     */
    public abstract String getUserId();
    
    /**
     * @return Account Token of current game
     */
    public abstract String getAccessToken();
	
    /**
     * Refresh the access token
     */
    public abstract void refreshToken();
    
    /**
     * Kick the activity to show user's dashboard.
     */
    public abstract void showDashboard();

	/**
	 * Adds point to the counter stored under key.
	 */
	public abstract void incrementCounter(final String key, final int point);

	public abstract void sendMessage(String title, String message, String url);

	/*
	 * Sub launcher
	 */
    public abstract void launch();

    public interface BillingResultListener {
        
        /**
         * When purchase success
         * 
         * @param purchaseResulut Composite information from the purchase
         */
        public void onBillingSuccess (String purchaseResulut);
        
        /**
         * When purchase canceld
         */
        public void onBillingCancel ();
        
        /**
         * When purchase failed
         */
        public void onBillingFailed ();

    }
    
}
