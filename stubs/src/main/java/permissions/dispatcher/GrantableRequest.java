// Stand-in for PermissionsDispatcher (not served here): a request that runs its call once granted, written from the app's calls
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {
    void grant();
}
