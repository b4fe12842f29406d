/*
 * Loads text resources into one Hashtable and looks strings up in it. loadLines creates the table
 * and stores each line after the first under a running line number. loadKeyValues adds key:value
 * lines to the same table, so it has to run after loadLines. getString returns the stored value or
 * a default, and clear empties the table and resets the counter.
 */
package me.gall.battle;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.enhance.MIDPHelper;

public class TextResources
{
  int lineIndex = 0;

  private Hashtable strings = null;

  /**
   * Reads bytes up to a line feed, drops CR and LF, and returns them as UTF-8 text. At end of
   * stream it returns null, so a last line with no line feed is lost. A line over 1024 bytes
   * throws inside and also returns null.
   */
  private static String readLine(InputStream in)
  {
    byte[] arrayOfByte = new byte[1024];
    int j = 0;
    try
    {
      int i;
      do
      {
        i = in.read();
        byte b = (byte)i;
        if ((b != 13) && (b != 10)) {
         	arrayOfByte[j] = b;
          j += 1;
        }

        if (i == 10) {
         	return new String(arrayOfByte, 0, j, "UTF-8");
        }
      }
      while (i != -1);
    }
    catch (Exception localException)
    {
    }
    return null;
  }

  /**
   * strings must already exist; before loadLines or after clear, this lookup throws.
   */
  public String getString(String key, String defaultValue)
  {
    String str = (String)strings.get(key);
    if (str != null)
    {
		return str;
    }
    return defaultValue;
  }

  static String substringAfterTo(String text, String marker)
  {
    // Returns the text after the first marker up to the next newline. It throws when there
    // is no newline after it.
    int i = text.indexOf(marker) + marker.length();
    int j = text.indexOf('\n', i);
    return text.substring(i, j);
  }

  static String readUtf8Resource(String path)
    throws IOException
  {
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    Class localClass = IMARPGAndroid.game.getClass();
    InputStream localInputStream = null;
    try
    {
      localInputStream = MIDPHelper.b(localClass, path);
      byte[] arrayOfByte = new byte[255];
      int i;
      // The bytes are decoded at the end, so a character that crosses two reads stays whole.
      while ((i = localInputStream.read(arrayOfByte)) > 0)
        localByteArrayOutputStream.write(arrayOfByte, 0, i);
    }
    finally
    {
      if (localInputStream != null)
        localInputStream.close();
    }

    return new String(localByteArrayOutputStream.toByteArray(), "UTF-8");
  }

  /**
   * Keys continue from the current lineIndex, which only clear resets. Any read error is swallowed
   * and keeps the lines read so far.
   */
  public void loadLines(String path)
    throws IOException
  {
	strings = new Hashtable();
	Class localClass = "".getClass();
    DataInputStream localDataInputStream = new DataInputStream(MIDPHelper.b(localClass, path));
    try
    {
      int i = 0;
      // 第一行被跳过，其余各行以行号为键保存
      String str = readLine(localDataInputStream);
      for (; (str = readLine(localDataInputStream)) != null; lineIndex += 1)
      {
        str = str.substring(i, str.length());
        strings.put("" + lineIndex, str);
      }
      localDataInputStream.close();
    }
    catch (Exception localException)
    {
    }

  }

  /**
   * Skips lines of two characters or fewer and lines starting with /. Splits the rest at the first
   * colon and trims both sides, so hp : 10 stores hp as 10. A repeated key replaces the earlier
   * one.
   */
  public void loadKeyValues(String path) throws IOException {
    DataInputStream dataInputStream = new DataInputStream(MIDPHelper.b("".getClass(), path));
    try {
      String str2;
      while ((str2 = readLine(dataInputStream)) != null) {
        if (str2.length() > 2) {
          if (str2.charAt(0) == '/') {
            continue;
          }
          int i = str2.indexOf(":");
          if (i != -1) {
            String str3 = str2.substring(0, i);
            String str4 = str2.substring(i + 1, str2.length());
            str3 = str3.trim();
            str4 = str4.trim();
            strings.put(str3, str4);
          }
        }
      }
      dataInputStream.close();
    } catch (Exception localException) {
    }
  }

  public void clear()
  {
    lineIndex = 0;
    if (strings != null)
    {
      strings.clear();
      strings = null;
    }
  }
}
