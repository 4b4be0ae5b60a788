// Stand-in for the data binding runtime (not served by any registry), written from its callers.
package android.databinding;

/**
 * Supplies instances of non-static binding adapters to the bindings. The app declares none, so it
 * has no members.
 */
public interface DataBindingComponent {
}
