/*
 * A logging contract: info and error lines tagged by object and label, named events carrying key
 * and value arrays, and raw message sends.
 */
package me.gall.verdandi;

/**
 * API for Platform
 *
 */
public interface ILogger {
    
    public void logInfo(String object, String logLabel, String logString);
    
    public void logError(String object, String logLabel, String logString);
	
	public abstract void logEvent(String name, String[] keys, String[] values);

	public abstract void send(String msg);

}
