/*
 * Implements d_2 as a binder proxy under the advertising-ID service descriptor. Each method writes
 * the interface token into a request parcel, sends a numbered transaction (1, 6 or 2) and reads
 * the result from the reply.
 */
package d.a.b.a.c.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads_identifier.zza;

public final class f extends zza implements d_2 {
    f(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String B0() throws RemoteException {
        Parcel reply = transactAndReadException(1, obtainAndWriteInterfaceToken());
        String readString = reply.readString();
        // The reply is recycled only after its string has been read, since a recycled parcel no
        // longer holds the data.
        reply.recycle();
        return readString;
    }

    @Override
    public final boolean W() throws RemoteException {
        Parcel reply = transactAndReadException(6, obtainAndWriteInterfaceToken());
        boolean result = c_2.b(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean t5(boolean z) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        // z is handed to c_2.a only after the interface token has been written into the same
        // parcel, so the token comes first in the request.
        c_2.a(data, z);
        Parcel reply = transactAndReadException(2, data);
        boolean result = c_2.b(reply);
        reply.recycle();
        return result;
    }
}
