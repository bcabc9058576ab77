/*
 * Callbacks used by PermissionUtil.checkPermission: one per granted permission, and one of three
 * for the whole list of missing permissions.
 */
package co.alrotor.util.permission;

//Permission states
public interface PermissionAskListener {
    void onPermissionAsk(String[] permissionAskList);

    void onPermissionPreviouslyDenied(String[] permissionPreviouslyDeniedList);

    void onPermissionDisabled(String[] permissionPreviouslyDeniedWithNeverAskAgainList);

    void onPermissionGranted(String permissionGranted);
}
