/*
 * Wraps a View, either inflated from a layout id or supplied by the caller, together with a
 * context, typed data and click and long-click listeners for subclasses. The setters only store
 * values; nothing here attaches the listeners to the view.
 */
package cn.peldarel.adk.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class BaseView<T> {

	protected View view = null;
	public T data;
	public Context context = null;
	public View.OnClickListener clickListener = null;

	protected View.OnLongClickListener longClickListener = null;

	public BaseView(Context context, int layoutId) {
		super();
		this.context = context;

		// Inflating with a null parent leaves the view detached, and any layout params from its
		// root tag are not applied until a parent adds it.
		this.view = LayoutInflater.from(context).inflate(layoutId, null);

	}

	public BaseView(Context context, View view) {
		super();
		this.context = context;
		this.view = view;
	}
	
	public View getView() {
		return this.view;
	}

	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	public void setLongClickListener(View.OnLongClickListener listener) {
		this.longClickListener = listener;
	}

	public boolean isAttached() {
		// Attached means the view has a parent, so a view inflated by the constructor reports
		// false until it is added somewhere.
		return this.view.getParent() != null;
	}

	public void setData(T data) {
		this.data = data;
	}
}
