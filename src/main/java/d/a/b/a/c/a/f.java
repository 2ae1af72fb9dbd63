package d.a.b.a.c.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A Binder proxy in which each method sends one transaction code. Reply parcels are recycled after
 * reading and must not be used afterwards.
 */
public final class f extends a implements d_2 {
    f(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String B0() throws RemoteException {
        // Transaction 1 returns a single string in the reply.
        Parcel reply = d2(1, N1());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final boolean W() throws RemoteException {
        Parcel reply = d2(6, N1());
        boolean result = c_2.b(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean t5(boolean z) throws RemoteException {
        Parcel data = N1();
        c_2.a(data, z);
        // This uses transaction code 2, with the flag written before sending.
        Parcel reply = d2(2, data);
        boolean result = c_2.b(reply);
        reply.recycle();
        return result;
    }
}
