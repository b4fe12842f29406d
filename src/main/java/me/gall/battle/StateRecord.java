/*
 * Holds one map's saved values and stores all of GameState's server record arrays as one text
 * record in a record store named GameState.storeName + "_SERVER". Saving builds a loose JSON-like
 * string, {c:[...]} with unquoted keys and single-quoted text, through serialize and
 * appendAllFields, and keeps it as the store's only record. Loading joins the stored records,
 * hands the text to JsonParser.parseJsonDispatch and then calls GameState's apply, refresh and
 * finish steps in that order. An exception inside either path's try block is recorded in
 * GameState.lastError and lastErrorMessage, and the store is then deleted when possible.
 */
package me.gall.battle;

import com.mobile.compat.rms.RecordStore;
import com.mobile.compat.rms.RecordStoreException;
import com.mobile.compat.rms.RecordStoreFullException;
import com.mobile.compat.rms.RecordStoreNotFoundException;

import java.io.UnsupportedEncodingException;

public class StateRecord
  implements Component
{
  /**
   * Opening and closing text of the saved string; the records of every array go between them.
   */
  static String jsonPrefix = "{c:[";
  static String jsonSuffix = "]}";
  /**
   * Per-record values that serialize writes under the keys gp, tp and ep.
   */
  int goldPoints = 0;
  int timePoints = 0;

  int experiencePoints = 0;
  /**
   * Item data written under im; serialize shows how the rows are grouped.
   */
  int[][] items = null;
  String title = null;
  String cityCode = null;


  /**
   * Writes key:'value', with a trailing comma. The value is not escaped, and a null value becomes
   * the text null.
   */
  private static String quotedField(String key, String value)
  {
    return key + ":'" + value + "',";
  }

  /**
   * With saveFlag true it saves, otherwise it loads; it returns 0 in every case. openRecordStore
   * is asked to create the store if it is missing. If opening throws, the error is ignored and
   * recordStore stays null.
   */
  public static int loadFromStore(boolean saveFlag)
  {
    String totalString = jsonPrefix;

    RecordStore recordStore = null;
    try {
        recordStore = RecordStore.openRecordStore(
          GameState.storeName + "_SERVER", true);
    } catch (Exception e) {

    }

    if(true == saveFlag ){//保存数据

        totalString = appendAllFields(totalString);
        try {
            byte[] bytes = totalString.getBytes("UTF-8");
            if(recordStore.getNumRecords() >= 1){//只存一条数据，已有记录时删除重建
                recordStore.closeRecordStore();
                RecordStore.deleteRecordStore(GameState.storeName+"_SERVER");
                recordStore = RecordStore.openRecordStore(GameState.storeName + "_SERVER", true);
            }
            recordStore.addRecord(bytes, 0, bytes.length);
            recordStore.closeRecordStore();
        }catch(Exception e){
        	
        	e.printStackTrace();
        	GameState.lastError = e;
        	    	
            GameState.lastErrorMessage="RMS_SERVER "+e.getMessage();
            // The store may still be open from above; it is closed first, so that the open and
            // close below leave it closed for the delete.
            try{ recordStore.closeRecordStore(); }catch(Exception el){}
            try{
                recordStore = RecordStore.openRecordStore(GameState.storeName + "_SERVER", true);
                if(recordStore !=null){//出错后关闭并删除记录库
                    recordStore.closeRecordStore();
                    try{
                        RecordStore.deleteRecordStore(GameState.storeName+"_SERVER");
                    }catch(Exception el){el.printStackTrace();}
                }
            }catch(RecordStoreFullException ie){ie.printStackTrace();}
              catch(RecordStoreNotFoundException se){se.printStackTrace();}
              catch(RecordStoreException noe){noe.printStackTrace();}
        }

    } else{//读取数据
        try {
            // The buffer starts as one zero byte. Reading joins every record after it, and the
            // trim below strips it again because it is below the space character. On an empty
            // store that single byte is stored, so the next load reads text that trims to empty
            // and skips parsing.
            byte[] resultByte = new byte[1];
            int currentNumber = recordStore.getNumRecords();
            if(currentNumber != 0){//已存有数据
	            // Record ids start at 1. Each save deletes and rebuilds the store, so normally
	            // only record 1 exists.
	            for (int i = 1; i <= currentNumber; i++) {
	                resultByte = concatBytes(resultByte, recordStore.getRecord(i));                
	            }
            }else{//如果没存数据 就存入 0
                recordStore.addRecord(resultByte, 0, resultByte.length);
            }
            recordStore.closeRecordStore();
            String jsonString = new String(resultByte, 0, resultByte.length, "UTF-8").trim();
            if(!jsonString.equals("")){
                // The three GameState calls run, in this order, only for non-empty text and only
                // after the parse returns.
                JsonParser.parseJsonDispatch(jsonString, 0);

            	GameState.applyServerData();

            	GameState.refreshServerData();

                GameState.finishServerData();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	GameState.lastError = e;
            GameState.lastErrorMessage="RMS_SERVER "+e.getMessage();
            // As in the save: a read error leaves the store open, so it is closed first.
            try{ recordStore.closeRecordStore(); }catch(Exception el){}
            try{
                recordStore = RecordStore.openRecordStore(GameState.storeName + "_SERVER", true);
                if(recordStore !=null){//出错后关闭并删除记录库
                    recordStore.closeRecordStore();
                    try {
                        RecordStore.deleteRecordStore(GameState.storeName+"_SERVER");
                    } catch (Exception el) {
                        el.printStackTrace();
                    }
                }
            }catch(RecordStoreFullException ie){ie.printStackTrace();}
              catch(RecordStoreNotFoundException se){se.printStackTrace();}
              catch(RecordStoreException noe){noe.printStackTrace();}
        }
    }
    return 0;
  }


  /**
   * Copies each row into a new array, so later writes to the copy do not reach source. source and
   * each of its rows must not be null.
   */
  static int[][] deepCopy(int[][] source)
  {
    int[][] newTargetInt = new int[source.length][];
    for (int k = 0; k<source.length; k++) {
        newTargetInt[k] = new int[source[k].length];
      for (int m = 0; m < source[k].length;m++)
        newTargetInt[k][m] = source[k][m];
    }
   return newTargetInt;
  }

  /**
   * Returns an empty string for a null or empty array. Each record becomes an object with md, te,
   * gp, tp, cc and ep, plus im when items is non-empty, and objects after the first are joined by
   * commas. A null element in the array throws.
   */
  public static String serialize(StateRecord[] records)
  {
	String str = "";
	if ((records != null) && (records.length > 0))
	{
		for (int i = 0; i < records.length; i++) {
			// text starts from the string built so far, so str ends up holding every object.
			String text = (0 < i ? str + ",{": str+"{");
			text += formatInt("md", records[i].mapId);
			text += quotedField("te",records[i].title);
			text += formatInt("gp", records[i].goldPoints);
			text += formatInt("tp", records[i].timePoints);
			text += quotedField("cc",records[i].cityCode);
			// ep is written without a helper, so it has no trailing comma; the optional im part
			// adds its own leading comma.
			text += "ep:" + records[i].experiencePoints;
			if ((records[i].items != null) && (records[i].items.length > 0)){
				text += ",im:[";
				//大于 1000 的值开启新的一组，其他正值结束该组
				for(int x=0;x<records[i].items.length;x++){
					for(int y=0;y<records[i].items[x].length;y++){
						// Example: items {{1001, 5}, {1002, 3}} gives ,im:[[1001,5],[1002,3]]. The
						// first group opens without a comma and later ones with one, while values
						// of 0 or less add nothing.
						text += records[i].items[x][y]>1000?
								(x>0?",["+records[i].items[x][y] : "["+records[i].items[x][y]) :
								(records[i].items[x][y]>0?","+records[i].items[x][y]+"]":"");
					}
				}
				text += "]";
			}
			text += "}";
			str = text;
		}
	}
	return str;
  }

  /**
   * Joins the two arrays through UTF-8, the charset the record is written in.
   */
  static byte[] concatBytes(byte[] dest, byte[] source) throws UnsupportedEncodingException
  {
    String sourceString = new String(dest, "UTF-8") + new String(source, "UTF-8");
    return sourceString.getBytes("UTF-8");
  }
	/**
	 * Both checks read the last character, so str must not be empty. loadFromStore passes text
	 * that begins with jsonPrefix.
	 */
	static boolean notEndsWithComma(String str){
		if(str.charAt(str.length()-1) == ','){
			return false;
		}else{
			return true;
		}
	}
	static boolean notEndsWithBracket(String str)
	{
		if(str.charAt(str.length()-1) == '['){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Appends the seventeen GameState.serverRecords arrays in order. A comma goes before a part
	 * only when that part is non-empty and the text does not already end in a comma or an opening
	 * bracket, so empty arrays leave no stray commas. Example: starting from {c:[ with arrays 1
	 * and 2 each holding one record, the result is {c:[{...},{...}]}.
	 */
	static String appendAllFields(String jsonPrefix){
		String str = jsonPrefix;

		        str = (notEndsWithComma(str) && notEndsWithBracket(str) ?  (serialize(GameState.serverRecords1).equals("")?str+serialize(GameState.serverRecords1) : str+ "," + serialize(GameState.serverRecords1)) : str + serialize(GameState.serverRecords1));

		        str = (notEndsWithComma(str) && notEndsWithBracket(str) ?  (serialize(GameState.serverRecords2).equals("")?str+serialize(GameState.serverRecords2) : str+ "," + serialize(GameState.serverRecords2)) : str + serialize(GameState.serverRecords2));

		        str = (notEndsWithComma(str) && notEndsWithBracket(str) ?  (serialize(GameState.serverRecords3).equals("")?str+serialize(GameState.serverRecords3) : str+ "," + serialize(GameState.serverRecords3)) : str + serialize(GameState.serverRecords3));

		        str = (notEndsWithComma(str) && notEndsWithBracket(str) ?  (serialize(GameState.serverRecords4).equals("")?str+serialize(GameState.serverRecords4) : str+ "," + serialize(GameState.serverRecords4)) : str + serialize(GameState.serverRecords4));

		        str = (notEndsWithComma(str) && notEndsWithBracket(str) ?  (serialize(GameState.serverRecords5).equals("")?str+serialize(GameState.serverRecords5) : str+ "," + serialize(GameState.serverRecords5)) : str + serialize(GameState.serverRecords5));

		        str = (notEndsWithComma(str) && notEndsWithBracket(str) ?  (serialize(GameState.serverRecords6).equals("")?str+serialize(GameState.serverRecords6) : str+ "," + serialize(GameState.serverRecords6)) : str + serialize(GameState.serverRecords6));

		        str = (notEndsWithComma(str) && notEndsWithBracket(str) ?  (serialize(GameState.serverRecords7).equals("")?str+serialize(GameState.serverRecords7) : str+ "," + serialize(GameState.serverRecords7)) : str + serialize(GameState.serverRecords7));

		        str = (notEndsWithComma(str) && notEndsWithBracket(str) ?  (serialize(GameState.serverRecords8).equals("")?str+serialize(GameState.serverRecords8) : str+ "," + serialize(GameState.serverRecords8)) : str + serialize(GameState.serverRecords8));

		        str = (notEndsWithComma(str) && notEndsWithBracket(str) ?  (serialize(GameState.serverRecords9).equals("")?str+serialize(GameState.serverRecords9) : str+ "," + serialize(GameState.serverRecords9)) : str + serialize(GameState.serverRecords9));

		        str = (notEndsWithComma(str) && notEndsWithBracket(str) ?  (serialize(GameState.serverRecords10).equals("")?str+serialize(GameState.serverRecords10) : str+ "," + serialize(GameState.serverRecords10)) : str + serialize(GameState.serverRecords10));

		        str = (notEndsWithComma(str) && notEndsWithBracket(str) ?  (serialize(GameState.serverRecords11).equals("")?str+serialize(GameState.serverRecords11) : str+ "," + serialize(GameState.serverRecords11)) : str + serialize(GameState.serverRecords11));

		        str = (notEndsWithComma(str) && notEndsWithBracket(str) ?  (serialize(GameState.serverRecords12).equals("")?str+serialize(GameState.serverRecords12) : str+ "," + serialize(GameState.serverRecords12)) : str + serialize(GameState.serverRecords12));

		        str = (notEndsWithComma(str) && notEndsWithBracket(str) ?  (serialize(GameState.serverRecords13).equals("")?str+serialize(GameState.serverRecords13) : str+ "," + serialize(GameState.serverRecords13)) : str + serialize(GameState.serverRecords13));

		        str = (notEndsWithComma(str) && notEndsWithBracket(str) ?  (serialize(GameState.serverRecords14).equals("")?str+serialize(GameState.serverRecords14) : str+ "," + serialize(GameState.serverRecords14)) : str + serialize(GameState.serverRecords14));

		        str = (notEndsWithComma(str) && notEndsWithBracket(str) ?  (serialize(GameState.serverRecords15).equals("")?str+serialize(GameState.serverRecords15) : str+ "," + serialize(GameState.serverRecords15)) : str + serialize(GameState.serverRecords15));

		        str = (notEndsWithComma(str) && notEndsWithBracket(str) ?  (serialize(GameState.serverRecords16).equals("")?str+serialize(GameState.serverRecords16) : str+ "," + serialize(GameState.serverRecords16)) : str + serialize(GameState.serverRecords16));

		        str = (notEndsWithComma(str) && notEndsWithBracket(str) ?  (serialize(GameState.serverRecords17).equals("")?str+serialize(GameState.serverRecords17) : str+ "," + serialize(GameState.serverRecords17)) : str + serialize(GameState.serverRecords17));

		return str+jsonSuffix;
	}

  /**
   * Writes key:value with a trailing comma, where the key is a number.
   */
  private static String formatPair(int key, int value)
  {
    return key + ":" + value + ",";
  }

  /**
   * Copies the array itself; the new array refers to the same String objects.
   */
  static String[] copyStrings(String[] paramArrayOfString)
  {
    String[] arrayOfString = new String[paramArrayOfString.length];
    for (int i = 0; i < paramArrayOfString.length; i++)
      arrayOfString[i] = paramArrayOfString[i];
    return arrayOfString;
  }

  static int[] copyInts(int[] paramArrayOfInt)
  {
    int[] arrayOfInt = new int[paramArrayOfInt.length];
    for (int i = 0; i < paramArrayOfInt.length; i++)
      arrayOfInt[i] = paramArrayOfInt[i];
    return arrayOfInt;
  }

  /**
   * The trailing comma lets serialize write the next field right after this one.
   */
  private static String formatInt(String key, int value)
  {
    return key + ":" + value + ",";
  }
  /**
   * items is shared, not copied, so changes to its rows through either record show in both;
   * deepCopy gives a separate copy.
   */
  void copyFrom(StateRecord source)
  {
    mapId = source.mapId;
    goldPoints = source.goldPoints;
    timePoints = source.timePoints;
    experiencePoints = source.experiencePoints;
    items = source.items;
    title = source.title;
    cityCode = source.cityCode;
  }

  /**
   * Any previous items array is dropped, and the new rows start as zeros.
   */
  public void allocateItems(int count)
  {
    // Makes a count by 2 array, one pair per row.
    items = new int[count][2];
  }

  /**
   * Returns every field to its starting value: numbers to 0, and text and items to null.
   */
  void reset()
  {
    if (mapId != 0) mapId = 0;
    if (goldPoints != 0) goldPoints = 0;
    if (timePoints != 0)timePoints = 0;
    if (experiencePoints != 0) experiencePoints = 0;

    if (title != null) title = null;
    if (cityCode != null) cityCode = null;
    if (items != null) items = null;
  }
/**
 * Written first in each serialized record, under md.
 */
int mapId = 0;
}
