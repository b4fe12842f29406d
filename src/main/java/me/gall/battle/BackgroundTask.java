/*
 * Runs a subclass's execute body on a worker thread; on an exception it prints it and keeps it in
 * the shared lastError, and if a screen is set and a retry is allowed, it posts to that screen and
 * attaches two button sprites before the loading screen is finished.
 */
package me.gall.battle;

public abstract class BackgroundTask implements Runnable, Component {
	public static Exception lastError;
    private LoadingScreen loadingScreen;
    private Screen screen;
    private RetryCheck retryCheck;

    public BackgroundTask(Screen s) {
        screen = s;
    }

    public BackgroundTask(Screen s, RetryCheck rc) {
        screen = s;
        retryCheck = rc;
    }

    public void setLoadingScreen(LoadingScreen ls) {
        this.loadingScreen = ls;
    }

    public abstract void execute() throws Exception;

    @Override
    public void run() {
        try
        {
            execute();
        }
        catch(Exception exception)
        {
        	exception.printStackTrace();
            
        	lastError = exception;
            boolean canRetry;
            if (retryCheck != null)
                canRetry = retryCheck.check();
            else
                canRetry = true;
            if (screen != null && canRetry)
            {
                screen.post(118, 5491);
                screen.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
            }
        }
        // This runs after both success and failure, and LoadingScreen.begin sets this field before
        // the task's thread starts.
        loadingScreen.finish();
    }
}
