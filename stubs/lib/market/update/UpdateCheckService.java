// Stand-in for the market app's update-check service interface (an AIDL interface the market
// ships; not served): the binder interface as WhatsNewsServiceConnection uses it, one call that
// returns the version code the market has for a package. Stub is the service side, its proxy the
// caller's side of the binder. Own code.
package lib.market.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UpdateCheckService extends IInterface {
    /** The version code the market offers for the package; not above 0 when it has none. */
    long getVersionCode(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements UpdateCheckService {
        private static final String DESCRIPTOR = "lib.market.update.UpdateCheckService";
        static final int TRANSACTION_getVersionCode = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind the binder: itself when local, else a proxy that calls through it. */
        public static UpdateCheckService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof UpdateCheckService) {
                return (UpdateCheckService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getVersionCode) {
                data.enforceInterface(DESCRIPTOR);
                long result = getVersionCode(data.readString());
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements UpdateCheckService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public long getVersionCode(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    remote.transact(TRANSACTION_getVersionCode, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
