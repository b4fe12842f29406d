/*
 * Sends HTTP requests from a fixed pool of five and runs each one on its own thread. obtain pops a
 * request and sets its type and scene; run() marks the scene, fetches the server address through a
 * type 32 request when none is known yet, then builds the request, reads the response and sends
 * the result to handleSuccess or handleFailure. Form bodies begin with an id field and go out as
 * UTF-8 in a POST; types 8 and 32 use GET. When the scene is blocking, both handlers wait on the
 * scene's monitor before acting. reset() runs at the end of every path in run() and returns the
 * request to the pool.
 */
package me.gall.battle;

import com.game.lib.net.Connector;
import com.game.lib.net.HttpConnection;
import com.game.savedata.SaveData;
import com.a.a.ui.Image;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class ServerRequest implements Runnable, Listener {
   static Image loadingResource;
   static TileLayer loadingDisplay;
   static ServerRequest[] pool;
   static final int POOL_SIZE = 5;
   /**
    * Top free slot, starting at 4 for five requests; obtain pops and reset pushes, both under the
    * class lock. With no free request the index is -1 and obtain throws.
    */
   static int poolIndex = 4;
   HttpConnection connection;
   int responseCode;
   String responseBody;
   Event scene;
   int requestType;

   /**
    * Static synchronized, so it holds the same class lock that reset() takes when pushing back.
    */
   static synchronized ServerRequest obtain(int requestType, Event scene) {
      ServerRequest request = pool[poolIndex];
      request.requestType = requestType;
      request.scene = scene;
      --poolIndex;
      return request;
   }

   static void initPool() {
      // If the image fails to load, the exception is ignored and the loading layer is not built,
      // but the pool is still filled.
      try {
         loadingResource = Image.createImage("/loading");
         loadingDisplay = new TileLayer(7, 7, 0, loadingResource, true);
         loadingDisplay.setPosition(160, 240);
      } catch (IOException e) {
         ;
      }

      // poolIndex is not reset here, so it keeps its value from before.
      pool = new ServerRequest[POOL_SIZE];
      for(int i = 0; i < POOL_SIZE; ++i) {
         pool[i] = new ServerRequest();
      }

   }

   // Closes the connection and hands this request back to the pool.
   void reset() {
      this.requestType = -1;

      try {
         if(this.connection != null) {
            this.connection.close();
            this.connection = null;
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.responseCode = 0;
      this.responseBody = null;
      this.scene = null;
      // The request goes back into the slot the index moves up to.
      synchronized(ServerRequest.class) {
         pool[++poolIndex] = this;
      }
   }

   void buildRequest() throws IOException {
      StringBuffer sb = new StringBuffer();
      String requestBody = "";
      String url = "";
      // Only types 17, 29, 30, 32 and 33 set a body and url here; any other type keeps both empty.
      switch (requestType) {
         case 17:
            requestBody = "";
            requestBody = requestBody + "id=" + 122;
            requestBody = requestBody + "&pd=" + GameState.deviceId;
            requestBody = requestBody + "&obj=" + JsonParser.encodeUnitArray(GameState.roles);
            sb.delete(0, sb.length());
            int i;
            // Before the first visit the names come from Channel.friends; afterwards only friend
            // requests with marked set are sent.
            if(!GameState.firstVisit) {
               for(i = 0; i < Channel.friends.size(); ++i) {
                  sb.append(((Channel) Channel.friends.elementAt(i)).name + ",");
               }
            } else {
               for(i = 0; i < GameState.friendRequests.length; ++i) {
                  if(GameState.friendRequests[i].marked) {
                     sb.append(GameState.friendRequests[i].name + ",");
                  }
               }
            }

            // Drops the trailing comma, so "a,b," becomes "a,b". If no name was appended, the
            // list is empty.
            if(sb.length() > 0) {
               sb.deleteCharAt(sb.length() - 1);
            }
            requestBody = requestBody + "&cid=" + sb;
            url = GameState.serverUrl;
            break;
         case 29:
            requestBody = "";
            requestBody = requestBody + "id=" + 180;
            requestBody = requestBody + "&pd=" + GameState.deviceId;
            requestBody = requestBody + "&ver=" + GameState.gameVersion;
            url = GameState.serverUrl;
            break;
         case 30:
            requestBody = "";
            requestBody = requestBody + "id=" + 181;
            requestBody = requestBody + "&pd=" + GameState.deviceId;
            requestBody = requestBody + "&cid=" + GameState.pendingMsgId;
            requestBody = requestBody + "&con=" + GameState.pendingMsgText;
            url = GameState.serverUrl;
            break;
         case 33:
            requestBody = "";
            requestBody = requestBody + "id=" + 101;
            requestBody = requestBody + "&pd=" + GameState.deviceId;
            requestBody = requestBody + "&obj=" + JsonParser.encodeUnitArray(GameState.roles);
            // The timestamp is in whole seconds, so 1700000000123 ms is sent as 1700000000.
            requestBody = requestBody + "&tid=" + Long.toString(System.currentTimeMillis() / 1000L);
            url = GameState.serverUrl;
            break;
         case 32:
            TextResources resources = new TextResources();
            resources.loadLines("/res");
            // Reads key "1" from the /res text, defaulting to a single space, and appends it to
            // the query; the body stays empty because this type uses GET.
            String param = resources.getString("1", " ");
            requestBody = "";
            url = "http://router-test.example/api/forward?pid=" + GameState.deviceId + "&app=xmj" + param;
      }

      this.connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
      switch (requestType) {
         case 8:
         case 32:
            this.connection.setRequestMethod("GET");
            break;
         default:
            this.connection.setRequestMethod("POST");
            // Every other type, including ones with an empty body, is sent as a POST with the body
            // as UTF-8 bytes.
            DataOutputStream out = this.connection.openDataOutputStream();
            out.write(requestBody.getBytes("UTF-8"));
            out.flush();
            out.close();
      }

   }

   void readResponse() throws IOException {
      this.responseCode = this.connection.getResponseCode();
      // Only 200 counts as success; any other code goes to handleFailure, while I/O exceptions
      // propagate to run().
      if(this.responseCode == 200) {
         GameState.statusMessage = this.connection.getResponseMessage();
         DataInputStream in = this.connection.openDataInputStream();
         this.responseBody = GameState.readString(in);
         in.close();
         this.handleSuccess();
      } else {
         this.handleFailure();
      }

   }

   void handleSuccess() {
      // With a blocking scene, parsing waits until the scene notifies this thread.
      if(this.scene != null && this.scene.blocking) {
         this.waitForScene();
      }

      switch (this.requestType) {
         case 1:
            JsonParser.parseJsonDispatch(this.responseBody, 0);
            GameState.afterInitialResponse();
            break;
         case 2:
            JsonParser.parseJsonDispatch(this.responseBody, 0);
            break;
         case 3:
            JsonParser.parseJsonDispatch(this.responseBody, 0);
            break;
         case 4:
            JsonParser.parseJsonDispatch(this.responseBody, 0);
            break;
         case 5:
            JsonParser.parseJsonDispatch(this.responseBody, 0);
            break;
         case 6:
            JsonParser.parseJsonDispatch(this.responseBody, 0);
            break;
         case 7:
            JsonParser.parseJsonDispatch(this.responseBody, 0);
            break;
         case 8:
            JsonParser.parseJsonDispatch(this.responseBody, 0);
            break;
         case 9:
            JsonParser.parseJsonDispatch(this.responseBody, 0);
            GameState.applyServerData();
            GameState.refreshServerData();
            GameState.finishServerData();
            break;
         case 10:
         case 11:
            // An empty object is replaced by GameState.defaultResponse, called with 0 for type 10 and
            // 1 for type 11.
            if(this.responseBody.equals("{}")) {
               this.responseBody = GameState.defaultResponse(this.requestType - 10, this.requestType);
            }

            JsonParser.parseJsonDispatch(this.responseBody, 0);
            break;
         case 14:
            JsonParser.parseJsonDispatch(this.responseBody, 0);
            break;
         case 17:
            // The response is parsed only when it is not an empty object and the first visit has
            // already happened; the first success then sets firstVisit and saves save section 1,
            // so later uploads send marked friend requests.
            if(!this.responseBody.equals("{}") && GameState.firstVisit) {
               JsonParser.parseJsonDispatch(this.responseBody, 0);
               GameState.applyServerData();
               GameState.refreshServerData();
               GameState.finishServerData();
            }

            if(!GameState.firstVisit) {
               GameState.firstVisit = true;
               SaveData.syncSection(true, 1);
            }
            break;
         case 18:
            JsonParser.parseJsonDispatch(this.responseBody, 0);
            break;
         case 19:
            if(!this.responseBody.equals("{}")) {
               JsonParser.parseJsonDispatch(this.responseBody, 0);
            }
            break;
         case 20:
         case 31:
            JsonParser.parseJsonDispatch(this.responseBody, 0);
            break;
         case 29:
            JsonParser.parseJsonDispatch(this.responseBody, 0);
            break;
         case 32:
            JsonParser.parseJsonDispatch(this.responseBody, 0);
            break;
         case 30:
            // Only for message id 2000: removes one unit of the item at that index, saves section
            // 8, clears the message buffer and sets the scene record's status to -1, so the scene
            // must not be null.
            if(2000 == GameState.pendingMsgId) {
               GameState.addItem(GameState.indexOf(830150, GameState.itemTable, 33), -1);
               SaveData.syncSection(true, 8);
               GameState.messageBuffer = new StringBuffer();
               this.scene.record.status = -1;
            }
      }

   }

   void handleFailure() {
      // A failed key lookup falls back to the default server address.
      if(this.requestType == 32 && (GameState.serverUrl == null || !GameState.serverUrl.equals("http://game-server.example/rpg1.shtml")) && GameState.canLoad) {
         GameState.serverUrl = "http://game-server.example/rpg1.shtml";
      }

      // Failure is shown only through the scene; with no scene nothing is posted.
      if(this.scene != null) {
         if(this.scene.blocking) {
            this.waitForScene();
         }

         this.scene.post(118, 5108);
         this.scene.attach(-1, GameState.buttonSprites[0], GameState.buttonSprites[1]);
      }

   }

   // Blocks this thread until the scene notifies it.
   void waitForScene() {
      // wait() needs the scene's monitor; waitState is set while holding it, and an interrupt ends
      // the wait without any error.
      synchronized(this.scene) {
         try {
            this.scene.waitState = 1;
            this.scene.wait();
         } catch (InterruptedException e) {
            ;
         }

      }
   }

   @Override
   public void run() {
      if(this.scene != null) {
         // The scene is marked with status 119 and refreshed before any network work starts.
         this.scene.setStatus(119);
         this.scene.refresh();
      }

      // With loading disabled, the request fails at once without opening a connection.
      if(!GameState.canLoad) {
         this.handleFailure();
         this.reset();
      } else {
         // Fetch the server address first if it is not known yet.
         if(GameState.serverUrl == null && this.requestType != 32) {
            // Type 32 is excluded so a server lookup does not start another lookup. serverUrl is
            // checked again as soon as startTask returns; if it is still null, the request fails
            // and goes back to the pool.
            GameState.startTask(32, null, true);
            if(GameState.serverUrl == null) {
               this.handleFailure();
               this.reset();
               return;
            }
         }

         // Exceptions from parsing inside handleSuccess also land here, so a 200 response can
         // still end in handleFailure; the finally returns the request to the pool on every path.
         try {
            this.buildRequest();
            this.readResponse();
         } catch (Exception e) {
            e.printStackTrace();
            this.handleFailure();
         } finally {
            this.reset();
         }

      }
   }
}
