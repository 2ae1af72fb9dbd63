/*
 * Turns an IBinder into a d_2. A null binder gives null, a local object already implementing d_2
 * under the advertising-ID service descriptor is returned as is, and any other binder is wrapped
 * in an f proxy.
 */
package d.a.b.a.c.a;

import android.os.IBinder;
import android.os.IInterface;

public abstract class e_2 extends b_2 implements d_2 {
    public static d_2 N1(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (queryLocalInterface instanceof d_2) {
            return (d_2) queryLocalInterface;
        }
        return new f(binder);
    }
}
