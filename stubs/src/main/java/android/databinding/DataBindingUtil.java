// Stand-in for the data binding runtime (not served by any registry), written from its callers.
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Inflates a data-binding layout and hands its root to the mapper that knows the layout. */
public class DataBindingUtil {
    /** The app's mapper, then each mapper it depends on, once each. */
    private static final List<DataBinderMapper> sMappers = new ArrayList<>();

    static {
        addMapper(new com.galvotec.app.DataBinderMapperImpl());
    }

    private DataBindingUtil() {
    }

    private static void addMapper(DataBinderMapper mapper) {
        for (DataBinderMapper added : sMappers) {
            if (added.getClass() == mapper.getClass()) {
                return;
            }
        }
        sMappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            addMapper(dependency);
        }
    }

    /**
     * The app sets no default component: it has no binding adapters of its own that one would
     * supply.
     */
    public static DataBindingComponent getDefaultComponent() {
        // Always null in this stub, which has no setter; the library returns whatever
        // setDefaultComponent stored.
        return null;
    }

    /** Returns null when layoutId is not a data-binding layout. */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        boolean attached = parent != null && attachToParent;
        // When attached, the library binds every child the inflate added, as an array if several;
        // this stub binds only the first.
        int childCount = attached ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // Attached, inflate returns the parent: the layout's root is the child it added.
        return bind(bindingComponent, attached ? parent.getChildAt(childCount) : view, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        for (DataBinderMapper mapper : sMappers) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, root, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        return null;
    }
}
