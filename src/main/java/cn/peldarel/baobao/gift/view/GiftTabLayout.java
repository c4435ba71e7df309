package cn.peldarel.baobao.gift.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import cn.peldarel.adk.R;
import cn.peldarel.adk.data.GiftItemData;
import cn.peldarel.adk.databinding.GiftTabLayoutBinding;
import cn.peldarel.baobao.gift.GiftManager;
import cn.peldarel.baobao.gift.IGiftTabInterface;
import cn.peldarel.baobao.live.GiftConfig;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The gift panel: the gifts GiftManager shows, 8 to a page (GiftView) in a view pager. A tap
 * selects a gift, the send button hands the selected one to the listener, the title row asks it to
 * refresh. Tab type 2 is the light panel of a chat's input bar, others the dark one (GiftConfig.mode
 * follows the panel shown). When the panel goes away its selection is dropped and the listener
 * told to reset.
 */
public class GiftTabLayout extends FrameLayout {

    private static final int PAGE_SIZE = 8;

    private final int tabType;
    private GiftTabLayoutBinding binding;
    private IGiftTabInterface listener;
    private final ArrayList<GiftView> pages = new ArrayList<>();

    public GiftTabLayout(Context context, int tabType) {
        super(context);
        this.tabType = tabType;
        init();
    }

    public GiftTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.tabType = 1;
        init();
    }

    private void init() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.gift_tab_layout, this, true);
        binding.setTabType(tabType);
        binding.comboClickLayout.setVisibility(GONE);
        binding.viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        binding.sendGiftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftItemData gift = GiftManager.getInstance().getSelectedGift();
                if (gift != null && listener != null) {
                    listener.selectGift(gift, 1);
                }
            }
        });
        OnClickListener refresh = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.refresh();
                }
            }
        };
        binding.titleText.setOnClickListener(refresh);
        binding.arrowIcon.setOnClickListener(refresh);
        loadPages();
    }

    public void setListener(IGiftTabInterface listener) {
        this.listener = listener;
    }

    /** Builds the pages from the gifts GiftManager has now (its list fills in after start). */
    private void loadPages() {
        LinkedList<GiftItemData> gifts = GiftManager.getInstance().getVisibleGifts();
        int count = (gifts.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        if (count == pages.size() && (count == 0 || pages.get(0).getData() == gifts)) {
            for (GiftView page : pages) {
                page.getAdapter().notifyDataSetChanged();
            }
            return;
        }
        pages.clear();
        for (int i = 0; i < count; i++) {
            GiftView page = new GiftView(getContext());
            page.setData(gifts);
            page.setOffset(i * PAGE_SIZE);
            page.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    select((GiftItemData) parent.getAdapter().getItem(position));
                }
            });
            pages.add(page);
        }
        binding.viewPager.getAdapter().notifyDataSetChanged();
    }

    /** Marks gift as the one selected (a tap on an empty cell clears the selection). */
    private void select(GiftItemData gift) {
        GiftItemData old = GiftManager.getInstance().getSelectedGift();
        if (old != null) {
            old.isSelected = false;
        }
        if (gift != null) {
            gift.isSelected = true;
        }
        GiftManager.getInstance().setSelectedGift(gift);
        for (GiftView page : pages) {
            page.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        GiftConfig.mode = tabType;
        loadPages();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        select(null);
        if (listener != null) {
            listener.reset();
        }
    }
}
