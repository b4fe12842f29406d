/*
 * Wraps a platform Mail as an AttachedMail. fromMail copies the mail's fields and then calls init,
 * which builds the display date and parses the attachment JSON into Reward objects; parseFailed
 * records an attachment that is not valid JSON.
 */
package me.gall.battle;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.gall.sgp.sdk.entity.app.Mail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachedMail extends Mail implements Listener {
   /**
    * Stays null when the attachment text is null or empty; otherwise it has one slot per JSON
    * array element, null where that element is not an object.
    */
   public Reward[] attachments;
   String dateText;
   boolean parseFailed;

   public static AttachedMail fromMail(Mail mail) {
      AttachedMail m = new AttachedMail();
      m.setAttachment(mail.getAttachment());
      m.setContent(mail.getContent());
      m.setFromId(mail.getFromId());
      m.setFromName(mail.getFromName());
      m.setId(mail.getId());
      m.setSendTime(mail.getSendTime());
      m.setStatus(mail.getStatus());
      m.setTitle(mail.getTitle());
      m.setToId(mail.getToId());
      m.setToName(mail.getToName());
      m.setType(mail.getType());
      m.init();
      return m;
   }

   public void init() {
      SimpleDateFormat format = new SimpleDateFormat("yy.MM.dd");
      // Needs a non-null send time; the pattern gives a two-digit year, month and day joined by
      // dots.
      this.dateText = format.format(new Date(this.getSendTime().longValue()));
      String attachment = this.getAttachment();
      if (attachment != null && attachment.length() > 0) {
         try {
            JSONArray json = new JSONArray(attachment);
            int size = json.length();
            this.attachments = new Reward[size];

            for(int i = 0; i < size; ++i) {
               JSONObject reward = json.optJSONObject(i);
               if (reward == null) {
                  this.attachments[i] = null;
               } else {
                  this.attachments[i] = new Reward();
                  this.attachments[i].load(reward);
               }
            }
         } catch (JSONException e) {
            e.printStackTrace();
            // Callers can test this flag instead of relying on the printed trace.
            this.parseFailed = true;
         }
      }

   }
}
