/*
 * Gathers static helpers for a Bluetooth recorder app, plus a device parser that turns a
 * BluetoothRecorderDevice into a comma-separated string and back. The capability checks read a map
 * from capability key to string values. A list is examined only when it holds a "fixed" or
 * "variable" marker; its other entries are parsed as integers and tested against a fixed number or
 * a CapabilityTable predicate, and each check logs its answer through DevLog. The rest covers hex
 * formatting, argument checks, clamping, colour blending, bounded system-property parsing, and
 * logging gated by the shared logLevel. Two reflective View helpers cache their lookups in static
 * fields, so each lookup runs at most once per process.
 */
package app.capability;

import app.capability2.CapabilityKeys;
import app.capability2.CapabilityTable;

import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.WithHint;
import androidx.core.graphics.ColorUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.core.device.DeviceParserClient;
import jp.co.draratro.vim.framework.core.device.DeviceParserClientFactory;
import jp.co.draratro.vim.framework.core.util.DevLog;

import kotlin.ranges.IntRange;

import app.option.PaddingInsetsListener;

import app.devicepairing.BluetoothRecorderDevice;

/**
 * Serves as its own DeviceParserClientFactory and its own DeviceParserClient; the instance methods
 * handle device serialization and reflective View access, while the statics need no instance.
 */
public class DeviceViewHelper implements DeviceParserClient, DeviceParserClientFactory {
   public static final int DEFAULT = 0;
   public static DeviceViewHelper sInstance = null;
   /**
    * The logging wrappers below emit only when this is 0, so the starting value of 1 keeps them
    * silent until someone sets it.
    */
   public static int logLevel = 1;
   /**
    * Holds the reflective setFrame handle; when the fetched flag is true but this is null, the
    * lookup failed and is not retried.
    */
   public static Method setFrameMethod;
   public static boolean setFrameMethodFetched;
   /**
    * Holds the reflective mViewFlags handle with the same fetch-once rule as setFrameMethod.
    */
   public static Field viewFlagsField;
   public static boolean viewFlagsFieldFetched;

   // Tag is the calling class's source file name without its extension.
   public static synchronized String getCallerTag() {
      // Index 4 counts from the stack-walking call itself, so the frame read depends on how deep
      // this is called; the logging wrappers rely on reaching it through exactly one of them.
      String fileName = Thread.currentThread().getStackTrace()[4].getFileName();
      if (fileName != null) {
         // Keeps the text before the first dot, so "Foo.java" becomes "Foo".
         return fileName.substring(0, fileName.indexOf("."));
      }
      return "";
   }

   /**
    * Returns false when the key is absent; otherwise it reports whether the key's list contains
    * the expected string exactly.
    */
   public static boolean hasListValue(Map<String, List<String>> values, String key, String expected) {
      if (values.containsKey(key)) {
         return values.get(key).contains(expected);
      }
      return false;
   }

   public static boolean isInputTypeSet(EditText text) {
      return text.getInputType() != 0;
   }

   public static boolean isFromSource(MotionEvent event, int source) {
      return (event.getSource() & source) == source;
   }

   /**
    * True only when the list holds "fixed" and at least one numeric entry equal to 0. For example,
    * ["fixed","0"] gives true, while ["fixed","1"] or a list without "fixed" gives false.
    */
   public static boolean isSupportedAutoTrackMark2(HashMap<String, List<String>> capabilities) {
      String key = CapabilityKeys.capabilityKey5_4;
      boolean supported;
      if (hasListValue(capabilities, key, "fixed")) {
         for (String value : capabilities.get(key)) {
            // Integer.valueOf throws NumberFormatException on a non-numeric entry, so the list
            // must hold only the marker and integers.
            if ("fixed".equals(value) || Integer.valueOf(value) != 0) {
               continue;
            }
            supported = true;
            DevLog.d("a", "isSupportedAutoTrackMark() :" + supported);
            return supported;
         }
      }
      supported = false;
      DevLog.d("a", "isSupportedAutoTrackMark() :" + supported);
      return supported;
   }

   /**
    * Same rule as isSupportedAutoTrackMark2, applied to capabilityKey5_6: a "fixed" list with some
    * entry equal to 0.
    */
   public static boolean isSupportedAutoTrackMarkInterval2(HashMap<String, List<String>> capabilities) {
      String key = CapabilityKeys.capabilityKey5_6;
      boolean supported;
      if (hasListValue(capabilities, key, "fixed")) {
         for (String value : capabilities.get(key)) {
            if ("fixed".equals(value) || Integer.valueOf(value) != 0) {
               continue;
            }
            supported = true;
            DevLog.d("a", "isSupportedAutoTrackMarkInterval() :" + supported);
            return supported;
         }
      }
      supported = false;
      DevLog.d("a", "isSupportedAutoTrackMarkInterval() :" + supported);
      return supported;
   }

   /**
    * True only when a "fixed" list has some entry equal to 1. For example, ["fixed","2","1"] skips
    * 2 and returns on 1. Setting supported before the test does not decide the result, because
    * falling out of the loop always ends in false.
    */
   public static boolean isSupportedAutoTrackMarkOnOff2(HashMap<String, List<String>> capabilities) {
      String key = CapabilityKeys.capabilityKey5_7;
      boolean supported;
      if (hasListValue(capabilities, key, "fixed")) {
         for (String value : capabilities.get(key)) {
            if ("fixed".equals(value)) {
               continue;
            }
            int number = Integer.valueOf(value);
            supported = true;
            if (1 == number) {
               DevLog.d("a", "isSupportedAutoTrackMarkOnOff() :" + supported);
               return supported;
            }
         }
      }
      supported = false;
      DevLog.d("a", "isSupportedAutoTrackMarkOnOff() :" + supported);
      return supported;
   }

   /**
    * True when a "fixed" list contains the number 13.
    */
   public static boolean isSupportedAutoTrackMarkTimeInfo2(HashMap<String, List<String>> capabilities) {
      String key = CapabilityKeys.capabilityKey5_5;
      boolean supported;
      if (hasListValue(capabilities, key, "fixed")) {
         for (String value : capabilities.get(key)) {
            if ("fixed".equals(value) || 13 != Integer.valueOf(value)) {
               continue;
            }
            supported = true;
            DevLog.d("a", "isSupportedAutoTrackMarkTimeInfo() :" + supported);
            return supported;
         }
      }
      supported = false;
      DevLog.d("a", "isSupportedAutoTrackMarkTimeInfo() :" + supported);
      return supported;
   }

   /**
    * Uses the same equals-1 rule as the on/off check, on capabilityKey5_1.
    */
   public static boolean isSupportedCrossMemory2(HashMap<String, List<String>> capabilities) {
      String key = CapabilityKeys.capabilityKey5_1;
      boolean supported;
      if (hasListValue(capabilities, key, "fixed")) {
         for (String value : capabilities.get(key)) {
            if ("fixed".equals(value)) {
               continue;
            }
            int number = Integer.valueOf(value);
            supported = true;
            if (1 == number) {
               DevLog.d("a", "isSupportedCrossMemory() :" + supported);
               return supported;
            }
         }
      }
      supported = false;
      DevLog.d("a", "isSupportedCrossMemory() :" + supported);
      return supported;
   }

   /**
    * True when a "variable" list has an entry from 1 to 3 inclusive. For example,
    * ["variable","4","2"] passes on 2, and ["variable","0","5"] fails.
    */
   public static boolean isSupportedExternalInput2(HashMap<String, List<String>> capabilities) {
      String key = CapabilityKeys.capabilityKey3_1;
      boolean supported;
      if (hasListValue(capabilities, key, "variable")) {
         for (String value : capabilities.get(key)) {
            if ("variable".equals(value)) {
               continue;
            }
            int number = Integer.valueOf(value);
            supported = true;
            if (1 <= number && number <= 3) {
               DevLog.d("a", "isSupportedExternalInput() :" + supported);
               return supported;
            }
         }
      }
      supported = false;
      DevLog.d("a", "isSupportedExternalInput() :" + supported);
      return supported;
   }

   /**
    * True when a "fixed" list contains the number 12.
    */
   public static boolean isSupportedFocusWide2(HashMap<String, List<String>> capabilities) {
      String key = CapabilityKeys.capabilityKey2_5;
      boolean supported;
      if (hasListValue(capabilities, key, "fixed")) {
         for (String value : capabilities.get(key)) {
            if ("fixed".equals(value) || 12 != Integer.valueOf(value)) {
               continue;
            }
            supported = true;
            DevLog.d("a", "isSupportedFocusWide() :" + supported);
            return supported;
         }
      }
      supported = false;
      DevLog.d("a", "isSupportedFocusWide() :" + supported);
      return supported;
   }

   /**
    * Equals-1 rule on capabilityKey4_5.
    */
   public static boolean isSupportedHighSNMode2(HashMap<String, List<String>> capabilities) {
      String key = CapabilityKeys.capabilityKey4_5;
      boolean supported;
      if (hasListValue(capabilities, key, "fixed")) {
         for (String value : capabilities.get(key)) {
            if ("fixed".equals(value)) {
               continue;
            }
            int number = Integer.valueOf(value);
            supported = true;
            if (1 == number) {
               DevLog.d("a", "isSupportedHighSNMode() :" + supported);
               return supported;
            }
         }
      }
      supported = false;
      DevLog.d("a", "isSupportedHighSNMode() :" + supported);
      return supported;
   }

   /**
    * Support is decided by CapabilityTable.isExtInputSupported for each numeric entry of a
    * "variable" list; the first accepted entry returns true.
    */
   public static boolean isSupportedInnerMicSensitivity2(HashMap<String, List<String>> capabilities) {
      String key = CapabilityKeys.capabilityKey2_1;
      boolean supported;
      if (hasListValue(capabilities, key, "variable")) {
         for (String value : capabilities.get(key)) {
            if ("variable".equals(value) || !CapabilityTable.isExtInputSupported(Integer.valueOf(value))) {
               continue;
            }
            supported = true;
            DevLog.d("a", "isSupportedInnerMicSensitivity() :" + supported);
            return supported;
         }
      }
      supported = false;
      DevLog.d("a", "isSupportedInnerMicSensitivity() :" + supported);
      return supported;
   }

   /**
    * Same shape as the mic-sensitivity check, with CapabilityTable.isEncodingSupported as the
    * test.
    */
   public static boolean isSupportedLcf2(HashMap<String, List<String>> capabilities) {
      String key = CapabilityKeys.capabilityKey4_4;
      boolean supported;
      if (hasListValue(capabilities, key, "variable")) {
         for (String value : capabilities.get(key)) {
            if ("variable".equals(value) || !CapabilityTable.isEncodingSupported(Integer.valueOf(value))) {
               continue;
            }
            supported = true;
            DevLog.d("a", "isSupportedLcf() :" + supported);
            return supported;
         }
      }
      supported = false;
      DevLog.d("a", "isSupportedLcf() :" + supported);
      return supported;
   }

   /**
    * Reads the same key as isSupportedLimiterVariablePattern2 but needs the "fixed" marker and an
    * entry of 1, so the two checks split one list by its marker.
    */
   public static boolean isSupportedLimiterSwitchPattern2(HashMap<String, List<String>> capabilities) {
      String key = CapabilityKeys.capabilityKey4_2;
      boolean supported;
      if (hasListValue(capabilities, key, "fixed")) {
         for (String value : capabilities.get(key)) {
            if ("fixed".equals(value)) {
               continue;
            }
            int number = Integer.valueOf(value);
            supported = true;
            if (1 == number) {
               DevLog.d("a", "isSupportedLimiterSwitchPattern() :" + supported);
               return supported;
            }
         }
      }
      supported = false;
      DevLog.d("a", "isSupportedLimiterSwitchPattern() :" + supported);
      return supported;
   }

   /**
    * Needs the "variable" marker on capabilityKey4_2, and an entry that
    * CapabilityTable.isChannelCountSupported accepts.
    */
   public static boolean isSupportedLimiterVariablePattern2(HashMap<String, List<String>> capabilities) {
      String key = CapabilityKeys.capabilityKey4_2;
      boolean supported;
      if (hasListValue(capabilities, key, "variable")) {
         for (String value : capabilities.get(key)) {
            if ("variable".equals(value) || !CapabilityTable.isChannelCountSupported(Integer.valueOf(value))) {
               continue;
            }
            supported = true;
            DevLog.d("a", "isSupportedLimiterVariablePattern() :" + supported);
            return supported;
         }
      }
      supported = false;
      DevLog.d("a", "isSupportedLimiterVariablePattern() :" + supported);
      return supported;
   }

   /**
    * True when a "fixed" list contains the number 14.
    */
   public static boolean isSupportedPeakHold(HashMap<String, List<String>> capabilities) {
      String key = CapabilityKeys.capabilityKey5_8;
      boolean supported;
      if (hasListValue(capabilities, key, "fixed")) {
         for (String value : capabilities.get(key)) {
            if ("fixed".equals(value) || 14 != Integer.valueOf(value)) {
               continue;
            }
            supported = true;
            DevLog.d("a", "isSupportedPeakHold() :" + supported);
            return supported;
         }
      }
      supported = false;
      DevLog.d("a", "isSupportedPeakHold() :" + supported);
      return supported;
   }

   /**
    * Equals-1 rule on capabilityKey5_9.
    */
   public static boolean isSupportedPreRecording2(HashMap<String, List<String>> capabilities) {
      String key = CapabilityKeys.capabilityKey5_9;
      boolean supported;
      if (hasListValue(capabilities, key, "fixed")) {
         for (String value : capabilities.get(key)) {
            if ("fixed".equals(value)) {
               continue;
            }
            int number = Integer.valueOf(value);
            supported = true;
            if (1 == number) {
               DevLog.d("a", "isSupportedPreRecording() :" + supported);
               return supported;
            }
         }
      }
      supported = false;
      DevLog.d("a", "isSupportedPreRecording() :" + supported);
      return supported;
   }

   /**
    * The first entry of a "variable" list that CapabilityTable.isPairSupported accepts makes this
    * true.
    */
   public static boolean isSupportedRecChannelType2(HashMap<String, List<String>> capabilities) {
      String key = CapabilityKeys.capabilityKey1_4;
      boolean supported;
      if (hasListValue(capabilities, key, "variable")) {
         for (String value : capabilities.get(key)) {
            if ("variable".equals(value) || !CapabilityTable.isPairSupported(Integer.valueOf(value))) {
               continue;
            }
            supported = true;
            DevLog.d("a", "isSupportedRecChannelType() :" + supported);
            return supported;
         }
      }
      supported = false;
      DevLog.d("a", "isSupportedRecChannelType() :" + supported);
      return supported;
   }

   /**
    * Entries are tested with CapabilityTable.isSampleRateSupported.
    */
   public static boolean isSupportedRecFilter2(HashMap<String, List<String>> capabilities) {
      String key = CapabilityKeys.capabilityKey4_1;
      boolean supported;
      if (hasListValue(capabilities, key, "variable")) {
         for (String value : capabilities.get(key)) {
            if ("variable".equals(value) || !CapabilityTable.isSampleRateSupported(Integer.valueOf(value))) {
               continue;
            }
            supported = true;
            DevLog.d("a", "isSupportedRecFilter() :" + supported);
            return supported;
         }
      }
      supported = false;
      DevLog.d("a", "isSupportedRecFilter() :" + supported);
      return supported;
   }

   /**
    * Entries are tested with CapabilityTable.isInputLabelSupported.
    */
   public static boolean isSupportedRecMode2(HashMap<String, List<String>> capabilities) {
      String key = CapabilityKeys.capabilityKey1_1;
      boolean supported;
      if (hasListValue(capabilities, key, "variable")) {
         for (String value : capabilities.get(key)) {
            if ("variable".equals(value) || !CapabilityTable.isInputLabelSupported(Integer.valueOf(value))) {
               continue;
            }
            supported = true;
            DevLog.d("a", "isSupportedRecMode() :" + supported);
            return supported;
         }
      }
      supported = false;
      DevLog.d("a", "isSupportedRecMode() :" + supported);
      return supported;
   }

   /**
    * Equals-1 rule on capabilityKey5_3.
    */
   public static boolean isSupportedRecSync2(HashMap<String, List<String>> capabilities) {
      String key = CapabilityKeys.capabilityKey5_3;
      boolean supported;
      if (hasListValue(capabilities, key, "fixed")) {
         for (String value : capabilities.get(key)) {
            if ("fixed".equals(value)) {
               continue;
            }
            int number = Integer.valueOf(value);
            supported = true;
            if (1 == number) {
               DevLog.d("a", "isSupportedRecSync() :" + supported);
               return supported;
            }
         }
      }
      supported = false;
      DevLog.d("a", "isSupportedRecSync() :" + supported);
      return supported;
   }

   /**
    * Starts with supported set to true so the early return inside the loop reports true; the
    * fall-through path resets it to false.
    */
   public static boolean isSupportedRegisterMyScene2(HashMap<String, List<String>> capabilities) {
      boolean supported = true;
      String key = CapabilityKeys.capabilityKey6_2;
      if (hasListValue(capabilities, key, "variable")) {
         for (String value : capabilities.get(key)) {
            if ("variable".equals(value)) {
               continue;
            }
            int number = Integer.valueOf(value);
            int[][] table = CapabilityTable.recChannelTable;
            // Only column 0 of the first two rows of recChannelTable is compared, so the table
            // must have at least two rows.
            for (int index = 0; index < 2; index++) {
               if (number == table[index][0]) {
                  DevLog.d("a", "isSupportedRegisterMyScene() :" + supported);
                  return supported;
               }
            }
         }
      }
      supported = false;
      DevLog.d("a", "isSupportedRegisterMyScene() :" + supported);
      return supported;
   }

   /**
    * Entries of a "variable" list are tested with CapabilityTable.isInputIconSupported.
    */
   public static boolean isSupportedSceneSelect2(HashMap<String, List<String>> capabilities) {
      String key = CapabilityKeys.capabilityKey4_3;
      boolean supported;
      if (hasListValue(capabilities, key, "variable")) {
         for (String value : capabilities.get(key)) {
            if ("variable".equals(value) || !CapabilityTable.isInputIconSupported(Integer.valueOf(value))) {
               continue;
            }
            supported = true;
            DevLog.d("a", "isSupportedSceneSelect() :" + supported);
            return supported;
         }
      }
      supported = false;
      DevLog.d("a", "isSupportedSceneSelect() :" + supported);
      return supported;
   }

   /**
    * Equals-1 rule on capabilityKey5_2.
    */
   public static boolean isSupportedVOR2(HashMap<String, List<String>> capabilities) {
      String key = CapabilityKeys.capabilityKey5_2;
      boolean supported;
      if (hasListValue(capabilities, key, "fixed")) {
         for (String value : capabilities.get(key)) {
            if ("fixed".equals(value)) {
               continue;
            }
            int number = Integer.valueOf(value);
            supported = true;
            if (1 == number) {
               DevLog.d("a", "isSupportedVOR() :" + supported);
               return supported;
            }
         }
      }
      supported = false;
      DevLog.d("a", "isSupportedVOR() :" + supported);
      return supported;
   }

   /**
    * Scales the overlay's own alpha by alphaFraction, then composites it over the background. For
    * example, an overlay alpha of 200 with fraction 0.5 becomes 100 before compositing.
    */
   public static int blendColor(int backgroundColor, float alphaFraction, int overlayColor) {
      return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(overlayColor, Math.round((float)Color.alpha(overlayColor) * alphaFraction)), backgroundColor);
   }

   /**
    * Fills the editor hint only when an input connection exists and no hint is set yet. It walks
    * up the parent chain while the parents are Views, and the nearest WithHint ancestor supplies
    * the text.
    */
   public static void updateEditorHint(EditorInfo info, InputConnection connection, TextView view) {
      if (connection != null && info.hintText == null) {
         ViewParent parent;
         for(parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof WithHint) {
               info.hintText = ((WithHint)parent).getHint();
               break;
            }
         }
      }

   }

   /**
    * Formats only the low eight bits as two uppercase hex digits. A byte of -1 widens to all ones,
    * and masking gives "FF"; 10 gives "0A".
    */
   public static String toHex(int value) {
      char[] digits = new char[]{Character.forDigit(value >> 4 & 15, 16), Character.forDigit(value & 15, 16)};
      return (new String(digits)).toUpperCase();
   }

   /**
    * Each byte's two-digit hex is appended to the result so far, and the result is then combined
    * with " " through PaddingInsetsListener.concat. An empty array gives an empty string.
    */
   public static String bytesToHex(byte[] bytes) {
      String result = new String();
      int length = bytes.length;

      for(int index = 0; index < length; ++index) {
         result = PaddingInsetsListener.concat(result + toHex(bytes[index]), " ");
      }

      return result;
   }

   /**
    * Like bytesToHex, but skips bytes before startIndex. A start of 0 or less includes every byte,
    * and a start at or past the length gives an empty string.
    */
   public static String bytesToHexFrom(byte[] bytes, int startIndex) {
      String result = new String();
      int position = 0;

      for (byte value : bytes) {
         if (position >= startIndex) {
            result = PaddingInsetsListener.concat(result + toHex(value), " ");
         }

         ++position;
      }

      return result;
   }

   public static void checkArgument(String message, boolean condition) {
      if (!condition) {
         throw new IllegalArgumentException(message);
      }
   }

   public static void checkNonNegative(int value) {
      if (value < 0) {
         throw new IllegalArgumentException();
      }
   }

   public static void checkNotNull(Object value, String message) {
      if (value == null) {
         throw new NullPointerException(message);
      }
   }

   /**
    * Checks min first, so clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0. If min exceeds
    * max, a value below min still returns min.
    */
   public static int clamp(int value, int min, int max) {
      if (value < min) {
         return min;
      } else {
         return value > max ? max : value;
      }
   }

   /**
    * Returns defaultValue when the property is unset or unreadable. Otherwise it parses a base-10
    * long with an optional sign, and throws IllegalStateException when the text does not parse or
    * the result falls outside minValue..maxValue.
    */
   public static final long getLongSystemProperty(String propertyName, long defaultValue, long minValue, long maxValue) {
      String value = null;
      try {
         // A SecurityException leaves value null, so a blocked read is treated as an unset
         // property and yields the default.
         value = System.getProperty(propertyName);
      } catch (SecurityException e) {
      }

      if (value == null) {
         return defaultValue;
      }

      // Checks that radix 10 lies inside the allowed 2..36 range before any digit is read.
      if (10 > new IntRange(2, 36).getLast()) {
         throw new IllegalArgumentException("radix 10 was not in valid range " + new IntRange(2, 36));
      }

      int length = value.length();
      Long parsed;
      parsing: {
         invalid: {
            // An empty string skips the parse and ends with parsed null, which throws below.
            if (length != 0) {
               int index = 0;
               char firstChar = value.charAt(0);
               // A positive number may go down to -Long.MAX_VALUE while accumulating; a leading
               // '-' lowers this to Long.MIN_VALUE.
               long limit = -9223372036854775807L;
               boolean negative;
               // A first character below '0' must be a sign followed by at least one more
               // character, so "-" or "+" alone, or "*5", is rejected.
               if (firstChar < '0') {
                  if (length == 1) {
                     break invalid;
                  }
                  if (firstChar == '-') {
                     limit = Long.MIN_VALUE;
                     index = 1;
                     negative = true;
                  } else {
                     if (firstChar != '+') {
                        break invalid;
                     }
                     index = 1;
                     negative = false;
                  }
               } else {
                  negative = false;
               }

               // Digits are accumulated as a negative number to cover Long.MIN_VALUE.
               long accumulator = 0L;
               // Serves as a first threshold. When the accumulator drops below it, it is replaced
               // once by limit / 10 and the test repeats; a later drop below the replaced value
               // leaves the loop as an overflow.
               long multiplyLimit = -256204778801521550L;
               while (true) {
                  if (index >= length) {
                     // The accumulator holds the negated value, so "42" builds -4 and then -42,
                     // and is flipped to 42 here. For "-5" the accumulator -5 is kept as it is.
                     parsed = negative ? accumulator : -accumulator;
                     break parsing;
                  }
                  int digit = Character.digit((int) value.charAt(index), 10);
                  // A non-digit anywhere ends the parse as invalid, so "12a" throws.
                  if (digit < 0) {
                     break;
                  }
                  if (accumulator < multiplyLimit) {
                     if (multiplyLimit != -256204778801521550L) {
                        break;
                     }
                     multiplyLimit = limit / 10;
                     if (accumulator < multiplyLimit) {
                        break;
                     }
                  }
                  long multiplied = accumulator * 10;
                  long digitValue = digit;
                  // Stops when subtracting the digit would pass the limit. For
                  // "9223372036854775808", multiplied is -9223372036854775800, which is less than
                  // -Long.MAX_VALUE + 8, so it is rejected. With a leading '-', the limit is
                  // Long.MIN_VALUE and the same digits give exactly Long.MIN_VALUE.
                  if (multiplied < limit + digitValue) {
                     break;
                  }
                  accumulator = multiplied - digitValue;
                  index++;
               }
            }
         }
         // Reached by every invalid path, whether a bad sign, a non-digit or an overflow; only a
         // complete parse jumps past this through break parsing.
         parsed = null;
      }

      if (parsed == null) {
         throw new IllegalStateException(("System property '" + propertyName + "' has unrecognized value '" + value + "'").toString());
      }

      long result = parsed;
      // The range applies only to parsed values; the default returned earlier is not checked.
      if (minValue > result || result > maxValue) {
         throw new IllegalStateException(("System property '" + propertyName + "' should be in range " + minValue + ".." + maxValue + ", but is '" + result + "'").toString());
      }
      return result;
   }

   public static int getIntSystemProperty(String propertyName, int defaultValue, int flags) {
      // Allows values from 1 up to Integer.MAX_VALUE when bit 8 of flags is set, and up to 2097150
      // otherwise, so the narrowing cast cannot change a returned parsed value.
      return (int) getLongSystemProperty(propertyName, defaultValue, 1, (flags & 8) != 0 ? Integer.MAX_VALUE : 2097150);
   }

   /**
    * Every logging wrapper is synchronized on the class, so they share one lock with getCallerTag
    * and run one at a time.
    */
   public static synchronized void logDebug(String message) {
      if (logLevel == 0) {
         Log.d(getCallerTag(), message);
      }
   }

   public static synchronized void logDebugTagged(String tag, String message) {
      if (logLevel == 0) {
         Log.d(tag, message);
      }
   }

   /**
    * Euclidean distance; from (0,0) to (3,4) it gives 5.
    */
   public static float distance(float x1, float y1, float x2, float y2) {
      return (float)Math.hypot(x2 - x1, y2 - y1);
   }

   public static synchronized void logError(String message) {
      if (logLevel == 0) {
         Log.e(getCallerTag(), message);
      }
   }

   public static synchronized void logErrorException(Exception exception) {
      if (logLevel == 0) {
         Log.e(getCallerTag(), "", exception);
      }
   }

   public static synchronized void logInfo(String tag, String message) {
      if (logLevel == 0) {
         Log.i(tag, message);
      }
   }

   /**
    * The key must be present, because the list's size is read right away. Marker entries and
    * numbers rejected by isExtInputSupported are skipped, so count never exceeds the list size.
    * The rows found are copied into a count-by-3 array whose third column stays 0, and null is
    * returned when nothing qualifies.
    */
   public static int[][] parseRangeValues(Map<String, List<String>> capabilities) {
      List<String> values = capabilities.get(CapabilityKeys.capabilityKey2_2);
      int[][] entries = (int[][])Array.newInstance(Integer.TYPE, new int[]{values.size(), 2});
      int count = 0;

      for (String value : values) {
         if ("variable".equals(value)) {
            continue;
         }
         int number = Integer.parseInt(value);
         if (CapabilityTable.isExtInputSupported(number)) {
            int[] entry = entries[count];
            entry[0] = number;
            // Column 1 holds the label resource id for the number in column 0.
            entry[1] = CapabilityTable.getExtInputLabelResId(number);
            ++count;
         }
      }

      if (count != 0) {
         int[][] result = (int[][])Array.newInstance(Integer.TYPE, new int[]{count, 3});

         for(int index = 0; index < count; ++index) {
            result[index][0] = entries[index][0];
            result[index][1] = entries[index][1];
         }

         return result;
      }
      return null;
   }

   /**
    * Same layout as parseRangeValues, but it reads capabilityKey2_3 and filters with
    * isRecSettingSupported; labels still come from getExtInputLabelResId.
    */
   public static int[][] parseValueRanges(Map<String, List<String>> capabilities) {
      List<String> values = capabilities.get(CapabilityKeys.capabilityKey2_3);
      int[][] entries = (int[][])Array.newInstance(Integer.TYPE, new int[]{values.size(), 2});
      int count = 0;

      for (String value : values) {
         if ("variable".equals(value)) {
            continue;
         }
         int number = Integer.parseInt(value);
         if (CapabilityTable.isRecSettingSupported(number)) {
            int[] entry = entries[count];
            entry[0] = number;
            entry[1] = CapabilityTable.getExtInputLabelResId(number);
            ++count;
         }
      }

      if (count != 0) {
         int[][] result = (int[][])Array.newInstance(Integer.TYPE, new int[]{count, 3});

         for(int index = 0; index < count; ++index) {
            int[] target = result[index];
            int[] source = entries[index];
            target[0] = source[0];
            target[1] = source[1];
         }

         return result;
      }
      return null;
   }

   public static synchronized void logWarning(String message) {
      if (logLevel == 0) {
         Log.w(getCallerTag(), message);
      }
   }

   public static synchronized void logWarningException(Exception exception) {
      if (logLevel == 0) {
         Log.w(getCallerTag(), "", exception);
      }
   }

   public static synchronized void flush() {
   }

   public static synchronized void noOp() {
   }

   public void setSelectedState(boolean selected) {
   }

   public void setHoveredState(boolean hovered) {
   }

   /**
    * Looks up View.setFrame by reflection on the first call and marks it fetched even when the
    * lookup fails. After that, a missing method makes this a no-op. An access failure is ignored,
    * and an exception thrown inside setFrame is rethrown as a RuntimeException wrapping its cause.
    */
   public void setFrameCompat(View view, int left, int top, int right, int bottom) {
      if (!setFrameMethodFetched) {
         try {
            setFrameMethod = View.class.getDeclaredMethod("setFrame", int.class, int.class, int.class, int.class);
            setFrameMethod.setAccessible(true);
         } catch (NoSuchMethodException e) {
            Log.i("ViewUtilsBase", "Failed to retrieve setFrame method", e);
         }

         setFrameMethodFetched = true;
      }

      Method method = setFrameMethod;
      if (method != null) {
         try {
            method.invoke(view, left, top, right, bottom);
         } catch (IllegalAccessException e) {
         } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
         }
      }
   }

   @Override
   public DeviceParserClient getDeviceParserClient() {
      // Hands out a fresh instance on each call rather than the static sInstance.
      return new DeviceViewHelper();
   }

   /**
    * Clears bits 4 and 8 of mViewFlags (the mask -13 is the complement of 12), then ORs in flags.
    * For example, current flags of 15 with flags 4 give 15 & -13 = 3, then 3 | 4 = 7. As in
    * setFrameCompat, a failed lookup turns later calls into no-ops.
    */
   public void setViewFlagsCompat(View view, int flags) {
      if (!viewFlagsFieldFetched) {
         try {
            viewFlagsField = View.class.getDeclaredField("mViewFlags");
            viewFlagsField.setAccessible(true);
         } catch (NoSuchFieldException e) {
            Log.i("ViewUtilsBase", "fetchViewFlagsField: ");
         }

         viewFlagsFieldFetched = true;
      }

      Field field = viewFlagsField;
      if (field != null) {
         try {
            int currentFlags = field.getInt(view);
            viewFlagsField.setInt(view, currentFlags & -13 | flags);
         } catch (IllegalAccessException e) {
         }
      }

   }

   @Override
   public String toData(Device device) {
      // Writes "address,name,alias," with a trailing comma, and writes a null alias as empty, so a
      // device A1 named Rec with alias Desk becomes "A1,Rec,Desk,".
      BluetoothRecorderDevice recorderDevice = (BluetoothRecorderDevice)device;
      String address = recorderDevice.address;
      String alias = recorderDevice.getAlias() == null ? "" : recorderDevice.getAlias();
      return address + "," + recorderDevice.name + "," + alias + ",";
   }

   /**
    * Reverses toData. "A1,Rec,Desk," gives address A1, name Rec and alias Desk, and "A1,Rec,,"
    * gives an empty alias.
    */
   @Override
   public Device toDevice(String data) {
      int firstComma = data.indexOf(',');
      // A missing first comma, or one at position 0 that would leave an empty address, yields a
      // device with empty address and name and no alias set.
      if (firstComma <= 0) {
         return new BluetoothRecorderDevice("", "");
      }
      int nameStart = firstComma + 1;
      int secondComma = data.indexOf(',', nameStart);
      // The search starts after the first comma, so only a missing second comma can trigger this
      // fallback.
      if (secondComma <= 0) {
         return new BluetoothRecorderDevice("", "");
      }
      String address = data.substring(0, firstComma);
      String name = data.substring(nameStart, secondComma);
      Device device = new BluetoothRecorderDevice(address, name);
      // The alias is everything after the second comma, less the trailing comma that toData writes.
      String alias = data.substring(secondComma + 1);
      device.setAlias(alias.endsWith(",") ? alias.substring(0, alias.length() - 1) : alias);
      return device;
   }

}
