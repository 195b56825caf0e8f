/*
 * Tests RemoteProxy by running a subclass against an in-process Binder that adds two ints, so each
 * call goes through a real Parcel transaction under Robolectric. The tests expect the sum from the
 * reply, the same binder from asBinder, and service exceptions thrown in the caller.
 */
package app.remote;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteProxyTest {
    static final String NAME = "app.remote.Adder";

    /** Adds two ints; refuses negative ones with an exception written into the reply. */
    static final Binder SERVICE = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Throws SecurityException when the request's interface token differs from NAME, which
            // the second test relies on.
            data.enforceInterface(NAME);
            int a = data.readInt(), b = data.readInt();
            if (a < 0) {
                // Written in place of a result, so the proxy side sees this exception instead of a
                // sum.
                reply.writeException(new IllegalArgumentException("negative"));
            } else {
                reply.writeNoException();
                reply.writeInt(a + b);
            }
            return true;
        }
    };

    static class Adder extends RemoteProxy {
        Adder(IBinder binder, String descriptor) {
            super(binder, descriptor);
        }

        int add(int a, int b) throws RemoteException {
            Parcel data = obtainRequestParcel();
            data.writeInt(a);
            data.writeInt(b);
            // This method owns the returned reply and recycles it in the finally, even if reading
            // throws.
            Parcel reply = transactForReply(1, data);
            try {
                return reply.readInt();
            } finally {
                reply.recycle();
            }
        }
    }

    @Test
    public void callReturnsTheServiceAnswer() throws Exception {
        Adder adder = new Adder(SERVICE, NAME);
        assertEquals(5, adder.add(2, 3));
        assertEquals(11, adder.add(4, 7));
        assertSame(SERVICE, adder.asBinder());
    }

    @Test
    public void remoteErrorsReachTheCaller() {
        Exception e = assertThrows(IllegalArgumentException.class, () -> new Adder(SERVICE, NAME).add(-1, 0));
        assertEquals("negative", e.getMessage());
        // A wrong descriptor makes the service's token check fail.
        assertThrows(SecurityException.class, () -> new Adder(SERVICE, "other").add(1, 1));
    }
}
