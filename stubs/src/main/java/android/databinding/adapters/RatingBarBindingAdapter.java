// Stand-in for the data binding runtime (not served by any registry), written from its callers.
package android.databinding.adapters;

import android.widget.RatingBar;

/** The setter the bindings call for android:rating. */
public class RatingBarBindingAdapter {
    public static void setRating(RatingBar view, float rating) {
        // Sets even an equal rating; the library's adapter skips it.
        view.setRating(rating);
    }
}
