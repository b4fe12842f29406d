package app.cache;

import app.core.pool.ObjectPool;
import app.core.pool.Poolable;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigMap extends LinkedHashMap implements Poolable {
   protected ConfigMap parent;
   private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

   public ConfigMap() {
      this(null);
   }

   public ConfigMap(ConfigMap parent) {
      this.parent = parent;
   }

   // Escapes a key or value in properties-file syntax
   private String escape(String original, boolean escapeSpace, boolean escapeUnicode) {
      int len = original.length();
      int bufLen = len * 2;
      if(bufLen < 0) {
         bufLen = Integer.MAX_VALUE;
      }

      StringBuffer outBuffer = new StringBuffer(bufLen);
      char ch = 0;

      for(int x = 0; x < len; ++x) {
         ch = original.charAt(x);
         if(ch <= 61 || ch >= 127) {
            switch(ch) {
            case '\t':
               outBuffer.append('\\');
               outBuffer.append('t');
               break;
            case '\n':
               outBuffer.append('\\');
               outBuffer.append('n');
               break;
            case '\f':
               outBuffer.append('\\');
               outBuffer.append('f');
               break;
            case '\r':
               outBuffer.append('\\');
               outBuffer.append('r');
               break;
            case ' ':
               if(x == 0 || escapeSpace) {
                  outBuffer.append('\\');
               }

               outBuffer.append(' ');
               break;
            case '!':
            case '#':
            case ':':
            case '=':
               outBuffer.append('\\');
               outBuffer.append(ch);
               break;
            default:
               if((ch < 32 || ch > 126) & escapeUnicode) {
                  outBuffer.append('\\');
                  outBuffer.append('u');
                  outBuffer.append(hexDigit(ch >> 12 & 15));
                  outBuffer.append(hexDigit(ch >> 8 & 15));
                  outBuffer.append(hexDigit(ch >> 4 & 15));
                  outBuffer.append(hexDigit(ch & 15));
               } else {
                  outBuffer.append(ch);
               }
            }
         } else if(ch == '\\') {
            outBuffer.append('\\');
            outBuffer.append('\\');
         } else {
            outBuffer.append(ch);
         }
      }

      return outBuffer.toString();
   }

   // Decodes backslash escapes, including \\uxxxx, from a slice of the line buffer
   private String unescape(char[] original, int startPos, int length, char[] buffer) {
      if(buffer.length < length) {
         int bufLen = length * 2;
         if(bufLen < 0) {
            bufLen = Integer.MAX_VALUE;
         }

         buffer = new char[bufLen];
      }

      int x = startPos;
      int limit = startPos + length;
      int y = 0;

      while(x < limit) {
         char aChar = original[x++];
         if(aChar == '\\') {
            aChar = original[x++];
            if(aChar == 'u') {
               int value = 0;

               for(int i = 0; i < 4; ++i) {
                  aChar = original[x++];
                  switch(aChar) {
                  case '0':
                  case '1':
                  case '2':
                  case '3':
                  case '4':
                  case '5':
                  case '6':
                  case '7':
                  case '8':
                  case '9':
                     value = (value << 4) + aChar - '0';
                     break;
                  case 'A':
                  case 'B':
                  case 'C':
                  case 'D':
                  case 'E':
                  case 'F':
                     value = (value << 4) + 10 + aChar - 'A';
                     break;
                  case 'a':
                  case 'b':
                  case 'c':
                  case 'd':
                  case 'e':
                  case 'f':
                     value = (value << 4) + 10 + aChar - 'a';
                     break;
                  default:
                     throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
                  }
               }

               buffer[y++] = (char)value;
               continue;
            }

            if(aChar == 't') {
               aChar = '\t';
            } else if(aChar == 'r') {
               aChar = '\r';
            } else if(aChar == 'n') {
               aChar = '\n';
            } else if(aChar == 'f') {
               aChar = '\f';
            }

            buffer[y++] = aChar;
            continue;
         }

         buffer[y++] = aChar;
      }

      return new String(buffer, 0, y);
   }

   // Splits each logical line into key and value and stores them
   private void parseLines(LineReader lr) throws IOException {
      char[] convtBuf = new char[1024];

      while(true) {
         int limit = lr.readLine();
         if(limit < 0) {
            return;
         }

         int keyLen = 0;
         boolean keyContinue = false;
         boolean valueStarted = false;
         int valueStart = limit;

         char nextChar;
         while(keyLen < limit) {
            nextChar = lr.lineBuf[keyLen];
            if((nextChar == '=' || nextChar == ':') && !keyContinue) {
               valueStart = keyLen + 1;
               valueStarted = true;
               break;
            }

            if((nextChar == ' ' || nextChar == '\t' || nextChar == '\f') && !keyContinue) {
               valueStart = keyLen + 1;
               break;
            }

            keyContinue = nextChar == '\\'?!keyContinue:false;
            ++keyLen;
         }

         while(valueStart < limit) {
            nextChar = lr.lineBuf[valueStart];
            if(nextChar != ' ' && nextChar != '\t' && nextChar != '\f') {
               if(!valueStarted && (nextChar == '=' || nextChar == ':')) {
                  valueStarted = true;
               } else {
                  break;
               }
            }

            ++valueStart;
         }

         this.put(this.unescape(lr.lineBuf, 0, keyLen, convtBuf), this.unescape(lr.lineBuf, valueStart, limit - valueStart, convtBuf));
      }
   }

   private void writeEntries(BufferedWriter bw, boolean escUnicode) throws IOException {
      synchronized(this) {
         Iterator iter = this.entrySet().iterator();

         while(iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            String key = (String)entry.getKey();
            String val = (String)entry.getValue();
            String _key = this.escape(key, true, escUnicode);
            String _val = this.escape(val, false, escUnicode);
            bw.write(_key + "=" + _val);
            bw.newLine();
         }
      }

      bw.flush();
   }

   private static char hexDigit(int nibble) {
      return HEX_DIGITS[nibble & 15];
   }

   public byte getByte(String key, byte defaultValue) {
      return Byte.parseByte(this.getString(key, String.valueOf(defaultValue)));
   }

   public char getChar(String key, char defaultValue) {
      return this.getString(key, String.valueOf(defaultValue)).charAt(0);
   }

   public double getDouble(String key, double defaultValue) {
      return Double.parseDouble(this.getString(key, String.valueOf(defaultValue)));
   }

   public long getLong(String key, long defaultValue) {
      return Long.parseLong(this.getString(key, String.valueOf(defaultValue)));
   }

   public PageCallback getObject(String key, PageCallback defaultValue, Class type) throws IOException, IllegalAccessException, InstantiationException {
      PageCallback result;
      String value = this.lookup(key);
      if(value != null) {
         byte[] bytes = value.getBytes();
         ConfigMap child = (ConfigMap)ObjectPool.obtain(ConfigMap.class);
         child.loadBytes(bytes);
         PageCallback obj = (PageCallback)type.newInstance();
         obj.restorePage(child);
         ObjectPool.release(child);
         result = obj;
      } else {
         result = defaultValue;
      }

      return result;
   }

   public Object getArray(String key, Class arrayType) {
      ConfigMap child = null;

      Object result;
      try {
         if(!arrayType.isArray()) {
            throw new IOException("非数组类型：" + arrayType);
         }

         if((child = this.getChild(key)) != null) {
            int len = child.size();
            Class comp = arrayType.getComponentType();
            result = Array.newInstance(comp, len);
            int i;
            if(comp.isArray()) {
               for(i = 0; i < len; ++i) {
                  Array.set(result, i, child.getArray(String.valueOf(i), comp));
               }
            } else if(comp != Integer.TYPE && comp != Integer.class) {
               if(comp == String.class) {
                  for(i = 0; i < len; ++i) {
                     Array.set(result, i, child.getStringOrDefault(String.valueOf(i), null));
                  }
               } else if(comp != Boolean.TYPE && comp != Boolean.class) {
                  if(comp != Short.TYPE && comp != Short.class) {
                     if(comp != Byte.TYPE && comp != Byte.class) {
                        if(comp != Character.TYPE && comp != Character.class) {
                           if(comp != Double.TYPE && comp != Double.class) {
                              if(comp != Float.TYPE && comp != Float.class) {
                                 if(comp != Long.TYPE && comp != Long.class) {
                                    if(!PageCallback.class.isAssignableFrom(comp)) {
                                       throw new IOException("不支持的数据类型：" + comp);
                                    }

                                    for(i = 0; i < len; ++i) {
                                       Array.set(result, i, child.getObject(String.valueOf(i), null, comp));
                                    }
                                 } else {
                                    for(i = 0; i < len; ++i) {
                                       Array.set(result, i, Long.valueOf(child.getLong(String.valueOf(i), 0L)));
                                    }
                                 }
                              } else {
                                 for(i = 0; i < len; ++i) {
                                    Array.set(result, i, Float.valueOf(child.getFloat(String.valueOf(i), 0.0F)));
                                 }
                              }
                           } else {
                              for(i = 0; i < len; ++i) {
                                 Array.set(result, i, Double.valueOf(child.getDouble(String.valueOf(i), 0.0D)));
                              }
                           }
                        } else {
                           for(i = 0; i < len; ++i) {
                              Array.set(result, i, Character.valueOf(child.getChar(String.valueOf(i), '\u0000')));
                           }
                        }
                     } else {
                        for(i = 0; i < len; ++i) {
                           Array.set(result, i, Byte.valueOf(child.getByte(String.valueOf(i), (byte)0)));
                        }
                     }
                  } else {
                     for(i = 0; i < len; ++i) {
                        Array.set(result, i, Short.valueOf(child.getShort(String.valueOf(i), (short)0)));
                     }
                  }
               } else {
                  for(i = 0; i < len; ++i) {
                     Array.set(result, i, Boolean.valueOf(child.getBoolean(String.valueOf(i), false)));
                  }
               }
            } else {
               for(i = 0; i < len; ++i) {
                  Array.set(result, i, Integer.valueOf(child.getInt(String.valueOf(i), 0)));
               }
            }

            return result;
         }

         result = null;
      } catch (ArrayIndexOutOfBoundsException e) {
         e.printStackTrace();
         result = null;
         return result;
      } catch (IllegalArgumentException e) {
         e.printStackTrace();
         result = null;
         return result;
      } catch (InstantiationException e) {
         e.printStackTrace();
         result = null;
         return result;
      } catch (IllegalAccessException e) {
         e.printStackTrace();
         result = null;
         return result;
      } catch (IOException e) {
         e.printStackTrace();
         result = null;
      } finally {
         ObjectPool.release(child);
      }

      return result;
   }

   public short getShort(String key, short defaultValue) {
      return Short.parseShort(this.getString(key, String.valueOf(defaultValue)));
   }

   public void store(OutputStream out) throws IOException {
      BufferedWriter awriter = new BufferedWriter(new OutputStreamWriter(out, "8859_1"));
      this.writeEntries(awriter, true);
   }

   public void store(Writer writer) throws IOException {
      BufferedWriter bw = writer instanceof BufferedWriter?(BufferedWriter)writer:new BufferedWriter(writer);
      this.writeEntries(bw, false);
   }

   public void putChild(String key, ConfigMap cm) throws IOException {
      byte[] v = cm.toBytes();
      this.put(key, new String(v));
   }

   public void putObject(String key, PageCallback callback) throws IOException {
      ConfigMap cm = (ConfigMap)ObjectPool.obtain(ConfigMap.class);
      if(callback != null) {
         callback.fillPage(cm);
         byte[] v = cm.toBytes();
         this.putIfNotNull(key, new String(v));
      }
      ObjectPool.release(cm);
   }

   public void updateArray(String key, Object array) throws IllegalAccessException, InstantiationException {
      try {
         Class arrayType = array.getClass();
         if(!arrayType.isArray()) {
            throw new IOException("非数组类型：" + arrayType);
         }

         ConfigMap child = this.getChild(key);
         if(child != null) {
            int len = Array.getLength(array);
            int childSize = child.size();
            Class comp = arrayType.getComponentType();
            int i;
            if(comp.isArray()) {
               for(i = 0; i < len && i < childSize; ++i) {
                  child.updateArray(String.valueOf(i), Array.get(array, i));
               }
            } else if(comp != Integer.TYPE && comp != Integer.class) {
               if(comp == String.class) {
                  for(i = 0; i < len && i < childSize; ++i) {
                     Array.set(array, i, child.getStringOrDefault(String.valueOf(i), (String)Array.get(array, i)));
                  }
               } else if(comp != Boolean.TYPE && comp != Boolean.class) {
                  if(comp != Short.TYPE && comp != Short.class) {
                     if(comp != Byte.TYPE && comp != Byte.class) {
                        if(comp != Character.TYPE && comp != Character.class) {
                           if(comp != Double.TYPE && comp != Double.class) {
                              if(comp != Float.TYPE && comp != Float.class) {
                                 if(comp != Long.TYPE && comp != Long.class) {
                                    if(!PageCallback.class.isAssignableFrom(comp)) {
                                       throw new IOException("不支持的数据类型：" + comp);
                                    }

                                    for(i = 0; i < len && i < childSize; ++i) {
                                       Array.set(array, i, child.getObject(String.valueOf(i), (PageCallback)comp.cast(Array.get(array, i)), comp));
                                    }
                                 } else {
                                    for(i = 0; i < len && i < childSize; ++i) {
                                       Array.set(array, i, Long.valueOf(child.getLong(String.valueOf(i), Array.getLong(array, i))));
                                    }
                                 }
                              } else {
                                 for(i = 0; i < len && i < childSize; ++i) {
                                    Array.set(array, i, Float.valueOf(child.getFloat(String.valueOf(i), Array.getFloat(array, i))));
                                 }
                              }
                           } else {
                              for(i = 0; i < len && i < childSize; ++i) {
                                 Array.set(array, i, Double.valueOf(child.getDouble(String.valueOf(i), Array.getDouble(array, i))));
                              }
                           }
                        } else {
                           for(i = 0; i < len && i < childSize; ++i) {
                              Array.set(array, i, Character.valueOf(child.getChar(String.valueOf(i), Array.getChar(array, i))));
                           }
                        }
                     } else {
                        for(i = 0; i < len && i < childSize; ++i) {
                           Array.set(array, i, Byte.valueOf(child.getByte(String.valueOf(i), Array.getByte(array, i))));
                        }
                     }
                  } else {
                     for(i = 0; i < len && i < childSize; ++i) {
                        Array.set(array, i, Short.valueOf(child.getShort(String.valueOf(i), Array.getShort(array, i))));
                     }
                  }
               } else {
                  for(i = 0; i < len && i < childSize; ++i) {
                     Array.set(array, i, Boolean.valueOf(child.getBoolean(String.valueOf(i), Array.getBoolean(array, i))));
                  }
               }
            } else {
               for(i = 0; i < len && i < childSize; ++i) {
                  Array.set(array, i, Integer.valueOf(child.getInt(String.valueOf(i), Array.getInt(array, i))));
               }
            }

            ObjectPool.release(child);
            return;
         }
      } catch (ArrayIndexOutOfBoundsException e) {
         e.printStackTrace();
      } catch (IllegalArgumentException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
         return;
      }

   }

   public float getFloat(String key, float defaultValue) {
      return Float.parseFloat(this.getString(key, String.valueOf(defaultValue)));
   }

   public int getInt(String key, int defaultValue) {
      return Integer.parseInt(this.getString(key, String.valueOf(defaultValue)));
   }

   public synchronized void loadReader(Reader reader) throws IOException {
      this.parseLines(new LineReader(this, reader));
   }

   public void putByte(String key, byte value) {
      this.put(key, String.valueOf(value));
   }

   public void putChar(String key, char value) {
      this.put(key, String.valueOf(value));
   }

   public void putDouble(String key, double value) {
      this.put(key, String.valueOf(value));
   }

   public void putLong(String key, long value) {
      this.put(key, String.valueOf(value));
   }

   public void putArray(String key, Object array) {
      try {
         if(array != null) {
            Class arrayType = array.getClass();
            if(!arrayType.isArray()) {
               throw new IOException("非数组类型：" + arrayType);
            }

            ConfigMap child = (ConfigMap)ObjectPool.obtain(ConfigMap.class);
            int len = Array.getLength(array);
            Class comp = arrayType.getComponentType();
            int i;
            if(comp.isArray()) {
               for(i = 0; i < len; ++i) {
                  child.putArray(String.valueOf(i), Array.get(array, i));
               }
            } else if(comp != Integer.TYPE && comp != Integer.class) {
               if(comp == String.class) {
                  for(i = 0; i < len; ++i) {
                     child.putIfNotNull(String.valueOf(i), (String)Array.get(array, i));
                  }
               } else if(comp != Float.TYPE && comp != Float.class) {
                  if(comp != Long.TYPE && comp != Long.class) {
                     if(comp != Double.TYPE && comp != Double.class) {
                        if(comp != Character.TYPE && comp != Character.class) {
                           if(comp != Boolean.TYPE && comp != Boolean.class) {
                              if(comp != Byte.TYPE && comp != Byte.class) {
                                 if(comp != Short.TYPE && comp != Short.class) {
                                    if(PageCallback.class.isAssignableFrom(comp)) {
                                       for(i = 0; i < len; ++i) {
                                          child.putObject(String.valueOf(i), (PageCallback)Array.get(array, i));
                                       }
                                    }
                                 } else {
                                    for(i = 0; i < len; ++i) {
                                       child.putShort(String.valueOf(i), ((Short)Array.get(array, i)).shortValue());
                                    }
                                 }
                              } else {
                                 for(i = 0; i < len; ++i) {
                                    child.putByte(String.valueOf(i), ((Byte)Array.get(array, i)).byteValue());
                                 }
                              }
                           } else {
                              for(i = 0; i < len; ++i) {
                                 child.putBoolean(String.valueOf(i), ((Boolean)Array.get(array, i)).booleanValue());
                              }
                           }
                        } else {
                           for(i = 0; i < len; ++i) {
                              child.putChar(String.valueOf(i), ((Character)Array.get(array, i)).charValue());
                           }
                        }
                     } else {
                        for(i = 0; i < len; ++i) {
                           child.putDouble(String.valueOf(i), ((Double)Array.get(array, i)).doubleValue());
                        }
                     }
                  } else {
                     for(i = 0; i < len; ++i) {
                        child.putLong(String.valueOf(i), ((Long)Array.get(array, i)).longValue());
                     }
                  }
               } else {
                  for(i = 0; i < len; ++i) {
                     child.putFloat(String.valueOf(i), ((Float)Array.get(array, i)).floatValue());
                  }
               }
            } else {
               for(i = 0; i < len; ++i) {
                  child.putInt(String.valueOf(i), ((Integer)Array.get(array, i)).intValue());
               }
            }

            // Nothing stored for a non-empty array means the element type is unsupported
            if(child.size() == 0 && len != 0) {
               ObjectPool.release(child);
               throw new IOException("不支持的数据类型：" + comp);
            }

            this.putChild(key, child);
            ObjectPool.release(child);
            return;
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public void putShort(String key, short value) {
      this.put(key, String.valueOf(value));
   }

   public boolean getBoolean(String key, boolean defaultValue) {
      return this.getString(key, defaultValue?"1":"0").equals("1");
   }

   public void putFloat(String key, float value) {
      this.put(key, String.valueOf(value));
   }

   public void putInt(String key, int value) {
      this.put(key, String.valueOf(value));
   }

   public void putBoolean(String key, boolean value) {
      this.put(key, value?"1":"0");
   }

   public synchronized void loadBytes(byte[] cb) throws IOException {
      if(cb != null && cb.length > 0) {
         ByteArrayInputStream in = new ByteArrayInputStream(cb);
         this.parseLines(new LineReader(this, in));
         in.close();
      }

   }

   public String getString(String key, String defaultValue) {
      String val = this.lookup(key);
      return val != null?val:defaultValue;
   }

   public String getStringOrDefault(String key, String defaultValue) {
      return this.getString(key, defaultValue);
   }

   public void putIfNotNull(String key, String value) {
      if(value != null) {
         this.put(key, value);
      }

   }

   public synchronized void load(InputStream inStream) throws IOException {
      this.parseLines(new LineReader(this, inStream));
   }

   public byte[] toBytes() throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      this.store(out);
      byte[] data = out.toByteArray();
      out.close();
      return data;
   }

   @Override
   public void reset() {
      this.clear();
      this.parent = null;
   }

   // Looks up a key here, falling back to the parent chain
   public String lookup(String key) {
      String result = (String)super.get(key);
      return result == null && this.parent != null?this.parent.lookup(key):result;
   }

   public ConfigMap getChild(String key) throws IOException {
      String value = this.lookup(key);
      ConfigMap result;
      if(value != null) {
         byte[] bytes = value.getBytes();
         ConfigMap child = (ConfigMap)ObjectPool.obtain(ConfigMap.class);
         child.loadBytes(bytes);
         result = child;
      } else {
         result = null;
      }

      return result;
   }
}
