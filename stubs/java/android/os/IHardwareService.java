// Stand-in for the hidden platform interface android.os.IHardwareService, which the SDK 35
// android-all jar does not contain. Written here for this project; not the real thing.
package android.os;

public interface IHardwareService extends IInterface {
    String DESCRIPTOR = "android.os.IHardwareService";

    void setFlashlightEnabled(boolean on) throws RemoteException;

    abstract class Stub extends Binder implements IHardwareService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the local IHardwareService behind the binder, or null if there is none. */
        public static IHardwareService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IHardwareService ? (IHardwareService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
