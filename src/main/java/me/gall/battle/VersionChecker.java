/*
 * Runnable that, while enabled, resolves an update URL, passes it to the app's platformRequest and
 * keeps the boolean result in updateAvailable. When address is empty, the URL is read from the
 * /updateAddress resource, with a fixed fallback on failure. Once the request returns or throws
 * ConnectionNotFoundException, it disables itself, so later runs do nothing until
 * setEnabled(true).
 */
package me.gall.battle;

import java.io.DataInputStream;

import javax.microedition.enhance.MIDPHelper;

import com.game.lib.net.ConnectionNotFoundException;

public class VersionChecker implements Runnable, Component {
	    String address;//网址
	    String updateUrl;//更新网址
	    boolean updateAvailable;//是否可更新
		Thread worker = null;
		boolean enabled;

		public VersionChecker(String address, String updateUrl)
		  {
		    // Neither address nor updateUrl may be null. The checker starts enabled, with no
		    // update known.
		    this.address = new String(address);
		    this.updateUrl = new String(updateUrl);
		    updateAvailable = false;
		    setEnabled(true);
		  }

		public void setEnabled(boolean enabled)
		  {
		    this.enabled = enabled;
		  }

		public void disable()
		  {
		    setEnabled(false);
		  }

		public void startThread()
		  {
		    // The thread runs GameState.requestTasks[8], not this object directly.
		    worker = new Thread(GameState.requestTasks[8]);
		    worker.start();
		  }

		@Override
		public void run()
		  {
		    if (enabled)
		    {
		      if ((address == null) || (address.length() == 0))
		      {
		        try
		        {
		          DataInputStream in = new DataInputStream(
		        		  MIDPHelper.b("".getClass(),"/updateAddress"));
		          updateUrl = GameState.readString(in);
		          in.close();
		        }catch (Exception e)
		        {
		          updateUrl = "http://version.example/gameVersion.shtml"; /* 默认这个地址 */
		          e.printStackTrace();
		        }
		      }
		      try
		      {
		        updateAvailable = IMARPGAndroid.instance.platformRequest(updateUrl);
		        disable();
		      }
		      catch (ConnectionNotFoundException e)
		      {
		        e.printStackTrace();
		        updateAvailable = false;
		        disable();
		      }
		      try
		      {
		        // The pause comes after the request; an interrupt during it also clears
		        // updateAvailable.
		        Thread.sleep(100L);
		      }
		      catch (InterruptedException e)
		      {
		        e.printStackTrace();
		        updateAvailable = false;
		        disable();
		      }
		    }
		  }
}
