/*
 * Displays one photo slot: a vertical layout inflated from identity_item_layout whose image child
 * shows the bitmap its owner sets.
 */
package cn.peldarel.baobao.personal.certificate;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.peldarel.baobao.profile.R;
import cn.peldarel.devlib.widget.BBImageView;

public class IdentityItemView extends LinearLayout {

    private Context context;

    private BBImageView imageView;

    public IdentityItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public IdentityItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.identity_item_layout, this);
        imageView = (BBImageView) findViewById(R.id.image);
        setTag(this);
    }

    /**
     * Replaces the image child's layout params; CertificateIdentityView passes one square params
     * object to all three slots.
     */
    public void setImageLayoutParams(LinearLayout.LayoutParams p) {
        imageView.setLayoutParams(p);
    }

    public void setImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

}
