/*
 * Parcelable record of six ints: x, y, width, height, startColor and endColor. create sets all
 * six. CREATOR rebuilds an instance by reading the ints back in the same order writeToParcel wrote
 * them.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;

public final class Spacing implements Parcelable {
   public int x;
   public int y;
   public int width;
   public int height;
   public int startColor;
   public int endColor;
   public static final Parcelable.Creator<Spacing> CREATOR = new Parcelable.Creator<Spacing>() {

      @Override
      public Spacing createFromParcel(Parcel parcel) {
         Spacing spacing = new Spacing();
         // If the read order differs from the write order, no error is raised. The values just
         // land in the wrong fields; for example, swapping two reads exchanges width and height.
         spacing.x = parcel.readInt();
         spacing.y = parcel.readInt();
         spacing.width = parcel.readInt();
         spacing.height = parcel.readInt();
         spacing.startColor = parcel.readInt();
         spacing.endColor = parcel.readInt();
         return spacing;
      }

      @Override
      public Spacing[] newArray(int size) {
         // Returns an array of nulls of the requested size, which Parcel fills when it reads
         // arrays.
         return new Spacing[size];
      }
   };

   public Spacing() {
   }

   /**
    * The argument is not used; every field stays 0, as with the no-argument constructor.
    */
   public Spacing(int ignored) {
   }

   public static Spacing create(int x, int y, int width, int height, int startColor, int endColor) {
      Spacing spacing = new Spacing();
      spacing.x = x;
      spacing.y = y;
      spacing.width = width;
      spacing.height = height;
      spacing.startColor = startColor;
      spacing.endColor = endColor;
      return spacing;
   }

   public int describeContents() {
      // Returns 0 because only plain ints are written and no file descriptors.
      return 0;
   }

   /**
    * Order is x, y, width, height, startColor, endColor and must match createFromParcel.
    */
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeInt(this.x);
      parcel.writeInt(this.y);
      parcel.writeInt(this.width);
      parcel.writeInt(this.height);
      parcel.writeInt(this.startColor);
      parcel.writeInt(this.endColor);
   }
}
