/*
 * Checks the binder helper e_2.N1. The test expects null to give null, a binder with a local
 * interface attached under TOKEN to come back unchanged, and any other binder to come back wrapped
 * as an f. The fake remote Service logs each transaction code, and the int sent for t5, and
 * answers it, so the proxy's results and the logged calls together show which code each method
 * sends and how its reply is read.
 */
package d.a.b.a.c.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdBinderTest {
    /**
     * enforceInterface in Service checks each request against this descriptor and throws
     * SecurityException on a mismatch, so the proxy must write exactly this token.
     */
    private static final String TOKEN = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /** A remote service: records each call (code, then the int sent for t5) and answers it. */
    private static class Service extends Binder {
        final List<Integer> calls = new ArrayList<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(TOKEN);
            calls.add(code);
            // The reply starts with the no-exception marker ahead of the value, as an AIDL-style
            // reply does.
            reply.writeNoException();
            if (code == 1) {
                reply.writeString("ad-id-42");
            } else if (code == 2) {
                // The reply is 1 minus the int sent: false goes out as 0 and comes back 1, and
                // true goes out as 1 and comes back 0. The inverted result proves the argument
                // made the round trip.
                int sent = data.readInt();
                calls.add(sent);
                reply.writeInt(1 - sent);
            } else {
                // Any other code, such as the 6 that W sends here, gets back 1, which the test
                // expects to read as true.
                reply.writeInt(1);
            }
            return true;
        }
    }

    private static class Local extends e_2 {
        Local() {
            // Attaching under TOKEN makes queryLocalInterface return this object, so no proxy is
            // expected for it.
            attachInterface(this, TOKEN);
        }

        public String B0() {
            return "local";
        }

        public boolean W() {
            return false;
        }

        public boolean t5(boolean z) {
            return z;
        }
    }

    @Test
    public void givesTheLocalServiceOrAProxyThatSendsTheCalls() throws Exception {
        assertNull(e_2.N1(null));
        Local local = new Local();
        assertSame(local, e_2.N1(local));

        Service service = new Service();
        d_2 proxy = e_2.N1(service);
        assertTrue(proxy instanceof f);
        assertEquals("ad-id-42", proxy.B0());
        assertTrue(proxy.W());
        assertTrue(proxy.t5(false));
        assertFalse(proxy.t5(true));
        // B0 logs 1, and W logs 6. Each t5 logs 2 followed by the int it sent: 0 for false, then 1
        // for true.
        assertEquals(Arrays.asList(1, 6, 2, 0, 2, 1), service.calls);
    }
}
