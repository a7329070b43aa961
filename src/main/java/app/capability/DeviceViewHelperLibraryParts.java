/*
 * Gathers static helpers that mostly stand alone, with two links between them:
 * updateBackgroundElevation hands a group and its background to setParentAbsoluteElevation, and
 * updateCardPadding reads the card's background through getCardBackground before it computes
 * padding. Both theme colour lookups end the same way, resolving a resource id through
 * ColorResolver or else returning the raw TypedValue data. The class keeps no instance state. The
 * only state touched across calls is a per-thread scratch array in the luminance test, plus the
 * fields of the drawables and card backgrounds passed in.
 */
package app.capability;

/*
 * Library code that was merged into DeviceViewHelper: Material shape shadows, CardView background
 * padding, AppOps permission checks, the emoji2 font metadata reader, theme colour lookup and a
 * Kotlin class helper. Nothing of this app calls it; it stays out of the build (see README.md) and
 * the real libraries serve these roles.
 */

import B.AppOpsApi29;
import B.AppOpsCompat;

import D1.Checks;
import D1.ClassReference;

import E.ColorUtils;

import K0.MaterialShapeDrawable;
import K0.ShadowDrawableImpl;
import K0.ShadowImplBase;
import K0.ShadowLayout;

import M.ViewCompat;
import M.ViewCompatImpl;

import G0.ThemeAttrs;

import H1.KClassRef;

import C.ColorResolver;

import buffer.MetadataRecord;

import L.PackageNameUtils;

import r.CardBackground;
import r.CardViewDelegate;
import r.RoundRectHelper;

import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.cardview.widget.CardView;
import androidx.cardview.widget.CardView$a;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;

public class DeviceViewHelperLibraryParts extends DeviceViewHelper implements ViewCompatImpl {
   // Converts the color to XYZ and treats it as light when its luminance is above 50.
   public static boolean isColorLight(int color) {
      // A colour of 0 (fully transparent black) skips the conversion and counts as dark.
      if (color != 0) {
         // Reuses one array per thread, creating and storing it on that thread's first call so
         // later calls allocate nothing.
         ThreadLocal tempArray = ColorUtils.a;
         double[] xyz = (double[]) tempArray.get();
         if (xyz == null) {
            xyz = new double[3];
            tempArray.set(xyz);
         }
         int red = Color.red(color);
         int green = Color.green(color);
         int blue = Color.blue(color);
         if (xyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
         }
         // Each channel is linearised with the sRGB transfer curve: below 0.04045 it is divided by
         // 12.92, otherwise offset and raised to 2.4; mid grey 128 gives 0.502, then about 0.216.
         double redNormalized = red / 255.0;
         double redLinear;
         if (redNormalized < 0.04045) {
            redLinear = redNormalized / 12.92;
         } else {
            redLinear = Math.pow((redNormalized + 0.055) / 1.055, 2.4);
         }
         double greenNormalized = green / 255.0;
         double greenLinear;
         if (greenNormalized < 0.04045) {
            greenLinear = greenNormalized / 12.92;
         } else {
            greenLinear = Math.pow((greenNormalized + 0.055) / 1.055, 2.4);
         }
         double blueNormalized = blue / 255.0;
         double blueLinear;
         if (blueNormalized < 0.04045) {
            blueLinear = blueNormalized / 12.92;
         } else {
            blueLinear = Math.pow((blueNormalized + 0.055) / 1.055, 2.4);
         }
         xyz[0] = (0.1805 * blueLinear + (0.3576 * greenLinear + 0.4124 * redLinear)) * 100.0;
         double luminance = xyz[1] = (0.0722 * blueLinear + (0.7152 * greenLinear + 0.2126 * redLinear)) * 100.0;
         xyz[2] = (blueLinear * 0.9505 + (greenLinear * 0.1192 + redLinear * 0.0193)) * 100.0;
         // Only the Y component decides; 0xFF808080 gives Y of about 21.6, so dark, white gives
         // 100, so light, and exactly 50 counts as dark.
         if (luminance / 100.0 > 0.5) {
            return true;
         }
      }
      return false;
   }

   /**
    * Walks an OpenType font mapped in memory and returns a record for the first 'Emji' or 'emji'
    * entry of its 'meta' table; more than 100 tables, no 'meta' table or no such entry all throw
    * IOException.
    */
   public static MetadataRecord readMetadata(MappedByteBuffer mappedBuffer) throws IOException {
      // The duplicate has its own position and byte order, so the caller's buffer position is left
      // alone though the bytes are shared.
      ByteBuffer buffer = mappedBuffer.duplicate();
      buffer.order(ByteOrder.BIG_ENDIAN);
      ((Buffer) buffer).position(buffer.position() + 4);
      // After the skipped 4-byte version, the table count is read unsigned.
      int tableCount = buffer.getShort() & 0xffff;
      if (tableCount > 100) {
         throw new IOException("Cannot read metadata.");
      }
      ((Buffer) buffer).position(buffer.position() + 6);
      int entryIndex = 0;
      int tableIndex = 0;
      long metaOffset;
      while (true) {
         if (tableIndex >= tableCount) {
            metaOffset = -1L;
            break;
         }
         // Each table record is 16 bytes: tag, a skipped checksum, the unsigned offset and a
         // skipped length; metaOffset stays -1 when no tag matches.
         int tag = buffer.getInt();
         ((Buffer) buffer).position(buffer.position() + 4);
         metaOffset = buffer.getInt() & 0xffffffffL;
         ((Buffer) buffer).position(buffer.position() + 4);
         // 'meta' table
         if (1835365473 == tag) {
            break;
         }
         tableIndex++;
      }
      if (metaOffset != -1L) {
         // Moves from the end of the table records to the 'meta' table, then passes its 12 header
         // bytes to reach the unsigned count of data maps.
         int skip = (int) (metaOffset - buffer.position());
         ((Buffer) buffer).position(buffer.position() + skip);
         ((Buffer) buffer).position(buffer.position() + 12);
         long entryCount = buffer.getInt() & 0xffffffffL;
         while (entryIndex < entryCount) {
            // Each data map holds a tag, an offset from the start of the 'meta' table and a length
            // that is read and ignored.
            int tag = buffer.getInt();
            long dataOffset = buffer.getInt() & 0xffffffffL;
            buffer.getInt();
            // 'Emji' or 'emji' entry
            if (1164798569 != tag && 1701669481 != tag) {
               entryIndex++;
               continue;
            }
            ((Buffer) buffer).position((int) (dataOffset + metaOffset));
            MetadataRecord record = new MetadataRecord();
            // From here reads are little-endian, and the record keeps this same buffer in that
            // order.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // The int at the data start, read without moving the position, leads to a table; the
            // int stored there is subtracted to find the vtable, so offsets 12 and 8 put the table
            // 12 and the vtable 4 bytes past the start.
            int rootOffset = buffer.getInt(buffer.position());
            int tablePosition = buffer.position() + rootOffset;
            record.b = buffer;
            record.a = tablePosition;
            int vtableStart = record.c = tablePosition - buffer.getInt(tablePosition);
            record.d = record.b.getShort(vtableStart);
            return record;
         }
      }
      throw new IOException("Cannot read metadata.");
   }

   public static void setParentAbsoluteElevation(View view, MaterialShapeDrawable drawable) {
      if (drawable.b.b != null && drawable.b.b.a) {
         ViewParent parent = view.getParent();
         float absoluteElevation = 0.0F;
         // Adds the value ViewCompat gives for every ancestor that is a View, stopping at the
         // first parent that is not one.
         for (; parent instanceof View; parent = parent.getParent()) {
            absoluteElevation += ViewCompat.i_2.i((View) parent);
         }
         // The drawable is changed and n() called only when the sum differs, so an unchanged
         // hierarchy causes no further work.
         if (drawable.b.l != absoluteElevation) {
            drawable.b.l = absoluteElevation;
            drawable.n();
         }
      }
   }

   /**
    * Returns 0 when granted, -1 when the permission check fails or no package exists for the uid,
    * and -2 when the app-op mode found is not 0.
    */
   public static int checkAppPermission(Context context, String permission) {
      int pid = android.os.Process.myPid();
      int uid = android.os.Process.myUid();
      String packageName = context.getPackageName();
      // -1 is PackageManager.PERMISSION_DENIED; any other result goes on to the app-op check.
      if (context.checkPermission(permission, pid, uid) != -1) {
         int sdkInt = Build.VERSION.SDK_INT;
         String op;
         // Below API 23 op stays null, so a granted permission returns 0 with no app-op check.
         if (sdkInt >= 23) {
            op = AppOpsCompat.d(permission);
         } else {
            op = null;
         }

         if (op != null) {
            // With no package name from the context, the first package of this uid is used.
            if (packageName == null) {
               String[] packages = context.getPackageManager().getPackagesForUid(uid);
               if (packages == null || packages.length <= 0) {
                  return -1;
               }

               packageName = packages[0];
            }

            int currentUid = android.os.Process.myUid();
            String ownPackageName = context.getPackageName();
            int opMode = 1;
            // For this process's own uid and matching package, API 29 and later query the op for
            // the binder's calling uid first and, only if that gives 0, again for this uid with
            // the name AppOpsApi29.b returns.
            if (currentUid == uid && PackageNameUtils.a(ownPackageName, packageName)) {
               if (sdkInt >= 29) {
                  AppOpsManager manager = AppOpsApi29.c(context);
                  opMode = AppOpsApi29.a(manager, op, Binder.getCallingUid(), packageName);
                  if (opMode == 0) {
                     opMode = AppOpsApi29.a(manager, op, uid, AppOpsApi29.b(context));
                  }
               } else if (sdkInt >= 23) {
                  opMode = AppOpsCompat.c(AppOpsCompat.a(context, AppOpsManager.class), op, packageName);
               }
            } else if (sdkInt >= 23) {
               opMode = AppOpsCompat.c(AppOpsCompat.a(context, AppOpsManager.class), op, packageName);
            }

            // AppOpsManager.MODE_ALLOWED is 0; any other mode yields -2.
            if (opMode != 0) {
               return -2;
            }
         }

         return 0;
      }
      return -1;
   }

   public static void updateBackgroundElevation(ViewGroup group) {
      Drawable background = group.getBackground();
      if (background instanceof MaterialShapeDrawable) {
         setParentAbsoluteElevation(group, (MaterialShapeDrawable) background);
      }
   }

   /**
    * Type 1 gives ShadowDrawableImpl; 0 and every other value give ShadowImplBase.
    */
   public static DeviceViewHelper createInstance(int type) {
      if (type != 0) {
         if (type != 1) {
            return new ShadowImplBase();
         } else {
            return new ShadowDrawableImpl();
         }
      } else {
         return new ShadowImplBase();
      }
   }

   public static CardBackground getCardBackground(CardViewDelegate delegate) {
      // The delegate must be a CardView$a, otherwise the cast throws ClassCastException.
      return (CardBackground)((CardView$a)delegate).a;
   }

   public static int getColorFromAttr(View view, int attr) {
      Context context = view.getContext();
      TypedValue typedValue = ThemeAttrs.c(view.getContext(), attr, view.getClass().getCanonicalName());
      int resourceId = typedValue.resourceId;
      // A non-zero resource id is resolved through ColorResolver; with id 0 the data field holds
      // the colour itself.
      if (resourceId != 0) {
         return ColorResolver.b(context, resourceId);
      }
      return typedValue.data;
   }

   /**
    * Maps the class behind a Kotlin class reference to its boxed type, so int gives Integer and
    * void gives Void; non-primitive classes come back unchanged.
    */
   public static final Class toWrapperClass(KClassRef kClassRef) {
      Checks.d(kClassRef, "<this>");
      Class clz = ((ClassReference)kClassRef).a();
      if (clz.isPrimitive()) {
         // All nine primitive names, void included, have a case, so no primitive reaches the
         // default.
         switch (clz.getName()) {
            case "int":
               return Integer.class;
            case "byte":
               return Byte.class;
            case "char":
               return Character.class;
            case "long":
               return Long.class;
            case "void":
               return Void.class;
            case "boolean":
               return Boolean.class;
            case "float":
               return Float.class;
            case "short":
               return Short.class;
            case "double":
               return Double.class;
            default:
               break;
         }
      }

      return clz;
   }

   /**
    * Unlike getColorFromAttr, a failed lookup yields null here and the given default is returned.
    */
   public static int getThemeColor(Context context, int attr, int defaultColor) {
      TypedValue typedValue = ThemeAttrs.a(context, attr);
      if (typedValue != null) {
         int resourceId = typedValue.resourceId;
         if (resourceId != 0) {
            return ColorResolver.b(context, resourceId);
         }
         return typedValue.data;
      }

      return defaultColor;
   }

   @Override
   public void onViewAttached(View view) {
   }

   @Override
   public void onDetached() {
   }

   /**
    * Stores the padding, compat-padding and corner-overlap settings in the card background,
    * rebuilding and invalidating it only when one of them changed.
    */
   public void updateCardPadding(CardViewDelegate delegate, float padding) {
      CardBackground background = getCardBackground(delegate);
      CardView$a cardDelegate = (CardView$a)delegate;
      boolean useCompatPadding = cardDelegate.this$0.getUseCompatPadding();
      CardView cardView = cardDelegate.this$0;
      boolean preventCornerOverlap = cardView.getPreventCornerOverlap();
      if (padding != background.e || background.f != useCompatPadding || background.g != preventCornerOverlap) {
         background.e = padding;
         background.f = useCompatPadding;
         background.g = preventCornerOverlap;
         background.b(null);
         background.invalidateSelf();
      }

      // Without compat padding every side gets 0; with it, the background's values feed
      // RoundRectHelper and each result is rounded up, so 3.2 becomes 4, with equal left and right
      // and equal top and bottom.
      if (!cardView.getUseCompatPadding()) {
         cardDelegate.a(0, 0, 0, 0);
      } else {
         float elevation = getCardBackground(delegate).e;
         float radius = getCardBackground(delegate).a;
         int horizontalPadding = (int)Math.ceil((double)RoundRectHelper.a(elevation, radius, cardView.getPreventCornerOverlap()));
         int verticalPadding = (int)Math.ceil((double)RoundRectHelper.b(elevation, radius, cardView.getPreventCornerOverlap()));
         cardDelegate.a(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
      }

   }

   public void updateLayout(ShadowLayout layout, float start, float end) {
      throw null;
   }
}
