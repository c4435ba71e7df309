package cn.peldarel.adk.core.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * View chores shared by the screens. Extends the dev library's helper, so
 * setListViewHeightBasedOnChildren and getScreenWidth are the same code for both.
 */
public class ViewHelper extends cn.peldarel.devlib.widget.ViewHelper {

    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
    }

    public static void setSelected(View view, boolean selected) {
        // A ViewGroup passes the state on to its children.
        view.setSelected(selected);
    }

    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * The top of the view's window, on which overlay views can be placed by window coordinates.
     */
    public static View getRootView(View view) {
        return view.getRootView();
    }

    public static View inflate(Context context, int layoutId, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutId, root);
    }

    /**
     * The inner width of the view (width less its padding); before layout the screen width
     * stands in for the view's width.
     */
    public static int getItemWidth(View view) {
        int width = view.getWidth();
        if (width == 0) {
            width = getScreenWidth(view.getContext());
        }
        return width - view.getPaddingLeft() - view.getPaddingRight();
    }

    /**
     * Renders the view, laid out at its natural size, into a drawable of that size.
     */
    public static Drawable createDrawable(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    public static void setDrawableLeft(TextView view, int drawableId) {
        view.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
    }

    public static void setDrawable(TextView view, int drawableId) {
        setDrawableLeft(view, drawableId);
    }

    public static void setTextDrawable(TextView view, int drawableId) {
        setDrawableLeft(view, drawableId);
    }

    public static void setBackground(View view, int drawableId) {
        view.setBackgroundResource(drawableId);
    }

    /**
     * The picture of an ImageView, the background of any other view.
     */
    public static void setImage(View view, int drawableId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(drawableId);
        } else {
            view.setBackgroundResource(drawableId);
        }
    }

    public static void setSelectionToEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    public static void moveCursorToEnd(EditText editText) {
        setSelectionToEnd(editText);
    }

    /**
     * Makes the field take focus and puts the cursor after its text, ready for typing.
     */
    public static void setupEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        setSelectionToEnd(editText);
    }

    public static void prepareEditText(EditText editText) {
        setupEditText(editText);
    }

    /**
     * No pressed highlight and no cache colour behind the rows, so the list's own background
     * shows through.
     */
    public static void setupListView(ListView listView) {
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setCacheColorHint(Color.TRANSPARENT);
    }

    public static void initListView(ListView listView) {
        setupListView(listView);
    }

    public static void scrollToBottom(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    public static void scrollToBottomSmooth(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            listView.smoothScrollToPosition(adapter.getCount() - 1);
        }
    }

    /**
     * Ends a fling in progress.
     */
    public static void stopScroll(AbsListView listView) {
        listView.smoothScrollBy(0, 0);
    }

    /**
     * Sizes the grid to show all its rows without scrolling: the tallest cell of each row, plus
     * vertical spacing and padding.
     */
    public static int adjustGridViewHeight(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        int height = gridView.getPaddingTop() + gridView.getPaddingBottom();
        int count = adapter == null ? 0 : adapter.getCount();
        int columns = Math.max(1, gridView.getNumColumns());
        int rows = (count + columns - 1) / columns;
        for (int row = 0; row < rows; row++) {
            int rowHeight = 0;
            for (int i = row * columns; i < Math.min(count, (row + 1) * columns); i++) {
                View item = adapter.getView(i, null, gridView);
                item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
            }
            height += rowHeight;
        }
        if (rows > 1) {
            height += gridView.getVerticalSpacing() * (rows - 1);
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        if (params != null) {
            params.height = height;
            gridView.setLayoutParams(params);
        }
        return height;
    }

    public static int resizeGridView(GridView gridView) {
        return adjustGridViewHeight(gridView);
    }

    public static void startAnimation(View view, int animId) {
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animId));
    }

    /**
     * Starts a frame animation shown by the view (its picture, else its background).
     */
    public static void startAnimation(View view) {
        Drawable drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        if (!(drawable instanceof Animatable)) {
            drawable = view.getBackground();
        }
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public static void showWithAnimation(View view, int animId) {
        view.setVisibility(View.VISIBLE);
        startAnimation(view, animId);
    }

    public static void showWithAnim(View view, int animId) {
        showWithAnimation(view, animId);
    }

    /**
     * Plays the animation, then hides the view.
     */
    public static void hideWithAnimation(final View view, int animId) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animId);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }

    public static void hideWithAnim(View view, int animId) {
        hideWithAnimation(view, animId);
    }
}
