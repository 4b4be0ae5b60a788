// Stand-in for the data binding runtime (not served by any registry), written from its callers.
package android.databinding.adapters;

import android.widget.TextView;

/** The setter the bindings call for android:text. */
public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        // Sets even unchanged text; the library's adapter skips text equal to the current.
        view.setText(text);
    }
}
