/*
 * Binds the verification-code dialog layout to typed view fields: the static table gives each
 * layout id a slot number, and the constructor has the data-binding library walk the inflated tree
 * once and casts each filled slot to a public field. The layout binds no expressions or variables,
 * so the only state is a dirty-flag word guarded by the binding's own lock. invalidateAll sets it
 * and requests a rebind, hasPendingBindings reports it, and executeBindings clears it. Callers use
 * the fields directly for listeners and content.
 */
package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.R;

public class VerificateCodeDialogBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each layout id to its slot in the array that mapBindings fills; slot 0 is left for the
     * root view, which has no entry here.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cn.peldarel.adk.R.id.titleView, 1);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.veri_close, 2);
        sViewsWithIds.put(cn.peldarel.adk.R.id.veri_title, 3);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.veri_ok, 4);
        sViewsWithIds.put(cn.peldarel.adk.R.id.inputView, 5);
        sViewsWithIds.put(cn.peldarel.adk.R.id.input_veri_img, 6);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.veri_img_1, 7);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.veri_img_2, 8);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.veri_img_3, 9);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.veri_img_4, 10);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.veri_delete, 11);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.veri_img, 12);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.veri_tip, 13);
        sViewsWithIds.put(cn.peldarel.adk.R.id.veri_code_view_1, 14);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.veri_bk_img_1, 15);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.veri_bk_img_2, 16);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.veri_bk_img_3, 17);
        sViewsWithIds.put(cn.peldarel.adk.R.id.veri_code_view_2, 18);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.veri_bk_img_4, 19);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.veri_bk_img_5, 20);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.veri_bk_img_6, 21);
        sViewsWithIds.put(cn.peldarel.adk.R.id.veri_code_view_3, 22);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.veri_bk_img_7, 23);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.veri_bk_img_8, 24);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.veri_bk_img_9, 25);
    }
    // views
    @NonNull
    public final RelativeLayout inputVeriImg;
    @NonNull
    public final RelativeLayout inputView;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RelativeLayout titleView;
    @NonNull
    public final ImageButton veriBkImg1;
    @NonNull
    public final ImageButton veriBkImg2;
    @NonNull
    public final ImageButton veriBkImg3;
    @NonNull
    public final ImageButton veriBkImg4;
    @NonNull
    public final ImageButton veriBkImg5;
    @NonNull
    public final ImageButton veriBkImg6;
    @NonNull
    public final ImageButton veriBkImg7;
    @NonNull
    public final ImageButton veriBkImg8;
    @NonNull
    public final ImageButton veriBkImg9;
    @NonNull
    public final Button veriClose;
    @NonNull
    public final LinearLayout veriCodeView1;
    @NonNull
    public final LinearLayout veriCodeView2;
    @NonNull
    public final LinearLayout veriCodeView3;
    @NonNull
    public final Button veriDelete;
    @NonNull
    public final ImageView veriImg;
    @NonNull
    public final ImageView veriImg1;
    @NonNull
    public final ImageView veriImg2;
    @NonNull
    public final ImageView veriImg3;
    @NonNull
    public final ImageView veriImg4;
    @NonNull
    public final Button veriOk;
    @NonNull
    public final TextView veriTip;
    @NonNull
    public final TextView veriTitle;
    
    /**
     * Starts non-zero so a fresh binding reports pending work; from then on it is set only by
     * invalidateAll and cleared only by executeBindings.
     */
    private long mDirtyFlags = -1;

    public VerificateCodeDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Walks the root once and returns 26 slots, the root plus the 25 ids above; for example
        // veri_bk_img_4 lands in slot 19, which the cast below assigns to veriBkImg4.
        final Object[] bindings = mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds);
        this.inputVeriImg = (RelativeLayout) bindings[6];
        this.inputView = (RelativeLayout) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag on the root layout; setRootTag below then attaches this binding to the
        // root view.
        this.rootLayout.setTag(null);
        this.titleView = (RelativeLayout) bindings[1];
        this.veriBkImg1 = (ImageButton) bindings[15];
        this.veriBkImg2 = (ImageButton) bindings[16];
        this.veriBkImg3 = (ImageButton) bindings[17];
        this.veriBkImg4 = (ImageButton) bindings[19];
        this.veriBkImg5 = (ImageButton) bindings[20];
        this.veriBkImg6 = (ImageButton) bindings[21];
        this.veriBkImg7 = (ImageButton) bindings[23];
        this.veriBkImg8 = (ImageButton) bindings[24];
        this.veriBkImg9 = (ImageButton) bindings[25];
        this.veriClose = (Button) bindings[2];
        this.veriCodeView1 = (LinearLayout) bindings[14];
        this.veriCodeView2 = (LinearLayout) bindings[18];
        this.veriCodeView3 = (LinearLayout) bindings[22];
        this.veriDelete = (Button) bindings[11];
        this.veriImg = (ImageView) bindings[12];
        this.veriImg1 = (ImageView) bindings[7];
        this.veriImg2 = (ImageView) bindings[8];
        this.veriImg3 = (ImageView) bindings[9];
        this.veriImg4 = (ImageView) bindings[10];
        this.veriOk = (Button) bindings[4];
        this.veriTip = (TextView) bindings[13];
        this.veriTitle = (TextView) bindings[3];
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind, so hasPendingBindings is true
        // until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // A long write is not guaranteed atomic in Java, so the flags are written under the same
        // lock that hasPendingBindings and executeBindings use to read them.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports any variable id as accepted without storing the value; the layout declares
        // nothing for it to drive.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never requests a rebind.
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags together is what ends the pending state; nothing is bound,
        // so no view is updated after the snapshot.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
