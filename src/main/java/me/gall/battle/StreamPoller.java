package me.gall.battle;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads one string from a stream on a background thread and feeds it to the JSON dispatcher
 * according to the type given in start.
 */
public class StreamPoller implements Runnable, Component {

   DataInputStream input;
   boolean running = false;
   boolean finished = false;
   String tag;
   int type;

   public StreamPoller() {
   }

   /**
    * Only types 1 to 5, 7, 9 and 20 parse the data; every other type, including unlisted ones, is
    * ignored.
    */
   private void dispatch(int type, String data) {
      switch(type) {
      case 1:
         JsonParser.parseJsonDispatch(data, 0);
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
      case 8:
      case 17:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      default:
         break;
      case 7:
         JsonParser.parseJsonDispatch(data, 0);
         break;
      case 9:
         JsonParser.parseJsonDispatch(data, 0);
         // Type 9 also applies, refreshes and finishes the server data after parsing, in that
         // order.
         GameState.applyServerData();
         GameState.refreshServerData();
         GameState.finishServerData();
         break;
      case 20:
         JsonParser.parseJsonDispatch(data, 0);
         break;
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 18:
      case 19:
      }

   }

   public void start(String tag, DataInputStream stream, int type) {
      this.input = stream;
      this.type = type;
      this.running = true;
      (new Thread(this)).start();
      this.tag = tag;
   }

   /**
    * On success the stream is closed and polling stops, so a poller reads at most one string; an
    * IOException stops polling and closes the stream as well.
    */
   public void readOnce() {
      try {
         String text;
         // A null string skips dispatch but still closes the stream and marks the poller finished.
         if((text = GameState.readString(this.input)) != null) {
            this.dispatch(this.type, text);
         }

         this.input.close();
         this.finished = true;
         this.running = false;
      } catch (IOException e) {
         this.running = false;
         e.printStackTrace();
         try {
            this.input.close();
         } catch (IOException closing) {
            ;
         }
      }

   }

   public boolean isRunning() {
      return this.running;
   }

   public void run() {
      while(this.running) {
         try {
            this.readOnce();
            Thread.sleep(1000L);
         } catch (Exception e) {
            e.getMessage();
         }
      }

   }
}
