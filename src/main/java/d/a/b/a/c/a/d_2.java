/*
 * Declares a binder interface with three remote calls, each of which may throw RemoteException; f
 * implements it.
 */
package d.a.b.a.c.a;

import android.os.IInterface;
import android.os.RemoteException;

public interface d_2 extends IInterface {
    String B0() throws RemoteException;

    boolean W() throws RemoteException;

    boolean t5(boolean z) throws RemoteException;
}
