package app.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for remote AIDL-style objects.
 */
public class RemoteProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    /**
     * Initializes the remote proxy.
     *
     * @param binder the binder
     * @param descriptor the descriptor
     */
    protected RemoteProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * Creates a new parcel to use as a request in
     * {@link IBinder#transact(int, Parcel, Parcel, int)}.
     */
    protected final Parcel obtainRequestParcel() {
        Parcel data = Parcel.obtain();
        // The token goes first so the receiving side can check the interface descriptor before
        // reading any arguments.
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    /**
     * Transacts the request represented by the data and the
     * method ID and returns the response parcel. The data parcel
     * is always recycled.
     *
     * <p><b>Important:</b> obtain the data using {@link #obtainRequestParcel}.
     *
     * @param methodId the method ID
     * @param data the parcel containing the data
     * @return the response parcel
     * @throws android.os.RemoteException if the transact call fails
     */
    protected final Parcel transactForReply(int methodId, Parcel data)
            throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes this a blocking two-way call, so the reply is filled before it is
            // read.
            binder.transact(methodId, data, reply, 0);
            // Rethrows an exception that the remote side wrote into the reply.
            reply.readException();
        } catch (RuntimeException e) {
            // The caller never receives the reply here, so it is recycled before rethrowing.
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        // The caller owns the reply and must recycle it.
        return reply;
    }
}
