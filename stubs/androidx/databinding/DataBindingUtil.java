/*
 * Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served here).
 * No binding compiler runs, so there is no generated mapper: a layout is bound by the class named after
 * it, <package>.databinding.<LayoutInCamelCase>BindingImpl (or a concrete ...Binding), looked up in the
 * app's R packages.
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The library asks a generated DataBinderMapper for the binding of a layout id. This stub instead
 * finds the binding class by reflection from the layout's resource name, caches its constructor
 * per layout id, and throws IllegalArgumentException when no class fits.
 */
public class DataBindingUtil {
    private static final String[] PACKAGES = {"com.ixrodex", "com.ixrodex.radius", "com.infrastructure"};
    private static final Map<Integer, Constructor<?>> sConstructors = new HashMap<>();
    /**
     * The library keeps a view's binding in the view's tag under R.id.dataBinding; this stub keeps
     * it in this weak map keyed by view.
     */
    static final Map<View, ViewDataBinding> sBindings = new WeakHashMap<>();
    private static DataBindingComponent sDefaultComponent = null;

    private DataBindingUtil() {
    }

    public static void setDefaultComponent(DataBindingComponent component) {
        sDefaultComponent = component;
    }

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent, DataBindingComponent component) {
        boolean useChildren = parent != null && attachToParent;
        int start = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (!useChildren) return bind(component, view, layoutId);
        int added = parent.getChildCount() - start;
        if (added == 1) return bind(component, parent.getChildAt(start), layoutId);
        View[] roots = new View[added];
        for (int i = 0; i < added; i++) roots[i] = parent.getChildAt(start + i);
        return bind(component, roots, layoutId);
    }

    public static <T extends ViewDataBinding> T bind(View root) {
        return bind(root, sDefaultComponent);
    }

    /** Binds a root inflated from a layout whose root carries the tag "layout/<name>_0". */
    public static <T extends ViewDataBinding> T bind(View root, DataBindingComponent component) {
        @SuppressWarnings("unchecked") T existing = (T) getBinding(root);
        if (existing != null) return existing;
        Object tag = root.getTag();
        if (!(tag instanceof String) || !((String) tag).startsWith("layout/")) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
        }
        String name = ((String) tag).substring(7, ((String) tag).lastIndexOf('_'));
        int layoutId = root.getResources().getIdentifier(name, "layout", root.getContext().getPackageName());
        return bind(component, root, layoutId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        return (T) sBindings.get(view);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        // Unlike the library, which creates a fresh binding through its mapper here, this stub
        // returns a binding already recorded for the root.
        ViewDataBinding existing = getBinding(root);
        if (existing != null) return (T) existing;
        return (T) create(component, root, new View[]{root}, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View[] roots, int layoutId) {
        return (T) create(component, roots[0], roots, layoutId);
    }

    private static ViewDataBinding create(DataBindingComponent component, View root, View[] roots, int layoutId) {
        Constructor<?> ctor = constructor(root, layoutId);
        try {
            if (ctor.getParameterTypes()[1] == View[].class) {
                return (ViewDataBinding) ctor.newInstance(component, roots);
            }
            return (ViewDataBinding) ctor.newInstance(component, root);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static synchronized Constructor<?> constructor(View root, int layoutId) {
        Constructor<?> ctor = sConstructors.get(layoutId);
        if (ctor != null) return ctor;
        String name = root.getResources().getResourceEntryName(layoutId);
        StringBuilder camel = new StringBuilder();
        for (String part : name.split("_")) {
            if (part.isEmpty()) continue;
            camel.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        ClassLoader loader = DataBindingUtil.class.getClassLoader();
        String[] packages = new String[PACKAGES.length + 1];
        packages[0] = root.getContext().getPackageName();
        System.arraycopy(PACKAGES, 0, packages, 1, PACKAGES.length);
        for (String suffix : new String[]{"BindingImpl", "Binding"}) {
            for (String pkg : packages) {
                try {
                    Class<?> c = Class.forName(pkg + ".databinding." + camel + suffix, true, loader);
                    if (Modifier.isAbstract(c.getModifiers())) continue;
                    for (Constructor<?> k : c.getConstructors()) {
                        Class<?>[] p = k.getParameterTypes();
                        if (p.length == 2 && p[0].isAssignableFrom(DataBindingComponent.class)
                                && (p[1] == View.class || p[1] == View[].class)) {
                            sConstructors.put(layoutId, k);
                            return k;
                        }
                    }
                } catch (ClassNotFoundException ignored) {
                }
            }
        }
        throw new IllegalArgumentException("No binding class for layout " + name);
    }
}
