/*
 * Splits a list of face items into ViewPager pages, each a GridView with its own GridAdapter. Type
 * 0 shows 20 emoji per page plus a delete cell; any other type shows 8 expression images. The page
 * adapter keeps the data, type and click listener. Each GridAdapter reads them through its offset,
 * which picks that page's slice. The GridAdapter is stored as the GridView's tag, so the primary
 * page can be refreshed and stale pages rebuilt after data changes.
 */
package cn.peldarel.adk.post.widget;

import android.graphics.drawable.ColorDrawable;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.core.imageloader.ImageConfig;
import cn.peldarel.adk.data.ExpressItemData;
import cn.peldarel.adk.emoji.data.BaseFaceItemData;
import cn.peldarel.adk.emoji.data.EmojiItemData;
import cn.peldarel.common.emoji.widget.EmojiTextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class FacePagerAdapter extends PagerAdapter {
	private int type = 0;
	private List<BaseFaceItemData> data = null;

	private AdapterView.OnItemClickListener itemClickListener = null;

	public void setData(List<BaseFaceItemData> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	/**
	 * Does not notify; the page count and layout change only at the next notifyDataSetChanged,
	 * such as through setData.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Counts how many following getItemPosition calls return POSITION_NONE, so the pager rebuilds
	 * existing pages with new offsets instead of keeping them under the default
	 * POSITION_UNCHANGED.
	 */
	private int invalidatedCount = 0;
	@Override
	public void notifyDataSetChanged() {
		// Set before super, because the pager queries getItemPosition during the super call.
		invalidatedCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		if(0 < invalidatedCount){
			invalidatedCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}
	@Override
	public int getCount() {
		if (data == null)
			return 0;
		if (type == 0) {
			// Ceiling division: 45 items give (45 + 19) / 20 = 3 emoji pages, or (45 + 7) / 8 = 6
			// expression pages.
			return (data.size() + 20 - 1) / 20;
		} else {
			return (data.size() + 8 - 1) / 8;
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The tag is the GridAdapter attached in instantiateItem; refreshing it redraws the page
		// that just became primary.
		if (object instanceof GridView) {
			if (((GridView) object).getTag() instanceof GridAdapter) {
				((GridAdapter) ((GridView) object).getTag())
						.notifyDataSetChanged();
			}
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView view = null;
		if (type == 0) {
			// Inflated without a parent and added to the container by hand further down.
			view = (GridView) LayoutInflater.from(container.getContext())
					.inflate(R.layout.face_emoji_layout, null);
		} else {
			view = (GridView) LayoutInflater.from(container.getContext())
					.inflate(R.layout.face_express_layout, null);
		}

		// A fully transparent selector removes the pressed highlight on cells.
		view.setSelector(new ColorDrawable(0));
		GridAdapter adapter = new GridAdapter();

		// The listener is read when the page is built, so a listener set later reaches only pages
		// created afterwards.
		view.setOnItemClickListener(itemClickListener);
		view.setAdapter(adapter);

		if (type == 0) {
			// Page 2 of type 0 starts at item 40; page 2 of any other type starts at item 16.
			adapter.setOffset(position * 20);
		} else {
			adapter.setOffset(position * 8);
		}

		container.addView(view);

		view.setTag(adapter);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	class GridAdapter extends BaseAdapter {

		private int offset = 0;

		private GridAdapter() {
		}

		public void setOffset(int position) {
			this.offset = position;
			this.notifyDataSetChanged();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * Type 0 has 21 cells: 20 faces at positions 0..19 and the delete cell at 20.
		 */
		@Override
		public int getCount() {
			if (type == 0) {
				return 21;
			}
			return 8;
		}

		@Override
		public int getItemViewType(int position) {
			// The delete cell does not depend on data, so it appears even on a page with fewer
			// faces.
			if (type == 0 && position == 20) {
				return 3;
			}
			Object item = getItem(position);
			// Cells past the end of the data, and items that are neither emoji nor express data,
			// get type 2, drawn as an empty View.
			if (item == null) {
				return 2;
			}
			if (item instanceof EmojiItemData) {
				return 0;
			} else if (item instanceof ExpressItemData) {
				return 1;
			}
			return 2;
		}

		@Override
		public Object getItem(int position) {
			if (data == null) {
				return null;
			}
			// With 45 items on emoji page 2 (offset 40), positions 0..4 map to items 40..44 and
			// positions 5..19 return null.
			if (offset + position < data.size()) {
				return data.get(position + offset);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// getItemViewType returns only 0 to 3, which fits within this count.
			return 6;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// This local type is the cell type and hides the outer field; the page type is reached
			// as FacePagerAdapter.this.type below.
			int type = getItemViewType(position);
			// Recycled views come back with the same cell type, so new views are built only when
			// none is offered.
			if (convertView == null) {
				switch (type) {
				case 0: {
					convertView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.face_emoji_text, null);
					((EmojiTextView) convertView).setGravity(Gravity.CENTER);
					break;
				}
				case 1: {
					final ImageView view = (ImageView) LayoutInflater.from(
							parent.getContext()).inflate(
							R.layout.face_express_image, null);
					convertView = view;
					view.setBackgroundResource(0);
					view.setScaleType(ImageView.ScaleType.FIT_CENTER);
					// These params are replaced by the ones set after the switch, which use the
					// same dimension for expression pages.
					int width = TbadkApplication.getInstance().getResources()
							.getDimensionPixelSize(R.dimen.default_gap_120);
					view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
							width));

					break;
				}
				case 3: {
					ImageView view = new ImageView(parent.getContext());
					view.setImageResource(R.drawable.icon_chat_phiz_delete);
					view.setBackgroundResource(0);
					view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					convertView = view;
					break;
				}
				case 2: {
					convertView = new View(parent.getContext());
					break;
				}

				default:
					break;
				}

				AbsListView.LayoutParams params = null;
				// Row height follows the page type: default_gap_65 for emoji pages,
				// default_gap_120 otherwise.
				if (FacePagerAdapter.this.type == 0) {
					params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
							TbadkApplication
									.getInstance()
									.getResources()
									.getDimensionPixelSize(
											R.dimen.default_gap_65));
				} else {
					params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
							TbadkApplication
									.getInstance()
									.getResources()
									.getDimensionPixelSize(
											R.dimen.default_gap_120));
				}
				
				convertView.setLayoutParams(params);
			}
			final Object item = getItem(position);
			// The cell view carries its item in its tag; blank and delete cells have it cleared
			// below.
			convertView.setTag(item);
			switch (type) {
			case 0: {
				((EmojiTextView) convertView)
						.setText(((EmojiItemData) item).getString());
				break;
			}
			case 1: {
				final ImageView imageView = (ImageView) convertView;
				ExpressItemData data = (ExpressItemData) item;
				String uri = null;
				String uriDrawable = "drawable://" + data.mResource;
				if(data.mResource == 0){
					uri = data.mPath;
				}else{
					uri = uriDrawable;
					
				}
				// Loading runs asynchronously, and only onLoadingComplete writes the bitmap into
				// the captured ImageView; on failure or cancel the view keeps whatever image it
				// had.
				ImageLoader.getInstance().loadImage(uri,ImageConfig.memoryDiskOptions,
						
						new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								imageView.setImageBitmap(loadedImage);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});

				break;
			}
			case 2:
			case 3:
				// Delete and blank cells have no face item, so their tag is null even when getItem
				// returned something.
				convertView.setTag(null);
				break;
			default:
				break;
			}
			return convertView;
		}

	};
}
