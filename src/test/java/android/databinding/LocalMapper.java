package android.databinding;

import android.view.View;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * For tests while DataBinderMapperImpl waits in src/pending: a mapper with the app mapper's entries
 * for the layouts a test names. {@link #install} puts it in DataBindingUtil, {@link #uninstall}
 * takes it out.
 */
public final class LocalMapper extends DataBinderMapper {

    private final Map<Integer, Class<? extends ViewDataBinding>> bindings = new HashMap<>();

    public LocalMapper with(int layoutId, Class<? extends ViewDataBinding> binding) {
        bindings.put(layoutId, binding);
        return this;
    }

    public void install() throws Exception {
        set(this);
    }

    public static void uninstall() throws Exception {
        set(null);
    }

    private static void set(DataBinderMapper mapper) throws Exception {
        Field field = DataBindingUtil.class.getDeclaredField("sMapper");
        field.setAccessible(true);
        field.set(null, mapper);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Class<? extends ViewDataBinding> binding = bindings.get(layoutId);
        if (binding == null) {
            return null;
        }
        try {
            return binding.getConstructor(DataBindingComponent.class, View.class).newInstance(component, view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /** The layout of a bound root tagged "layout/NAME_0", when this mapper has its binding. */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null || !tag.startsWith("layout/") || tag.lastIndexOf('_') < 7) {
            return 0;
        }
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(tag.substring(7, tag.lastIndexOf('_')), "layout", app.getPackageName());
        return bindings.containsKey(id) ? id : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
