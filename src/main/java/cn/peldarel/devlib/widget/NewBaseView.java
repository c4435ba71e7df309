/*
 * Inflates a data-binding layout once, at construction, and exposes its root view. The model is
 * only stored for subclasses; setModel does not push it into the binding.
 */
package cn.peldarel.devlib.widget;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;

public class NewBaseView<T,V extends ViewDataBinding> {

    protected Context context;
    public V binding;

    protected T model;
    protected View root;
    public NewBaseView(Context context,@LayoutRes int layoutId){
        this.context = context;
        // With no parent and attach set to false, the root is not added to any view group; the
        // caller must place it in a container.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context),layoutId,null,false);
        root = binding.getRoot();
    }

    public View getRoot(){
        return root;
    }

    public void setModel(T model){
        this.model = model;
    }
}
