// Stand-in for the data binding runtime (not served by any registry), written from its callers.
package android.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/** Maps one module's layouts to their binding classes; com.galvotec.app.DataBinderMapperImpl is the app's. */
public abstract class DataBinderMapper {
    /** Returns null when layoutId is not one of this mapper's layouts. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);

    /** The mappers of the libraries this module's layouts come with; none by default. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
