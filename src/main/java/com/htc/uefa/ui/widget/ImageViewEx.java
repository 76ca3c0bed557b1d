/*
 * Image view that sizes itself from a ChildSizeProvider according to an ImageKind. The height is a
 * fraction of the reference height, and the width either equals it or, for competition icons, is a
 * narrower ratio of it. Sizing applies only after configure or setReferenceParentView supplies a
 * provider, and only while the computed height is positive.
 */
package com.htc.uefa.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.htc.uefa.util.Dimens;

public class ImageViewEx extends ImageView {
	private Dimens.ChildSizeProvider referenceParent;
	private ImageKind kind = ImageKind.NORMAL;
	
	public enum ImageKind  {  NORMAL,KO_CLUB,KO_COMPETITION_ICON }; 


	public ImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void configure( Dimens.ChildSizeProvider reference, ImageKind kind) {
		setReferenceParentView(reference);
		this.kind = kind;
	}

	/**
	 * Reads referenceParent without a null check, so a provider must be set first, as onMeasure
	 * ensures. With a reference height of 210 and width of 630, KO_COMPETITION_ICON gives 91,
	 * KO_CLUB gives min(63, 60) = 60 and NORMAL gives 77.
	 */
	public int getMeasurementHeight() {
		int height = 0;
		switch (kind) {
		case KO_COMPETITION_ICON:
			height = (int) (referenceParent.getReferenceHeight()/2.3f);
			break;
		case KO_CLUB:
			int reference1 = (int) (referenceParent.getReferenceHeight()/(3.3f));
			int reference2 = (int) (referenceParent.getReferenceWidth()/(10.5f));
			Log.i("DBG", " reference2 ( " + reference1 + "," + reference2 + ")");
			// KO_CLUB takes the smaller of the two limits so the image fits both the height and
			// the width of the cell.
			height = (reference1 <= reference2) ? reference1 : reference2; ;
			break;
		default:
			height = (int) (referenceParent.getReferenceHeight()/(2.7f));
			break;
		}
		return height;
	}

	public int getMeasurementWidth() {
		return 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (referenceParent != null) {
			int height = getMeasurementHeight();
			if ( height > 0 ) {
				int width = 0;
				heightMeasureSpec = MeasureSpec.makeMeasureSpec( height, MeasureSpec.EXACTLY);
				if ( kind == ImageKind.KO_COMPETITION_ICON ) {
					// Example: a height of 91 gives a width of 56. Other kinds reuse the exact
					// height spec, so they come out square.
					width = (int) (height * 0.62f);
					Log.i("DBG", " reference ( " + height + "," + width + ")");
					widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
				} else
					widthMeasureSpec = heightMeasureSpec;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setReferenceParentView(Dimens.ChildSizeProvider reference) {
		this.referenceParent = reference;
	}
}
