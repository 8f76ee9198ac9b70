package notify.sidechannel;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface for posting notifications to a side channel listener.
 */
public interface NotificationSideChannel extends IInterface {
	/**
	 * Interface token written first in every call. After the '$' to '.' replacement, it must equal
	 * the descriptor the receiving side checks, or the call is rejected.
	 */
	String DESCRIPTOR = "android$support$v4$app$INotificationSideChannel".replace('$', '.');

	/**
	 * Post a notification over the side channel.
	 */
	void postNotification(String packageName, int id, String tag, Notification notification) throws RemoteException;

	/**
	 * Abstract implementation of a {@link NotificationSideChannel}.
	 */
	abstract class NotificationSideChannelStub extends Binder implements NotificationSideChannel {


		/**
		 * Cast an IBinder object into a NotificationSideChannel interface,
		 * generating a proxy if needed.
		 */
		public static NotificationSideChannel asInterface(IBinder obj) {
			// A null binder yields a null interface rather than a proxy.
			if (obj == null) {
				return null;
			}
			// A binder in this process returns its local object, so calls skip parceling entirely.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof NotificationSideChannel)) {
				return (NotificationSideChannel) iin;
			}
			return new NotificationSideChannelProxy(obj);
		}

		private static class NotificationSideChannelProxy implements NotificationSideChannel {

			private IBinder remote;

			NotificationSideChannelProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public void postNotification(String packageName, int id, String tag, Notification notification) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					// Write order is the wire format: token, package, id, tag, notification. The
					// reader must read in the same order. The call is one-way, so it returns
					// without a reply, and remote failures are not reported back.
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(packageName);
					data.writeInt(id);
					data.writeString(tag);
					ParcelHelper.writeParcelable(data, notification, 0);
					// Transaction code 1, sent one-way
					remote.transact(1, data, null, Binder.FLAG_ONEWAY);
				} finally {
					// Runs even if transact throws, so the pooled parcel is always returned.
					data.recycle();
				}
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}
		}
	}

	class ParcelHelper {
		// Writes a presence flag, followed by the parcelable itself when it is not null.
		private static <T extends Parcelable> void writeParcelable(Parcel parcel, T value, int flags) {
			// A null notification is encoded as a 0 flag with nothing after it. The reader must
			// check the flag before unparceling.
			if (value != null) {
				parcel.writeInt(1);
				value.writeToParcel(parcel, flags);
			} else {
				parcel.writeInt(0);
			}
		}
	}
}
