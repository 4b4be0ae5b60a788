// Stand-in for PermissionsDispatcher (not served here): the annotation, written from the app's calls
package permissions.dispatcher;

public @interface OnPermissionDenied {
    String[] value();
}
