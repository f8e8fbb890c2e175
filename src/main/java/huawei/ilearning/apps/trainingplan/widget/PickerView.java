package huawei.ilearning.apps.trainingplan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * 滚动选择器: a wheel of strings, the chosen one large in the middle and its neighbours smaller
 * and fainter above and below; the list wraps round at both ends. Dragging turns the wheel, and on
 * release it stops on the nearest item and reports it to the onSelectListener.
 */
public class PickerView extends View {

	public interface onSelectListener {
		public void onSelect(View view, String text);
	}

	private static final int VISIBLE_ITEMS = 5;

	private final float density = getResources().getDisplayMetrics().density;
	private final float itemHeight = 36 * density;
	/**
	 * Text sizes use scaledDensity, so they follow the user's font size setting; heights use
	 * density.
	 */
	private final float maxTextSize = 22 * getResources().getDisplayMetrics().scaledDensity;
	private final float minTextSize = 14 * getResources().getDisplayMetrics().scaledDensity;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<String> data;
	private int selected;
	/** How far the wheel is dragged off the selected item, within half an item. */
	private float offset;
	private float lastY;
	private onSelectListener selectListener;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Shows the list with the item at selected in the middle. The list is kept, not copied, so
	 * the caller may change it and set it again.
	 */
	public void setData(List<String> data, int selected) {
		this.data = data;
		// Out-of-range indexes are clamped, e.g. 10 in a list of four gives 3 and -1 gives 0.
		this.selected = data.isEmpty() ? 0 : Math.max(0, Math.min(selected, data.size() - 1));
		offset = 0;
		invalidate();
	}

	public void setOnSelectListener(onSelectListener listener) {
		this.selectListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five item heights, e.g. 5 × 36dp = 180dp.
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null || data.isEmpty()) {
			return;
		}
		int size = data.size();
		float middle = getHeight() / 2f;
		// Runs from -3 to 3, one row beyond the five visible at each end, so a row sliding in
		// during a drag is already drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			float y = middle + offset + i * itemHeight;
			// 1 in the middle, falling to 0 at the edges.
			float scale = Math.max(0, 1 - Math.abs(y - middle) / middle);
			paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
			// Alpha runs from 60 at the edges to 255 in the middle.
			paint.setColor(Color.argb((int) (60 + 195 * scale), 0x33, 0x33, 0x33));
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Java's % can be negative, hence the second modulo. Example: selected 0, i -2, size 5
			// gives ((-2 % 5) + 5) % 5 = 3.
			String text = data.get(((selected + i) % size + size) % size);
			// Shifts the baseline by half of ascent plus descent, so the text is centred on y.
			canvas.drawText(text, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (data == null || data.isEmpty()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// A downward drag makes offset positive and brings earlier items in.
			offset += event.getY() - lastY;
			lastY = event.getY();
			int size = data.size();
			// Loops rather than ifs, so a fast move of several items turns the wheel several
			// steps. Example: itemHeight 72 and offset 100 give selected - 1 and offset 28.
			while (offset > itemHeight / 2) {
				selected = (selected - 1 + size) % size;
				offset -= itemHeight;
			}
			while (offset < -itemHeight / 2) {
				selected = (selected + 1) % size;
				offset += itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Offset is always within half an item, so zeroing it stops on the nearest item.
			offset = 0;
			// The caller may have shortened the list since it was set.
			selected %= data.size();
			invalidate();
			if (selectListener != null) {
				selectListener.onSelect(this, data.get(selected));
			}
			break;
		default:
			break;
		}
		// Returning true keeps the MOVE and UP events of the drag coming here.
		return true;
	}
}
