/*
 * Update workflow steps: checking, showing a dialog, downloading, installing, and a start call.
 */
package me.gall.verdandi;

/**
 * API to update
 *
 */
public interface IUpdate {
	
	public abstract boolean hasUpdate();
    public abstract void showUpdateDialog();
    public abstract void downloadUpdate();
    public abstract void installUpdate();
	public abstract void start();
    
}
