package app.state;

import android.os.Parcel;
import android.os.Parcelable;

public final class Spacing implements Parcelable {
   public int left;
   public int top;
   public int right;
   public int bottom;
   public int width;
   public int height;
   public static final Parcelable.Creator<Spacing> CREATOR = new Parcelable.Creator<Spacing>() {

      @Override
      public Spacing createFromParcel(Parcel parcel) {
         Spacing spacing = new Spacing();
         // Fields are read in exactly the order writeToParcel writes them; changing either order
         // alone shifts every value.
         spacing.left = parcel.readInt();
         spacing.top = parcel.readInt();
         spacing.right = parcel.readInt();
         spacing.bottom = parcel.readInt();
         spacing.width = parcel.readInt();
         spacing.height = parcel.readInt();
         return spacing;
      }

      @Override
      public Spacing[] newArray(int size) {
         return new Spacing[size];
      }
   };

   public Spacing() {
   }

   /**
    * The argument is never read; this builds the same all-zero Spacing as the no-argument
    * constructor.
    */
   public Spacing(int ignored) {
   }

   public static Spacing of(int left, int top, int right, int bottom, int width, int height) {
      Spacing spacing = new Spacing();
      spacing.left = left;
      spacing.top = top;
      spacing.right = right;
      spacing.bottom = bottom;
      spacing.width = width;
      spacing.height = height;
      return spacing;
   }

   public int describeContents() {
      return 0;
   }

   /**
    * Order is left, top, right, bottom, width, height and must match createFromParcel.
    */
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeInt(this.left);
      parcel.writeInt(this.top);
      parcel.writeInt(this.right);
      parcel.writeInt(this.bottom);
      parcel.writeInt(this.width);
      parcel.writeInt(this.height);
   }
}
