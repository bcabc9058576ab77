// Stand-in for the wearable support library's PhoneDeviceType (not served by the registries): the
// paired phone is a device, so its type comes from the system property alrotor.phoneDeviceType,
// which a run or a test sets; an Android phone when nothing is set.
package android.support.wearable.phone;

import android.content.Context;

public final class PhoneDeviceType {
    public static final String PROPERTY = "alrotor.phoneDeviceType";
    public static final int DEVICE_TYPE_ERROR_UNKNOWN = 0;
    public static final int DEVICE_TYPE_ANDROID = 1;
    public static final int DEVICE_TYPE_IOS = 2;

    private PhoneDeviceType() {
    }

    public static int getPhoneDeviceType(Context context) {
        // Context is ignored here, unlike the wearable library, which queries the system through
        // it.
        return Integer.getInteger(PROPERTY, DEVICE_TYPE_ANDROID);
    }
}
