package me.gall.verdandi;

/**
 * API for Platform
 *
 */
public interface IApplication {
	
	/**
	 * Check if a/some App(s) installed on the Device or not
	 * @param packageName The name of the app package if it's Android
	 * @return <code>true</code> if the packageName installed, otherwise <code>false</code> 
	 */
	public boolean isAppInstalled(String packageName);
	
	/**
	 * Check if a/some App(s) running on the Device or not
	 * @param keyword The name of the app process
	 * @return <code>true</code> if the packageName running, otherwise <code>false</code> 
	 */
	public boolean isAppEnabled(String keyword);
	
	/**
	 * Get Platform name
	 */
	public String getPlatformName();
	
	/**
	 * Identity of the running package. On Android, the version code is the integer version and the
	 * version name is the display string.
	 */
	public String getPackageName();
	public int getVersionCode();
	public String getVersionName();
}
