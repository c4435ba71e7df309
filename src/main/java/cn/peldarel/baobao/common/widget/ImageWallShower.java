/*
 * Shows a list of images in a swipeable, full-width dialog and lets the user report the current
 * one. show detaches the shared root view from any old parent, creates the dialog when none is
 * open, swaps in the new list and jumps to the given page. Dismissing the dialog resets the field,
 * so the next show builds a fresh dialog. Each page is an ImageDetailView that closes the dialog
 * on a tap. Reporting goes through a list dialog, then a confirm dialog, then a CommonService
 * request carrying the current image's key and value.
 */
package cn.peldarel.baobao.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.peldarel.adk.R;
import cn.peldarel.adk.data.ImageInfo;
import cn.peldarel.baobao.dialog.DialogHelper;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.baobao.widget.HackyViewPager;
import cn.peldarel.devlib.newnetwork.RetrofitClient;


import java.util.HashMap;
import java.util.List;

public class ImageWallShower {

    Context context;
    Dialog dialog;
    private HackyViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private CommonService commonService;
    private List<ImageInfo> imageList;
    private View rootView;
    private View reportButton;

    public ImageWallShower(Context context) {
        this.context = context;
        commonService = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        pagerAdapter = new ImageAdapter();
        rootView = LayoutInflater.from(this.context).inflate(R.layout.image_wall_layout, null);
        reportButton = rootView.findViewById(R.id.image_report);
        viewPager = (HackyViewPager) rootView.findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
    }

    public void show(List<ImageInfo> imageList, int position) {

        // A view can have only one parent, so the root view is taken out of the previous dialog
        // before it is given to a new one.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        if (dialog == null) {
            dialog = DialogHelper.showFullWidthViewDialog(context, rootView);
        }
        // The listener is set again on every show, so dismissing clears whichever dialog is
        // current.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ImageWallShower.this.dialog = null;
            }
        });
        this.imageList = imageList;
        // Runs after imageList is replaced and before setCurrentItem, so the pager counts the new
        // list before jumping to the position.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(position);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog();
            }
        });
    }

    final void showReportDialog() {
        DialogHelper.showListDialog(context, "举报", context.getResources().getStringArray(R.array.chat_report_items), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        // Only the first three report items do anything, and each index is
                        // doubled: item 0 sends type 0, item 1 sends type 2 and item 2 sends type
                        // 4.
                        if (which < 3) {
                            DialogHelper.showDialog(context, null, context.getString(R.string.chat_report_tip), new Runnable() {
                                @Override
                                public void run() {
                                    report(which * 2);
                                }
                            });
                        }
                    }
                });
    }

    final void report(int type) {
        HashMap<String, String> map = new HashMap<>();
        // Reports whichever page is current when the confirmation runs.
        ImageInfo currentImage = imageList.get(viewPager.getCurrentItem());
        map.put(currentImage.getKey(), currentImage.getValue());
        map.put("type", String.valueOf(type));
        // The response is ignored and errors are only printed.
        commonService.report(map).subscribe(o -> { }, Throwable::printStackTrace);
    }


    class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            if (imageList == null) return 0;
            return imageList.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final String imageUrl = imageList.get(position).getUrl();
            ImageDetailView imageView = new ImageDetailView(context) {
                @Override
                public boolean dispatchTouchEvent(MotionEvent ev) {
                    // The inner view handles the event first, so zoom and pan keep working, but
                    // true is returned whatever it reports.
                    super.dispatchTouchEvent(ev);
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownPoint.set(ev.getX(), ev.getY());
                            break;
                        case MotionEvent.ACTION_UP:
                            // a tap without noticeable movement closes the dialog
                            if ((Math.abs(ev.getX() - touchDownPoint.x) + Math.abs(ev.getY() - touchDownPoint.y)) < 50) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                            break;
                    }
                    return true;
                }
            };
            imageView.loadImage(imageUrl);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so a new list replaces all old pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * One point shared by every page, set on each ACTION_DOWN and read on the next ACTION_UP.
     */
    PointF touchDownPoint = new PointF();
}
