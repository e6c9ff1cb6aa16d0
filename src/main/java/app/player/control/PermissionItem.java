/*
 * Pairs a permission name with a flag; PermissionRequester still asks for a denied permission when
 * the flag is true, even if no rationale is due.
 */
package app.player.control;

public class PermissionItem  {
    private String permissionName;
    private boolean showRationale;

    public PermissionItem(String permissionName, boolean showRationale) {
        this.permissionName = permissionName;
        this.showRationale = showRationale;
    }

    public String getPermissionName() {
        return permissionName;
    }


    public boolean getShowRationale() {
        return showRationale;
    }

}
