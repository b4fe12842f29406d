/*
 * Sends one HTTP request to the game server for a numbered request type and, when run on a thread,
 * reads the reply and hands it to the JSON parser and GameState. The constructor builds and sends
 * the request at once: sendRequest opens the connection, and buildQuery writes the type's fields
 * both as request properties and into a form string, which POST types send as the body. run then
 * calls readResponse only while pending is still true, and readResponse sets the succeeded and
 * finished flags that other code polls. The same type number picks the endpoint id in buildQuery
 * and the follow-up work in dispatch.
 */
package me.gall.battle;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import com.game.lib.net.Connector;
import com.game.lib.net.HttpConnection;

public class HttpRequestTask implements Runnable, Component {

   HttpConnection connection;
   /**
    * succeeded and finished turn true only after a non-empty 200 reply has been dispatched; each
    * failure path in connect and readResponse resets both to false.
    */
   boolean succeeded = false;
   /**
    * volatile makes the worker thread's write visible to threads that poll isFinished.
    */
   volatile boolean finished = false;
   /**
    * Gate for run: true from the constructor until the request fails, the reply is handled, or
    * close is called.
    */
   boolean pending = false;
   /**
    * Set once sendRequest has opened the connection and, for POST types, written the body.
    */
   boolean requested = false;
   /**
    * Only request type 3 uses slot, as an offset in the record number passed to buildRecords.
    */
   int slot = -1;
   int type;
   /**
    * Stays -1 until readResponse gets a status code from the server.
    */
   int responseCode = -1;
   Thread worker = null;
   String response;
   String passCode;
   String channelId;

   /**
    * The request goes out during construction, so passCode, slot and type must be set before
    * connect runs. If sending fails, connect sets pending back to false, so run reads nothing.
    */
   public HttpRequestTask(int type, int slot) {
      this.passCode = GameState.deviceId;
      this.slot = slot;
      this.type = type;
      this.setPending(true);
      this.connect();
   }

   /**
    * Feeds the reply body to the JSON parser for most types, and some types add GameState steps
    * afterwards; types 12, 13, 15, 16, 21 to 28, 30 and any unlisted number are ignored. A literal
    * "null" body sets GameState.emptyResponse for every type before the switch runs.
    */
   private void dispatch(int type, String data) {
      if(data.equals("null")) {
         GameState.emptyResponse = true;
      }

      switch(type) {
      case 1:
         JsonParser.parseJsonDispatch(data, 0);
         // Type 1 also calls GameState.afterInitialResponse once the parse has run.
         GameState.afterInitialResponse();
         break;
      case 2:
         JsonParser.parseJsonDispatch(data, 0);
         break;
      case 3:
         JsonParser.parseJsonDispatch(data, 0);
         break;
      case 4:
         JsonParser.parseJsonDispatch(data, 0);
         break;
      case 5:
         JsonParser.parseJsonDispatch(data, 0);
         break;
      case 6:
         JsonParser.parseJsonDispatch(data, 0);
         break;
      case 7:
         JsonParser.parseJsonDispatch(data, 0);
         break;
      case 8:
         JsonParser.parseJsonDispatch(data, 0);
         break;
      case 9:
         JsonParser.parseJsonDispatch(data, 0);
         // These three calls run in this fixed order after parsing, the same sequence that type 17
         // uses.
         GameState.applyServerData();
         GameState.refreshServerData();
         GameState.finishServerData();
         break;
      case 10:
      case 11:
         // empty or malformed replies fall back to the default response for this request
         if(!data.equals("{}") && !data.equals("null")) {
            if(!data.startsWith("{")) {
               // type - 10 maps type 10 to 0 and type 11 to 1 as the first argument.
               data = GameState.defaultResponse(type - 10, type);
            }
         } else {
            data = GameState.defaultResponse(type - 10, type);
         }

         JsonParser.parseJsonDispatch(data, 0);
      // There is no break above, so types 10 and 11 fall through to this empty group and leave the
      // switch here.
      case 12:
      case 13:
      default:
         break;
      case 14:
         JsonParser.parseJsonDispatch(data, 0);
         break;
      case 15:
      case 16:
         break;
      case 17:
         // An empty object skips both the parse and the three GameState updates.
         if(!data.equals("{}")) {
            JsonParser.parseJsonDispatch(data, 0);
            GameState.applyServerData();
            GameState.refreshServerData();
            GameState.finishServerData();
         }
         break;
      case 18:
         JsonParser.parseJsonDispatch(data, 0);
         break;
      case 19:
         if(!data.equals("{}")) {
            JsonParser.parseJsonDispatch(data, 0);
         }
         break;
      case 20:
      // Type 31 sends the same endpoint id as type 20 in buildQuery and is parsed the same way.
      case 31:
         JsonParser.parseJsonDispatch(data, 0);
         break;
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
      case 28:
         break;
      case 29:
         JsonParser.parseJsonDispatch(data, 0);
         break;
      case 30:
      }

   }

   /**
    * Type 8 is a GET to a fixed version address with the query in the URL; every other type is a
    * POST to GameState.serverUrl with the query written as a UTF-8 body.
    */
   private void sendRequest(int type) throws IOException {
      String query = "";
      String url;
      switch(type) {
      case 8:
         // buildQuery runs here before Connector.open, while connection is still null, so its type
         // 8 branch must not touch connection.
         query = "?" + this.buildQuery(type);
         url = "http://version.game.example/gameVersion.shtml" + query;
         break;
      default:
         url = GameState.serverUrl;
      }

      // The cast throws ClassCastException when the URL yields a connection that is not HTTP;
      // connect turns that into IllegalArgumentException.
      this.connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
      switch(type) {
      case 8:
         this.connection.setRequestMethod("GET");
         break;
      default:
         this.connection.setRequestMethod("POST");
         query = this.buildQuery(type);
         DataOutputStream dos = this.connection.openDataOutputStream();
         dos.write(query.getBytes("UTF-8"));
         dos.flush();
      }

      this.requested = true;
   }

   /**
    * Returns the form-encoded fields for a type, starting with id and usually adding pd, obj and
    * tid. For every type except 8, each field is also set as a request property, which needs the
    * connection to be open. Types 12, 13 and 22 to 30 add nothing and return an empty string.
    */
   private String buildQuery(int type) {
      String query = "";
      String obj;
      String tid;
      switch(type) {
      case 1:
         // Type 1 fixes the channel id to 1 instead of deriving it from the selection.
         this.channelId = "1";
         this.connection.setRequestProperty("id=", "152");
         query += "id=" + "152";
         this.connection.setRequestProperty("pd=", this.passCode);
         query += "&pd=" + this.passCode;
         this.connection.setRequestProperty("cid=", this.channelId);
         query += "&cid=" + this.channelId;
         break;
      case 2:
         this.connection.setRequestProperty("id=", "101");
         query += "id=" + "101";
         this.connection.setRequestProperty("pd=", this.passCode);
         query += "&pd=" + this.passCode;
         obj = JsonParser.encodeUnitArray(GameState.roles);
         this.connection.setRequestProperty("obj=", obj);
         query += "&obj=" + obj;
         break;
      case 3:
         this.connection.setRequestProperty("id=", "103");
         query += "id=" + "103";
         this.connection.setRequestProperty("pd=", this.passCode);
         query += "&pd=" + this.passCode;
         obj = JsonParser.encodeUnitArray(GameState.roles);
         this.connection.setRequestProperty("obj=", obj);
         query += "&obj=" + obj;
         // When stats[64] is not 'P', the record number is stats[64] plus slot, so 5 with slot 2
         // gives 7; when it equals 'P' (80), the slot is ignored and 80 is passed.
         String obj1 = JsonParser.encodeUnitArray(GameState.buildRecords((byte)3, GameState.roles[0].stats[64] != 'P'?GameState.roles[0].stats[64] + this.slot:80));
         this.connection.setRequestProperty("obj1=", obj1);
         query += "&obj1=" + obj1;
         // tid is the current time in whole seconds, so 12345678 ms becomes "12345".
         tid = Long.toString(System.currentTimeMillis() / 1000L);
         this.connection.setRequestProperty("tid=", tid);
         query += "&tid=" + tid;
         break;
      case 4:
         this.connection.setRequestProperty("id=", "160");
         query += "id=" + "160";
         this.connection.setRequestProperty("pd=", this.passCode);
         query += "&pd=" + this.passCode;
         break;
      case 5:
         // selectedIndex starts at zero while cid starts at one, so index 0 sends "1".
         this.channelId = String.valueOf(GameState.selectedIndex + 1);
         this.connection.setRequestProperty("id=", "161");
         query += "id=" + "161";
         this.connection.setRequestProperty("pd=", this.passCode);
         query += "&pd=" + this.passCode;
         this.connection.setRequestProperty("cid=", this.channelId);
         query += "&cid=" + this.channelId;
         obj = JsonParser.encodeUnitArray(GameState.roles);
         this.connection.setRequestProperty("obj=", obj);
         query += "&obj=" + obj;
         tid = Long.toString(System.currentTimeMillis() / 1000L);
         this.connection.setRequestProperty("tid=", tid);
         query += "&tid=" + tid;
         break;
      case 6:
         this.channelId = String.valueOf(GameState.selectedIndex + 1);
         this.connection.setRequestProperty("id=", "151");
         query += "id=" + "151";
         this.connection.setRequestProperty("pd=", this.passCode);
         query += "&pd=" + this.passCode;
         this.connection.setRequestProperty("cid=", this.channelId);
         query += "&cid=" + this.channelId;
         obj = JsonParser.encodeUnitArray(GameState.roles);
         this.connection.setRequestProperty("obj=", obj);
         query += "&obj=" + obj;
         tid = Long.toString(System.currentTimeMillis() / 1000L);
         this.connection.setRequestProperty("tid=", tid);
         query += "&tid=" + tid;
         break;
      case 7:
         // Type 7 sends no pd, only id and the channel code from GameState.
         this.channelId = GameState.channelCode;
         this.connection.setRequestProperty("id=", "199");
         query += "id=" + "199";
         this.connection.setRequestProperty("cid=", this.channelId);
         query += "&cid=" + this.channelId;
         break;
      case 8:
         // No connection exists yet for type 8, so these fields go into the URL only.
         query += "g=" + "101";
         query += "&c=" + "1";
         break;
      case 9:
         this.channelId = String.valueOf(GameState.selectedIndex + 1);
         this.connection.setRequestProperty("id=", "108");
         query += "id=" + "108";
         this.connection.setRequestProperty("pd=", this.passCode);
         query += "&pd=" + this.passCode;
         this.connection.setRequestProperty("cid=", this.channelId);
         query += "&cid=" + this.channelId;
         obj = JsonParser.encodeUnitArray(GameState.roles);
         this.connection.setRequestProperty("obj=", obj);
         query += "&obj=" + obj;
         tid = Long.toString(System.currentTimeMillis() / 1000L);
         this.connection.setRequestProperty("tid=", tid);
         query += "&tid=" + tid;
         break;
      case 10:
         this.connection.setRequestProperty("id=", "111");
         query += "id=" + "111";
         this.connection.setRequestProperty("pd=", this.passCode);
         query += "&pd=" + this.passCode;
         obj = JsonParser.encodeUnitArray(GameState.roles);
         this.connection.setRequestProperty("obj=", obj);
         query += "&obj=" + obj;
         tid = Long.toString(System.currentTimeMillis() / 1000L);
         this.connection.setRequestProperty("tid=", tid);
         query += "&tid=" + tid;
         break;
      case 11:
         this.connection.setRequestProperty("id=", "112");
         query += "id=" + "112";
         this.connection.setRequestProperty("pd=", this.passCode);
         query += "&pd=" + this.passCode;
         obj = JsonParser.encodeUnitArray(GameState.roles);
         this.connection.setRequestProperty("obj=", obj);
         query += "&obj=" + obj;
         tid = Long.toString(System.currentTimeMillis() / 1000L);
         this.connection.setRequestProperty("tid=", tid);
         query += "&tid=" + tid;
         break;
      case 14:
         this.connection.setRequestProperty("id=", "120");
         query += "id=" + "120";
         this.connection.setRequestProperty("pd=", this.passCode);
         query += "&pd=" + this.passCode;
         obj = JsonParser.encodeUnitArray(GameState.roles);
         this.connection.setRequestProperty("obj=", obj);
         query += "&obj=" + obj;
         tid = Long.toString(System.currentTimeMillis() / 1000L);
         this.connection.setRequestProperty("tid=", tid);
         query += "&tid=" + tid;
         break;
      case 15:
         this.connection.setRequestProperty("id=", "121");
         query += "id=" + "121";
         this.connection.setRequestProperty("pd=", this.passCode);
         query += "&pd=" + this.passCode;
         obj = JsonParser.encodeUnitArray(GameState.roles);
         this.connection.setRequestProperty("obj=", obj);
         query += "&obj=" + obj;
         String categoryList = "";

         // The codes are joined with a trailing comma, which is then dropped. With no selected
         // channel the list is empty.
         for(int i = 0; i < GameState.friendCandidates.length; ++i) {
            if(GameState.friendCandidates[i].marked) {
               categoryList = categoryList + GameState.friendCandidates[i].name + ",";
            }
         }

         String categoryCid = categoryList.length() > 0 ? categoryList.substring(0, categoryList.length() - 1) : categoryList;
         this.connection.setRequestProperty("cid=", categoryCid);
         query += "&cid=" + categoryCid;
         tid = Long.toString(System.currentTimeMillis() / 1000L);
         this.connection.setRequestProperty("tid=", tid);
         query += "&tid=" + tid;
         break;
      case 16:
         this.connection.setRequestProperty("id=", "123");
         query += "id=" + "123";
         this.connection.setRequestProperty("pd=", this.passCode);
         query += "&pd=" + this.passCode;
         obj = JsonParser.encodeUnitArray(GameState.roles);
         this.connection.setRequestProperty("obj=", obj);
         query += "&obj=" + obj;
         String friendList = "";

         Enumeration channels;
         Channel channel;
         // The update clause appends after each element is read, so marked names a and b build
         // "a,b," before the trailing comma is stripped below.
         for(channels = Channel.friends.elements(); channels.hasMoreElements(); friendList = channel.marked?friendList + channel.name + ",":friendList) {
            channel = (Channel)channels.nextElement();
         }

         String friendCid = friendList.length() > 0 ? friendList.substring(0, friendList.length() - 1) : friendList;
         this.connection.setRequestProperty("cid=", friendCid);
         query += "&cid=" + friendCid;
         tid = Long.toString(System.currentTimeMillis() / 1000L);
         this.connection.setRequestProperty("tid=", tid);
         query += "&tid=" + tid;
         break;
      case 17:
         this.connection.setRequestProperty("id=", "122");
         query += "id=" + "122";
         this.connection.setRequestProperty("pd=", this.passCode);
         query += "&pd=" + this.passCode;
         obj = JsonParser.encodeUnitArray(GameState.roles);
         this.connection.setRequestProperty("obj=", obj);
         query += "&obj=" + obj;
         String levelList = "";

         // Uses the same marking pattern as type 15, over GameState.friendRequests.
         for(int k = 0; k < GameState.friendRequests.length; ++k) {
            if(GameState.friendRequests[k].marked) {
               levelList = levelList + GameState.friendRequests[k].name + ",";
            }
         }

         String levelCid = levelList.length() > 0 ? levelList.substring(0, levelList.length() - 1) : levelList;
         this.connection.setRequestProperty("cid=", levelCid);
         query += "&cid=" + levelCid;
         tid = Long.toString(System.currentTimeMillis() / 1000L);
         this.connection.setRequestProperty("tid=", tid);
         query += "&tid=" + tid;
         break;
      case 18:
         this.connection.setRequestProperty("id=", "125");
         query += "id=" + "125";
         this.connection.setRequestProperty("pd=", this.passCode);
         query += "&pd=" + this.passCode;
         obj = JsonParser.encodeUnitArray(GameState.roles);
         this.connection.setRequestProperty("obj=", obj);
         query += "&obj=" + obj;
         tid = Long.toString(System.currentTimeMillis() / 1000L);
         this.connection.setRequestProperty("tid=", tid);
         query += "&tid=" + tid;
         break;
      case 19:
         this.connection.setRequestProperty("id=", "191");
         query += "id=" + "191";
         this.connection.setRequestProperty("pd=", this.passCode);
         query += "&pd=" + this.passCode;
         // cid here carries the target id from GameState, not a channel.
         this.connection.setRequestProperty("cid=", "" + GameState.targetId);
         query += "&cid=" + GameState.targetId;
         break;
      case 20:
         this.connection.setRequestProperty("id=", "104");
         query += "id=" + "104";
         this.connection.setRequestProperty("pd=", this.passCode);
         query += "&pd=" + this.passCode;
         obj = JsonParser.encodeUnitArray(GameState.roles);
         this.connection.setRequestProperty("obj=", obj);
         query += "&obj=" + obj;
         // Type 20 takes the current channel's name as cid, while type 31 sends the same endpoint
         // id with the text of GameState.selectedCodes instead.
         this.channelId = GameState.currentChannel.name;
         this.connection.setRequestProperty("cid=", this.channelId);
         query += "&cid=" + this.channelId;
         tid = Long.toString(System.currentTimeMillis() / 1000L);
         this.connection.setRequestProperty("tid=", tid);
         query += "&tid=" + tid;
         break;
      case 21:
         this.connection.setRequestProperty("id=", "171");
         query += "id=" + "171";
         this.connection.setRequestProperty("pd=", this.passCode);
         query += "&pd=" + this.passCode;
         break;
      case 31:
         this.connection.setRequestProperty("id=", "104");
         query += "id=" + "104";
         this.connection.setRequestProperty("pd=", this.passCode);
         query += "&pd=" + this.passCode;
         obj = JsonParser.encodeUnitArray(GameState.roles);
         this.connection.setRequestProperty("obj=", obj);
         query += "&obj=" + obj;
         this.channelId = GameState.selectedCodes.toString();
         this.connection.setRequestProperty("cid=", this.channelId);
         query += "&cid=" + this.channelId;
         tid = Long.toString(System.currentTimeMillis() / 1000L);
         this.connection.setRequestProperty("tid=", tid);
         query += "&tid=" + tid;
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      }

      return query;
   }

   /**
    * An IOException leaves pending, succeeded and finished all false and only prints a trace, so
    * the constructor returns normally; a ClassCastException instead leaves the constructor as
    * IllegalArgumentException.
    */
   private void connect() {
      try {
         this.sendRequest(this.type);
      } catch (IOException e) {
         this.setPending(false);
         this.succeeded = false;
         this.finished = false;

         try {
            throw new IOException("Not Connect" + e.getMessage());
         } catch (IOException wrapped) {
            wrapped.printStackTrace();
         }
      } catch (ClassCastException e) {
         this.pending = false;
         this.succeeded = false;
         this.finished = false;
         throw new IllegalArgumentException("Not an HTTP URL");
      }
   }

   /**
    * Reads the status code first, then reads and dispatches the body only for a 200 reply that is
    * non-empty.
    */
   private void readResponse() {
      try {
         this.responseCode = this.connection.getResponseCode();
         // In negated form: the body is read when the type is 4, 5, 8, 9 or 25, or when
         // GameState.session is missing, closed or not ready. Any other type with an open, ready
         // session changes no flags, so pending stays true.
         boolean shouldRead = !(this.type != 8 && this.type != 25 && this.type != 9 && this.type != 5 && this.type != 4 && GameState.session != null && GameState.session.isOpen() && GameState.session.isReady());
         if(shouldRead) {
            if(this.responseCode == 200) {
               GameState.statusMessage = this.connection.getResponseMessage();
               this.response = "";
               this.response = GameState.readString(this.connection.openDataInputStream());
               if(this.response != null && this.response.length() > 0) {
                  // dispatch runs before the flags change, so finished and succeeded turn true
                  // only after the parse and its GameState updates have returned.
                  this.dispatch(this.type, this.response);
                  this.setPending(false);
                  this.finished = true;
                  GameState.emptyResponse = false;
                  this.succeeded = true;
               } else {
                  // A 200 reply with an empty body counts as a failure and sets
                  // GameState.emptyResponse.
                  this.setPending(false);
                  this.succeeded = false;
                  this.finished = false;
                  GameState.emptyResponse = true;
               }
            } else {
               this.setPending(false);
               this.succeeded = false;
               this.finished = false;
               // Non-200 codes store a fixed failure message in GameState.statusMessage; the
               // IOException path below stores the same message.
               GameState.statusMessage = "失败";
            }

         }
      } catch (IOException e) {
         e.printStackTrace();
         this.setPending(false);
         this.succeeded = false;
         this.finished = false;
         GameState.statusMessage = "失败";
      }

   }

   public void setPending(boolean pending) {
      this.pending = pending;
   }

   /**
    * Returns the same value as isSucceeded.
    */
   public boolean isDone() {
      return this.succeeded;
   }

   /**
    * A second call skips the close because connection is already null.
    */
   public void close() throws IOException {
      this.setPending(false);
      if(this.connection != null) {
         this.connection.close();
         this.connection = null;
      }
   }

   public boolean isSucceeded() {
      return this.succeeded;
   }

   public boolean isFinished() {
      return this.finished;
   }

   /**
    * The thread runs the task stored in GameState.requestTasks under this type, which need not be
    * this object.
    */
   public void start() {
      this.worker = new Thread(GameState.requestTasks[this.type]);
      this.worker.start();
   }

   /**
    * After readResponse ends in success or failure, pending is false and later calls do nothing;
    * only when readResponse skips the body does pending stay true.
    */
   public void run() {
      if(this.pending) {
         this.readResponse();
      }

   }
}
