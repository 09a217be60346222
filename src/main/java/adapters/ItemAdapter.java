/*
 * Subclasses choose the view through createItemView and fill it through bindItemView.
 * onBindViewHolder calls bindItemView, sets the item string as the view's content description and
 * attaches a click handler. That handler reads the listener only when clicked, so a listener set
 * after binding still applies.
 */
package adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import bitmap.BitmapLoader;

/**
 * Lists strings, each shown in its own view, and hands the clicked item's string to the listener.
 * Unless a subclass shows them otherwise, items are asset paths, shown as thumbnails in square
 * image views of the given size.
 */
public abstract class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemHolder>
{

	public interface OnItemClickListener
	{
		void onItemClick(View view, String element);
	}

	/**
	 * Held as given, not copied; its length is the item count.
	 */
	final String[] items;
	final Context context;
	final int size;
	private OnItemClickListener listener;

	ItemAdapter(String[] items, Context context, int size) {
		this.items = items;
		this.context = context;
		this.size = size;
	}

	View createItemView() {
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return imageView;
	}

	void bindItemView(View view, String item) {
		((ImageView) view).setImageBitmap(BitmapLoader.fromAsset(context, new int[]{256, 256}, item));
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ItemHolder(createItemView());
	}

	@Override
	public void onBindViewHolder(ItemHolder holder, int position) {
		final String item = items[position];
		bindItemView(holder.itemView, item);
		holder.itemView.setContentDescription(item);
		// A fresh handler on each bind captures this position's string, so a recycled view reports
		// the item it now shows.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onItemClick(view, item);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.length;
	}

	/**
	 * Rounds to the nearest pixel: 48 dp at density 2 gives 96 px.
	 */
	static int dpToPx(Context context, int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
	}

	public static class ItemHolder extends RecyclerView.ViewHolder
	{
		ItemHolder(View itemView) {
			super(itemView);
		}
	}
}
