package d.a.b.a.c.a;

import android.os.Parcel;

/**
 * Stand-in for the Google Play services parcel helper: booleans travel as an int, 1 or 0.
 */
public final class c_2 {
    public static void a(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public static boolean b(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
