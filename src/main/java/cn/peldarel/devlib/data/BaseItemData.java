/*
 * Wraps one payload as a list entry for a multi-type adapter, reporting a view type that stays 0
 * until setItemType changes it.
 */
package cn.peldarel.devlib.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BaseItemData<T> implements MultiItemEntity {

    public T data;

    private int mType = 0;

    public BaseItemData(T data){
        this.data = data;
    }

    public void preload() {
    }

    public void setItemType(int type) {
        mType = type;
    }

    @Override
    public int getItemType() {
        return mType;
    }
}
