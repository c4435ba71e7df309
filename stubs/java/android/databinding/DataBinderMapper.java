// Stand-in for the data-binding runtime's android.databinding.DataBinderMapper (served 1.3.1 has
// none): the table that the app's generated DataBinderMapperImpl fills, mapping layout ids and
// root tags to binding classes.
package android.databinding;

import android.view.View;

public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);
}
