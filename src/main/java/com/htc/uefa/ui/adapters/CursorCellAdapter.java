/*
 * Builds pager cells from one shared Cursor by pairing a layout id with a CompositeBinder of small
 * CellBinders, each copying one column or derived value into one child view. Subclasses implement
 * createCell to choose a CellHolder per position; getCellView then reuses a pooled view or
 * inflates one, binds it from the cursor's current row and stores the holder in the view's tag.
 * recycleCellView reads that tag back to unbind the view and return it to a static pool keyed by
 * layout id. setCursor must be called first and rewinds to row 0; after that the cursor moves only
 * when a binder such as AdvanceBinder moves it, so the row a cell reads depends on the cells bound
 * before it.
 */
package com.htc.uefa.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.htc.uefa.api.image.ImageLoader;
import com.htc.uefa.ui.widget.CountdownTimer;
import com.htc.uefa.ui.widget.StatsView;
import com.htc.uefa.util.CursorUtils;
import com.htc.uefa.view.cellpager.CellPager;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Answers CellPager.GrayProvider's getCellView and recycleCellView; only createCell is left to
 * subclasses.
 */
public abstract class CursorCellAdapter extends CellPager.GrayProvider {

    /**
     * bind fills a view from the cursor's current row; unbind must undo what bind set, because the
     * view then goes to the pool and is later bound again for a different row.
     */
    protected static interface CellBinder {
        void unbind(View view);
        void bind(View view, Cursor cursor);
    }

    /**
     * Pairs a layout id, either fixed or computed from the current row, with the binder to run on
     * the view.
     */
    protected static class CellSource {
        private int fixedId;
        private Function<Cursor, Integer> idFunction;
        private CompositeBinder binder;

        public CellSource(int fixedId, CompositeBinder binder) {
            this.fixedId = fixedId;
            this.binder = binder;
        }

        public CellSource(Function<Cursor, Integer> idFunction, CompositeBinder binder) {
            this.idFunction = idFunction;
            this.binder = binder;
        }

        /**
         * A function, when given, wins; the fixed-id constructor leaves it null, so the stored id
         * is returned. Through the function constructor fixedId keeps its default of 0 and is
         * never read.
         */
        public int resolve(Cursor cursor) {
            return idFunction != null ? idFunction.apply(cursor) : fixedId;
        }

        public CompositeBinder getBinder() {
            return binder;
        }
    }

    /**
     * One holder per cell view, kept in the view's tag, remembers the layout and binder that made
     * it, so recycling can undo the bind and pool the view under the right key.
     */
    protected class CellHolder {
        private int layoutId;
        private CompositeBinder binder;

        public CellHolder(int layoutId, CompositeBinder binder) {
            this.layoutId = layoutId;
            this.binder = binder;
        }

        /**
         * Takes the first pooled view for this layout id, detaches it and removes just that entry
         * from the multimap; with no pooled view it inflates a new one without a parent. Either
         * way the binder then fills it from the cursor's current row.
         */
        public View inflate(final Context context, Cursor cursor) {
            View view;
            // Reuse a pooled view for this layout when one is available
            if (viewPool.containsKey(layoutId)) {
                view = viewPool.get(layoutId).iterator().next();
                ((ViewGroup)view.getParent()).removeView(view);
                viewPool.remove(layoutId, view);
            } else {
                view = LayoutInflater.from(context).inflate(layoutId, null);
            }
            binder.bind(view, cursor);
            return view;
        }

        /**
         * Unbinding before pooling means a reused view carries no data or pending image load from
         * its last row; it is stored under this holder's layout id, the same key inflate looks up.
         */
        public void recycle(View view) {
            binder.unbind(view);
            viewPool.put(layoutId, view);
        }
    }

    /**
     * Runs its child binders in list order for both bind and unbind. Order matters: an
     * AdvanceBinder in the list moves the cursor, so binders after it read the next row.
     */
    protected static class CompositeBinder implements CellBinder {
        private List<CellBinder> binders;

        public CompositeBinder(List<CellBinder> binders) {
            this.binders = binders;
        }

        public CompositeBinder(CellBinder... binders) {
            // The varargs form copies the array into a new list; the List constructor keeps the
            // caller's list itself, so later changes to it affect this binder.
            this.binders = com.google.common.collect.Lists.newArrayList(binders);
        }

        @Override
        public void unbind(View view) {
            for (CellBinder binder : binders) {
                binder.unbind(view);
            }
        }

        @Override
        public void bind(View view, Cursor cursor) {
            for (CellBinder binder : binders) {
                binder.bind(view, cursor);
            }
        }

    }

    /**
     * Moves the shared cursor forward one row during bind, so one cell can span several rows, or
     * the next cell starts on the following row. Unbinding does not move it back.
     */
    protected static class AdvanceBinder implements CellBinder {

        @Override
        public void unbind(View view) {
            // nop
        }

        @Override
        public void bind(View view, Cursor cursor) {
            cursor.moveToNext();
        }
    }

    /**
     * Variant of ImageBinder that finds the image as the childId view inside the viewId view; bind
     * and unbind are inherited and go through this lookup.
     */
    protected static class NestedImageBinder extends ImageBinder {
        private int childId;

        public NestedImageBinder(int viewId, int childId, String target) {
            this(viewId, childId, target, Optional.<Integer>absent());
        }

        public NestedImageBinder(int viewId, int childId, String target, Optional<Integer> sizeFunction) {
            super(viewId, target, sizeFunction);
            this.childId = childId;
        }

        @Override
        protected View findTarget(View view) {
            return view.findViewById(getViewId()).findViewById(childId);
        }
    }

    /**
     * Loads the image whose URL is in the target column and keeps the Volley ImageContainer
     * returned by the loader in the image view's tag, which unbind uses to cancel a load still in
     * flight.
     */
    protected static class ImageBinder implements CellBinder {
        private int viewId;
        private Optional<Integer> sizeFunction;
        private String target;

        public ImageBinder(int viewId, String target) {
            this(viewId, target, Optional.<Integer>absent());
        }

        public ImageBinder(int viewId, String target, Optional<Integer> sizeFunction) {
            this.viewId = viewId;
            this.sizeFunction = sizeFunction;
            this.target = target;
        }

        protected final int getViewId() {
            return viewId;
        }

        @Override
        public void unbind(View view) {
            ImageView imageView = (ImageView)findTarget(view);
            // unbind depends on bind having run first on this view, because the container it
            // cancels comes from the tag bind set.
            com.android.volley.toolbox.ImageLoader.ImageContainer handler = (com.android.volley.toolbox.ImageLoader.ImageContainer)imageView.getTag();
            handler.cancelRequest();
            imageView.setImageDrawable(null);
        }

        @Override
        public void bind(View view, Cursor cursor) {
            ImageView imageView = (ImageView)findTarget(view);
            String url = cursor.getString(cursor.getColumnIndex(target));
            // Width and height both come from sizeFunction; when it is absent, 0 is passed for
            // each.
            imageView.setTag(ImageLoader.getInstance().loadImage(
                    url,
                    imageView,
                    sizeFunction.or(Integer.valueOf(0)),
                    sizeFunction.or(Integer.valueOf(0))));
        }

        /**
         * Hook that NestedImageBinder overrides; bind and unbind both call it, so they always act
         * on the same view.
         */
        protected View findTarget(View view) {
            return view.findViewById(viewId);
        }
    }

    /**
     * Sets the background of childId inside parentId to the drawable that valueMapper picks for
     * the target column's string value; unbind clears the background.
     */
    protected static class NestedBackgroundBinder implements CellBinder {

        private int parentId, childId;
        private String target;
        private Function<String, Integer> valueMapper;

        public NestedBackgroundBinder(int parentId, int childId, String target, Function<String, Integer> valueMapper) {
            this.parentId = parentId;
            this.childId = childId;
            this.target = target;
            this.valueMapper = valueMapper;
        }

        @Override
        public void unbind(View view) {
            view.findViewById(parentId).findViewById(childId).setBackground(null);
        }

        @Override
        public void bind(View view, Cursor cursor) {
            View background = view.findViewById(parentId).findViewById(childId);
            String value = CursorUtils.getStringValue(cursor, target);
            background.setBackgroundResource(valueMapper.apply(value));
        }
    }

    /**
     * Same as NestedBackgroundBinder but for a view found directly by viewId: the column's string
     * goes through valueMapper to a drawable resource id.
     */
    protected static class BackgroundBinder implements CellBinder {

        private int viewId;
        private String target;
        private Function<String, Integer> valueMapper;

        public BackgroundBinder(int viewId, String target, Function<String, Integer> valueMapper) {
            this.viewId = viewId;
            this.target = target;
            this.valueMapper = valueMapper;
        }

        @Override
        public void unbind(View view) {
            view.findViewById(viewId).setBackground(null);
        }

        @Override
        public void bind(View view, Cursor cursor) {
            View background = view.findViewById(viewId);
            String value = CursorUtils.getStringValue(cursor, target);
            background.setBackgroundResource(valueMapper.apply(value));
        }
    }


    /**
     * Reads an int column and shows the drawable resource that valueMapper returns for it; with a
     * mapper such as CardIconMapper, 3 and 0 give two different icons. unbind clears the drawable.
     */
    protected static class ImageResourceBinder implements CellBinder {
        private int viewId;
        private String target;
        private Function<Integer, Integer> valueMapper;

        public ImageResourceBinder(int viewId, String target, Function<Integer, Integer> valueMapper) {
            this.viewId = viewId;
            this.target = target;
            this.valueMapper = valueMapper;
        }

        @Override
        public void unbind(View view) {
            ImageView imageView = ((ImageView)view.findViewById(viewId));
            imageView.setImageDrawable(null);
        }

        @Override
        public void bind(View view, Cursor cursor) {
            ImageView imageView = ((ImageView)view.findViewById(viewId));
            int value = CursorUtils.getIntValue(cursor, target);
            imageView.setImageResource(valueMapper.apply(value));
        }
    }

    /**
     * Puts a fixed string resource into childId inside parentId and ignores the cursor, so it
     * shows the same text on every row.
     */
    protected static class NestedTextBinder implements CellBinder {

        private int parentId, childId;
        private int text;

        public NestedTextBinder(int parentId, int childId, int text) {
            this.parentId = parentId;
            this.childId = childId;
            this.text = text;
        }

        @Override
        public void unbind(View view) {
            TextView textView = ((TextView)view.findViewById(parentId).findViewById(childId));
            textView.setText(null);
        }

        @Override
        public void bind(View view, Cursor cursor) {
            TextView textView = ((TextView)view.findViewById(parentId).findViewById(childId));
            textView.setText(text);
        }
    }

    /**
     * Text binder for a nested TextView that also sets text alignment from the locale on every
     * bind.
     */
    protected static class NestedGravityTextBinder implements CellBinder {

        private int parentId, childId;
        private Function<Cursor, ? extends CharSequence> formatter;

        public NestedGravityTextBinder(int parentId, int childId, Function<Cursor, ? extends CharSequence> formatter) {
            this.parentId = parentId;
            this.childId = childId;
            this.formatter = formatter;
        }

        @Override
        public void unbind(View view) {
            TextView textView = ((TextView)view.findViewById(parentId).findViewById(childId));
            textView.setText(null);
        }

        @Override
        public void bind(View view, Cursor cursor) {
            TextView textView = ((TextView)view.findViewById(parentId).findViewById(childId));
            // Checked at each bind, so a locale change applies to the next bound cell: Arabic
            // aligns RIGHT, every other language LEFT. Setting it each time also matters because
            // pooled views keep whatever gravity they were last given.
            if(Locale.getDefault().getLanguage().equals("ar"))
            {
                textView.setGravity(Gravity.RIGHT);
            }
            else
            {
                textView.setGravity(Gravity.LEFT);
            }
            textView.setText(formatter.apply(cursor));
        }
    }

    /**
     * Sets the CharSequence that textFinder builds from the whole row, so styled text can be
     * shown.
     */
    protected static class TextBinder implements CellBinder {

        private int viewId;
        private Function<Cursor, CharSequence> textFinder;

        public TextBinder(int viewId, Function<Cursor, CharSequence> textFinder) {
            this.viewId = viewId;
            this.textFinder = textFinder;
        }

        @Override
        public void unbind(View view) {
            TextView textView = ((TextView)view.findViewById(viewId));
            textView.setText(null);
        }

        @Override
        public void bind(View view, Cursor cursor) {
            TextView textView = ((TextView)view.findViewById(viewId));
            textView.setText(textFinder.apply(cursor));
        }
    }

    /**
     * Shows text built by a TextFormatter from one column, a duration string and a style value.
     */
    protected static class FormattedTextBinder implements CellBinder {

        private int viewId;
        private Function<Cursor, CharSequence> formatter;

        public FormattedTextBinder(int viewId, String fieldName, String duration, int style) {
            this.viewId = viewId;
            // The formatter is built once per binder and gets this binder along with the column
            // name, duration and style; each bind then applies it to the current row.
            this.formatter = new TextFormatter(this, fieldName, duration, style);
        }

        @Override
        public void unbind(View view) {
            TextView textView = ((TextView)view.findViewById(viewId));
            textView.setText(null);
        }

        @Override
        public void bind(View view, Cursor cursor) {
            TextView textView = ((TextView)view.findViewById(viewId));
            textView.setText(formatter.apply(cursor));
        }
    }

    /**
     * Like TextBinder, but its function returns a plain String.
     */
    protected static class StringTextBinder implements CellBinder {

        private int viewId;
        private Function<Cursor, String> textFinder;

        public StringTextBinder(int viewId, Function<Cursor, String> textFinder) {
            this.viewId = viewId;
            this.textFinder = textFinder;
        }

        @Override
        public void unbind(View view) {
            TextView textView = ((TextView)view.findViewById(viewId));
            textView.setText(null);
        }

        @Override
        public void bind(View view, Cursor cursor) {
            TextView textView = ((TextView)view.findViewById(viewId));
            textView.setText(textFinder.apply(cursor));
        }
    }

    /**
     * Reads an int column and shows the string resource that valueMapper returns for it.
     */
    protected static class MappedTextBinder implements CellBinder {

        private int viewId;
        private Function<Integer, Integer> valueMapper;
        private String target;

        public MappedTextBinder(int viewId, String target, Function<Integer, Integer> valueMapper) {
            this.viewId = viewId;
            this.valueMapper = valueMapper;
            this.target = target;
        }

        @Override
        public void unbind(View view) {
            TextView textView = ((TextView)view.findViewById(viewId));
            // Unlike the other text binders, unbind does nothing when the layout has no view with
            // viewId.
            if (textView != null) {
                textView.setText(null);
            }
        }

        @Override
        public void bind(View view, Cursor cursor) {
            TextView textView = ((TextView)view.findViewById(viewId));
            int value = CursorUtils.getIntValue(cursor, target);
            // The mapper's Integer is unboxed into setText(int), so it is read as a string
            // resource id, not shown as a number.
            textView.setText(valueMapper.apply(value));
        }
    }

    /**
     * Shows one fixed string resource and ignores the cursor.
     */
    protected static class ResourceTextBinder implements CellBinder {

        private int viewId;
        private int textResId;

        public ResourceTextBinder(int viewId, int textResId) {
            this.viewId = viewId;
            this.textResId = textResId;
        }

        @Override
        public void unbind(View view) {
            TextView textView = ((TextView)view.findViewById(viewId));
            textView.setText(null);
        }

        @Override
        public void bind(View view, Cursor cursor) {
            TextView textView = ((TextView)view.findViewById(viewId));
            textView.setText(textResId);
        }
    }

    /**
     * Shows a column's string in upper case.
     */
    protected static class CapsTextBinder implements CellBinder {

        private int viewId;
        private String target;

        public CapsTextBinder(int viewId, String target) {
            this.viewId = viewId;
            this.target = target;
        }

        @Override
        public void unbind(View view) {
            TextView textView = ((TextView)view.findViewById(viewId));
            textView.setText(null);
        }

        @Override
        public void bind(View view, Cursor cursor) {
            TextView textView = ((TextView)view.findViewById(viewId));
            // All-caps is a display transformation, so the text the view stores keeps its original
            // case.
            textView.setAllCaps(true);
            textView.setText(CursorUtils.getStringValue(cursor, target));
        }
    }


    /**
     * Copies one column's string value straight into a TextView.
     */
    protected static class ColumnTextBinder implements CellBinder {

        private int viewId;
        private String target;

        public ColumnTextBinder(int viewId, String target) {
            this.viewId = viewId;
            this.target = target;
        }

        @Override
        public void unbind(View view) {
            TextView textView = ((TextView)view.findViewById(viewId));
            textView.setText(null);
        }

        @Override
        public void bind(View view, Cursor cursor) {
            TextView textView = ((TextView)view.findViewById(viewId));
            textView.setText(CursorUtils.getStringValue(cursor, target));
        }
    }

    /**
     * Fills a nested StatsView with the string array that formatter builds from the row; unbind
     * passes null to clear it.
     */
    protected static class StatsBinder implements CellBinder {

        private int parentId, childId;
        private Function<Cursor, String[]> formatter;

        public StatsBinder(int parentId, int childId, Function<Cursor, String[]> formatter) {
            this.parentId = parentId;
            this.childId = childId;
            this.formatter = formatter;
        }

        @Override
        public void unbind(View view) {
            StatsView statsView = ((StatsView)view.findViewById(parentId).findViewById(childId));
            statsView.setStats(null);
        }

        @Override
        public void bind(View view, Cursor cursor) {
            StatsView statsView = ((StatsView)view.findViewById(parentId).findViewById(childId));
            statsView.setStats(formatter.apply(cursor));
        }
    }

    /**
     * Starts a CountdownTimer from a long column; unbind sets it back to 0.
     */
    protected static class CountdownBinder implements CellBinder {

        private int viewId;
        private String target;

        public CountdownBinder(int viewId, String target) {
            this.viewId = viewId;
            this.target = target;
        }

        @Override
        public void unbind(View view) {
            CountdownTimer textView = ((CountdownTimer)view.findViewById(viewId));
            textView.setTime(0L);
        }

        @Override
        public void bind(View view, Cursor cursor) {
            CountdownTimer textView = ((CountdownTimer)view.findViewById(viewId));
            textView.setTime(CursorUtils.getLongValue(cursor, target));
        }
    }

    // Recycled cell views, keyed by layout id
    protected static com.google.common.collect.Multimap<Integer, View> viewPool = com.google.common.collect.ArrayListMultimap.create();
    /**
     * The position on this cursor is shared by every cell: each bind reads whatever row the
     * earlier binds left it on.
     */
    protected Cursor cursor;

    /**
     * The pool is static and outlives any single adapter. Pooled views whose Context is a
     * different object are dropped here, because reusing them would bind cells made with another
     * context; views from the same context stay available.
     */
    public CursorCellAdapter(Context context) {
        super(context);
        // Drop pooled views that were created for another context.
        Iterator<View> pooled = viewPool.values().iterator();
        while (pooled.hasNext()) {
            if (pooled.next().getContext() != context) {
                pooled.remove();
            }
        }
    }

    /**
     * Wraps the column in a KickoffTimeFormatter; no other formatting is applied.
     */
    private static Function<Cursor, String> columnTextFunction(Context context, String column) {
        return new KickoffTimeFormatter(column);
    }

    /**
     * Source whose layout id is the same for every row.
     */
    protected static CellSource fixedSource(int layoutId, CompositeBinder binder) {
        return new CellSource(layoutId, binder);
    }

    /**
     * Source whose layout id is computed per row through CellSource.resolve.
     */
    protected static CellSource columnSource(Function<Cursor, Integer> function, CompositeBinder binder) {
        return new CellSource(function, binder);
    }

    protected static CompositeBinder compositeOf(List<CellBinder> binders) {
        return new CompositeBinder(binders);
    }

    /**
     * Convenience factory that copies the given binders into a new list, run in argument order.
     */
    protected static CompositeBinder compositeOf(CellBinder... binders) {
        return new CompositeBinder(binders);
    }

    /**
     * Put this inside a composite to make the cell consume one more row.
     */
    protected CellBinder nextRowBinder() {
        return new AdvanceBinder();
    }

    protected static CellBinder nestedBackground(int viewId, int childId, String column, Function<String, Integer> valueMapper) {
        return new NestedBackgroundBinder(viewId, childId, column, valueMapper);
    }

    /**
     * ViewBinder takes the function first and the id second.
     */
    protected static CellBinder viewBinder(int viewId, Function<View, View> viewFunction) {
        return new ViewBinder(viewFunction, viewId);
    }

    protected static CellBinder columnTextBinder(int viewId, String column) {
        return new ColumnTextBinder(viewId, column);
    }

    protected CellBinder nestedTextBinder(int viewId, int childId, int text) {
        return new NestedTextBinder(viewId, childId, text);
    }

    protected CellBinder nestedGravityTextBinder(int viewId, int childId, Function<Cursor, ? extends CharSequence> formatter) {
        return new NestedGravityTextBinder(viewId, childId, formatter);
    }

    protected static CellBinder mappedTextBinder(int viewId, String column, Function<Integer, Integer> valueMapper) {
        return new MappedTextBinder(viewId, column, valueMapper);
    }

    protected static CellBinder imageBinder(int viewId, String column, Optional<Integer> sizeFunction) {
        return new ImageBinder(viewId, column, sizeFunction);
    }

    protected CellBinder nestedImageBinder(int viewId, int childId, String column) {
        return new NestedImageBinder(viewId, childId, column);
    }

    /**
     * The placeholder argument becomes FormattedTextBinder's duration argument.
     */
    protected static CellBinder formattedTextBinder(int viewId, String column, String placeholder, int style) {
        return new FormattedTextBinder(viewId, column, placeholder, style);
    }

    /**
     * Text comes from a KickoffTimeFormatter over the column, applied as a String binder.
     */
    protected static CellBinder contextTextBinder(Context context, int viewId, String column) {
        return stringTextBinder(viewId, columnTextFunction(context, column));
    }

    protected static CellBinder resourceTextBinder(int viewId, int textResId) {
        return new ResourceTextBinder(viewId, textResId);
    }

    protected static CellBinder stringTextBinder(int viewId, Function<Cursor, String> textFinder) {
        return new StringTextBinder(viewId, textFinder);
    }

    protected static CellBinder capsTextBinder(int viewId, String column) {
        return new CapsTextBinder(viewId, column);
    }

    protected static CellBinder imageResourceBinder(int viewId, String column, Function<Integer, Integer> valueMapper) {
        return new ImageResourceBinder(viewId, column, valueMapper);
    }

    protected static CellBinder charSequenceBinder(int viewId, Function<Cursor, CharSequence> textFinder) {
        return new TextBinder(viewId, textFinder);
    }

    protected CellBinder statsBinder(int parentId, int childId, Function<Cursor, String[]> formatter) {
        return new StatsBinder(parentId, childId, formatter);
    }

    protected static CellBinder imageBinder(int viewId, String target) {
        return new ImageBinder(viewId, target);
    }

    protected static CellBinder backgroundBinder(int viewId, String target, Function<String, Integer> valueMapper) {
        return new BackgroundBinder(viewId, target, valueMapper);
    }

    /**
     * The holder that subclasses return from createCell; its layout id is also the pool key.
     */
    protected CellHolder holderFor(int layoutId, CompositeBinder binder) {
        return new CellHolder(layoutId, binder);
    }

    protected CellBinder countdownBinder(int viewId, String column) {
        return new CountdownBinder(viewId, column);
    }

    /**
     * Subclasses choose the layout and binder for a position, or return null for no cell. The
     * cursor is already on the row that earlier binds left it on.
     */
    protected abstract CellHolder createCell(int groupPosition, int childPosition, Cursor cursor);

    /**
     * Returns null before setCursor provides a cursor or when createCell declines. Otherwise the
     * view is bound at once, so the call order of getCellView decides which row each cell shows.
     */
    @Override
    public View getCellView(int groupPosition, int childPosition) {
        if (cursor == null) {
            return null;
        }
        CellHolder cellHolder = createCell(groupPosition, childPosition, cursor);
        if (cellHolder == null) {
            return null;
        }
        View view = cellHolder.inflate(getContext(), cursor);
        // recycleCellView reads the holder back from this tag to find the binder and pool key.
        view.setTag(cellHolder);
        return view;
    }

    @Override
    public void recycleCellView(int groupPosition, int childPosition, View view) {
        CellHolder holder = (CellHolder)view.getTag();
        // Views without a holder tag are neither unbound nor pooled.
        if (holder != null) {
            holder.recycle(view);
        }
    }

    /**
     * Rewinds the new cursor to its first row, so the next getCellView binds from row 0. Passing
     * null makes getCellView return null until a cursor is set again.
     */
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
        if (this.cursor != null) {
            this.cursor.moveToFirst();
        }
    }


}
