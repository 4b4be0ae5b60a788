// Stand-in for PermissionsDispatcher (not served here): the request handed to a rationale, written from the app's calls
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
