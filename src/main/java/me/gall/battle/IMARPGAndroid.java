/*
 * Entry point of the MIDlet. startApp opens the log on every call. On its first call it also fills
 * GameState's device id and record store, starts event tracking, and shows and starts the
 * GameState on its own thread. Later calls skip that setup because display and game are static and
 * stay set. pauseApp only raises GameState.paused, while destroyApp stops the platform, any
 * running service and the log.
 */
package me.gall.battle;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.microedition.midlet.MIDlet;

import app.core.AppDir;
import app.core.Logger;
import com.port.midp.io.FileSystem;
import com.port.midp.sys.Platform;
import com.a.a.ui.Display;
import com.game.savedata.CacheDatabase;
import me.gall.verdandi.APIBridge;
import me.gall.verdandi.APINotAvailableException;

public class IMARPGAndroid extends MIDlet implements Component
{
	static IMARPGAndroid instance;
    static Display display = null;
    static GameState game = null;
    public IMARPGAndroid() {
        instance = this;
    }

    @Override
    public void startApp()
    {
    	try
		{
			if (AppDir.isEnabled())
			{
		        // Two-digit year down to seconds, so each launch writes a separately named log.
		        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		        Enumeration<String> roots = FileSystem.listRoots();
		        String rootPath = "";
		        // the log file goes to the last listed root
		        while(roots.hasMoreElements())
		        {
		        	rootPath = roots.nextElement();
		        }
		        Logger.open("file:///" + rootPath + "xmj_" + sdf.format(new Date()) + ".log");
			}
			else
				Logger.open(null);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
    	
        if (display == null)
            display = Display.getDisplay(this);
        if (game == null) {
            // The device's id, then its hash as 10 digits: the number that ServerConnection.reconnect reads.
            try {
                GameState.deviceId = "" + APIBridge.getDevice().getDeviceId();
            } catch (APINotAvailableException e) {
                // The game cannot be set up without a device id, so the checked exception is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
            // Masking with 0xffffffffL turns the signed hash into 0..4294967295, which always fits
            // ten zero-padded digits; a hash of -1, for example, becomes 4294967295.
            GameState.deviceId += String.format("%010d", GameState.deviceId.hashCode() & 0xffffffffL);
            GameState.recordStore = new CacheDatabase();
            EventTracker.initLogger();
            game = new GameState();
            display.setCurrent(game);
            (new Thread(game)).start();
            GameState.started = true;
        }
    }

    @Override
    public void pauseApp()
    {
        GameState.paused = true;
    }

    @Override
    public void destroyApp(boolean unconditional)
    {
    	Platform.current.destroy();
    	if (GameState.service!=null)
    	{
    		GameState.service.stop();
    	}
    	try
	    {
			Logger.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
}
