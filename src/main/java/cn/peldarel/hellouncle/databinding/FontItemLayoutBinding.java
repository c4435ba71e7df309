/*
 * Binds one font list row: a root RelativeLayout with a font preview image, a download button and
 * a DownloadProgressBar. setFontData, or setVariable with id 2, stores the FontData, sets bit 0
 * and asks for a rebind; invalidateAll sets bit 1. executeBindings then reads fileNamePicUrl from
 * the font data and passes it to DataBindingImageUtil.setImageUrl for the preview. The button and
 * progress bar are only exposed as fields and are not written here.
 */
package cn.peldarel.hellouncle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.data.FontData;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.font.widget.DownloadProgressBar;

public class FontItemLayoutBinding extends ViewDataBinding {

    private static final IncludedLayouts includes = null;
    private static final SparseIntArray viewIds;

    static {
        viewIds = new SparseIntArray();
        // Only slots 2 and 3 come from ids; slot 1, the preview image, and slot 0, the root, are
        // the views whose tags the constructor clears.
        viewIds.put(R.id.download_btn, 2);
        viewIds.put(R.id.font_progress, 3);
    }

    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final TextView downloadButton;
    @NonNull
    public final BBImageView fontImage;
    @NonNull
    public final DownloadProgressBar progressBar;

    /**
     * Source of the preview image URL; null leaves the URL null on the next pass.
     */
    @Nullable
    private FontData fontData;

    private long dirtyFlags = -1;

    public FontItemLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);

        final Object[] bindings = mapBindings(bindingComponent, root, 4, this.includes, viewIds);

        this.downloadButton = (TextView)bindings[2];

        this.fontImage = (BBImageView)bindings[1];
        this.fontImage.setTag(null);

        this.progressBar = (DownloadProgressBar)bindings[3];

        this.rootLayout = (RelativeLayout)bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 forces the image to be set on the first pass, even before any FontData
                // arrives.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {

        boolean variableSet = true;
            // 2 is the fontData variable id; other ids return false.
            if (2 == variableId) {
                setFontData((FontData) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setFontData(@Nullable FontData fontData) {
        this.fontData = fontData;
        synchronized(this) {
            // OR-ed in so a pending full invalidation is not dropped.
            dirtyFlags |= 0x1L;
        }
        // Notifies property 2 as changed before the rebind is queued.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String fontDataFileNamePicUrl = null;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
            FontData fontData = this.fontData;


        // 0x3 means either the data changed or everything was invalidated; e.g. setFontData(null)
        // gives 0x1, the branch runs and the URL stays null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (fontData != null) {
                    // read fontData.fileNamePicUrl
                    fontDataFileNamePicUrl = fontData.fileNamePicUrl;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Called even with a null URL, so clearing the data also passes null to the image
            // helper.
            DataBindingImageUtil.setImageUrl(this.fontImage, fontDataFileNamePicUrl);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
