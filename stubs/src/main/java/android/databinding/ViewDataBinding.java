// Stand-in for the data binding runtime (not served by any registry), written from its callers.
package android.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the generated *BindingImpl classes: it finds the views of one inflated layout, and runs
 * the subclass's executeBindings on the main thread after a variable changes.
 */
public abstract class ViewDataBinding {
    private static final String LAYOUT_TAG_PREFIX = "layout/";
    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final Handler MAIN_THREAD = new Handler(Looper.getMainLooper());

    private final View mRoot;
    /** True from requestRebind until the posted pass has run. */
    private boolean mPendingRebind;
    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        }
    };

    /**
     * localFieldCount is the number of observable fields the subclass watches. Every binding of the
     * app passes 0 (none calls updateRegistration), so there is nothing to keep for it, nor for the
     * component, as the app declares no binding adapters of its own.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    /** Returns true when variableId is one of the layout's variables, after storing the value. */
    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    /** Marks every expression dirty and schedules a pass. */
    public abstract void invalidateAll();

    /** Called for a change in an observable field the subclass registered. */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /** Writes the dirty expressions into the views. */
    protected abstract void executeBindings();

    public View getRoot() {
        return mRoot;
    }

    /** Applies pending changes now, instead of waiting for the posted pass. */
    public void executePendingBindings() {
        // The library guards against a call made from inside executeBindings and defers it with a
        // fresh rebind; this stub has no such guard and runs executeBindings again at once.
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /** Posts one pass to the main thread; further requests before it runs share it. */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        // The library schedules the pass on the next frame through Choreographer and, while the
        // root is detached, waits for it to attach; this stub posts straight to the main looper
        // and runs even on a detached root.
        MAIN_THREAD.post(mRebindRunnable);
    }

    /**
     * Nothing registers a property listener on a binding (it is not observed), so a changed
     * variable has no one to tell besides the rebind its setter requests.
     */
    public void notifyPropertyChanged(int fieldId) {
    }

    /**
     * Nothing looks a binding up from its root view (the app never binds one view twice), so the
     * root keeps no link back to it.
     */
    protected void setRootTag(View view) {
    }

    protected static ViewDataBinding bind(DataBindingComponent bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind(bindingComponent, view, layoutId);
    }

    /** Null reads as 0, as a binding expression may not throw. */
    public static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }

    /**
     * Finds the layout's views by slot: the root by its "layout/<name>_<slot>" tag, bound views by
     * their "binding_<slot>" tag, other named views by their id in viewsWithIds. A slot with no
     * such view stays null. includes is ignored: no layout of the app includes another.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        int index = -1;
        Object tag = view.getTag();
        if (tag instanceof String) {
            String name = (String) tag;
            if (name.startsWith(LAYOUT_TAG_PREFIX)) {
                index = Integer.parseInt(name.substring(name.lastIndexOf('_') + 1));
            } else if (name.startsWith(BINDING_TAG_PREFIX)) {
                index = Integer.parseInt(name.substring(BINDING_TAG_PREFIX.length()));
            }
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }

    /** The layouts a layout includes; every binding of the app passes null. */
    public static class IncludedLayouts {
    }
}
