/*
 * Builds the rows of an expandable newspaper directory list from a collection of NewsItem groups.
 * readItems turns each group after the first into a BlockItem header, and each header's readItems2
 * turns that group's Section entries into ContentItem children. Both row kinds inflate a day or
 * night layout on every getView and fill it in updateView. All rows share the factory's items
 * collection: the trailing button row inserts a chosen section at its front, and a click on a
 * content row clears it and refills it from NewspaperConfig.newsItems before asking
 * NewspaperActivity to show the section header and pick its view. Row images come first from
 * FileDataManager's offline store and otherwise from ViewImageLoader.
 */
package com.zentezo.newspaper.datafactory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentezo.framework.activity.ExpandableListBaseActivity;
import com.zentezo.framework.activity.PageInfo;
import com.zentezo.framework.data.AdapterItem;
import com.zentezo.framework.data.CollectionActivityPage;
import com.zentezo.framework.data.ListAdapterItem;
import com.zentezo.framework.loader.ViewImageLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.util.VectorSet;
import com.zentezo.newspaper.NewsParser;
import com.zentezo.newspaper.NewspaperActivity;
import com.zentezo.newspaper.NewspaperConfig;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.ScreenMetrics;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.FileDataManager;
import com.zentezo.newspaper.model.NewsItem;
import com.zentezo.newspaper.model.Preferences;
import com.zentezo.newspaper.model.Section;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;

/**
 * Holds the inflater and image loader that every row uses. The activity passed in must be an
 * ExpandableListBaseActivity, because the constructor casts it to reach the list view and set its
 * dividers.
 */
public class PaperNewsDirectoryMemFactory extends CollectionActivityPage
{
    /**
     * One loader per factory, shared by all content rows for asynchronous image loads.
     */
    ViewImageLoader loader = null;
    /**
     * Keeps the constructor's activity argument so content rows can pass it to
     * FileDataManager.getInstance.
     */
    Activity activity5 = null;

    public PaperNewsDirectoryMemFactory(Activity activity, Collection coll)
    {
        super(activity, coll);
        // The final inflater field declared further down must be assigned exactly once, here,
        // before any row can be built.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Bitmap childBitmap = null;
        Bitmap groupBitmap = null;
       // Group and child dividers get different bitmaps, and night mode swaps in a separate pair.
       if(Preferences.isNightMode(this.activity)){
    	   groupBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gap3);
    	   childBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gap4);
       }else{
    	   groupBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gap);
           childBitmap  = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gap2);
       }
        Drawable groupIndicatorDrawable = new BitmapDrawable(groupBitmap);
        Drawable childDrawable = new BitmapDrawable(childBitmap);
        ((ExpandableListBaseActivity) this.activity).getListView().setDivider(groupIndicatorDrawable);
        ((ExpandableListBaseActivity) this.activity).getListView().setChildDivider(childDrawable);
        ((ExpandableListBaseActivity) this.activity).getListView().setDividerHeight(2);
        // Both fields are set only after the list view is styled, so nothing above may use
        // activity5 or loader.
        this.activity5 = activity;
        this.loader = new ViewImageLoader(activity);

    }

    private final LayoutInflater inflater;

    @Override
    public PageInfo getPageInfo()
    {
        // Returns no page info for this collection.
        return null;
    }

    @Override
    public List readItems()
    {
        // A null collection gives a null list, not an empty one.
        if (items == null)
            return null;
        List adaptItems = new ArrayList();

        // The button row is appended to the backing collection itself, and only when it is
        // non-empty. For example, three groups become four items; the first is skipped below, so
        // the list shows groups two and three followed by the button.
        if (items.size() > 0)
        {
            // trailing item with style -1 is shown as a button
            NewsItem newsItem = new NewsItem();
            newsItem.style = -1;
            items.add(newsItem);

        }
        Iterator iter = items.iterator();
        int index = 0;
        while (iter.hasNext())
        {
            Object obj = iter.next();

            // Position 0 is also where the button row's click listener inserts its chosen section,
            // so that entry never becomes a header of its own.
            if (index ==0)
            { // the first item is not listed
                index++;
                continue;
            }
            index++;
            // Every element of items must be a NewsItem, or this cast throws.
            adaptItems.add(createBlockItem((NewsItem) obj));

        }

        return adaptItems;
    }

    /**
     * Wraps one group as a header row; readItems calls it for each listed group.
     */
    ListAdapterItem createBlockItem(NewsItem item)
    {
        return new BlockItem(item);
    }

    /**
     * Builds one child row. The owning group is passed along because the child's layout is chosen
     * by the group's style.
     */
    AdapterItem createContentItem(NewsItem block, Section item)
    {
        return new ContentItem(block, item);

    }

    /**
     * Header row for one NewsItem group. It shows the group title with an expand arrow, or a
     * single button when the style is -1.
     */
    class BlockItem extends ListAdapterItem
    {
        @Override
        public List readItems2()
        {
            // A null or empty section list gives null, so the group has no children. After a
            // content-row click has cleared block.blocks, this path is taken.
            if (block.blocks == null || block.blocks.size() == 0)
                return null;
            List items = new ArrayList();

            for (int i = 0; i < block.blocks.size(); i++)
            {

                Section item = (Section) block.blocks.get(i);
                items.add(createContentItem(block, item));
            }
            return items;

        }

        public BlockItem(NewsItem block)
        {
            this.block = block;
        }

        @Override
        public boolean isRefreshable()
        {
            return super.isRefreshable();
        }

        /**
         * A new view is inflated on every call and then filled by updateView.
         */
        @Override
        public View getView(int index, ViewGroup parent)
        {
        	View view = null;
        	if(Preferences.isNightMode(activity)){
        		view = inflater.inflate(R.layout.layout_paperblock_black, null);
        	}else{
        		 view = inflater.inflate(R.layout.layout_paperblock, null);
        	}
            updateView(view, index, parent);
            return view;
        }

        @Override
        public boolean isEnabled()
        {
            // Only favorite groups are enabled. The same flag decides below whether the expand
            // arrow is shown at all.
            if (block.isFavorite)
                return true;
            return false;
        }

        @Override
        public void updateView(View convertView, int index, ViewGroup parent)
        {
            // Remembered so the button's click listener can redraw the list; it stays null until
            // the row has been bound once.
            this.parentView = parent;

            TextView titleView = (TextView) convertView.findViewById(R.id.block_title);

            ImageView arrawBox = (ImageView) convertView.findViewById(R.id.imgbox);
            Button button = (Button) convertView.findViewById(R.id.block_button);
            ImageView redView = (ImageView) convertView.findViewById(R.id.bottom_red);
            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.block_layut);

            // Style 1003 (ads) hides the header bar entirely, though the row itself is still
            // created.
            if (block.style == 1003)
            {
                layout.setVisibility(View.GONE);
            }
            else
            {
                layout.setVisibility(View.VISIBLE);
            }

            if (block.style != -1)
            {
                // The row index is used as the group position. Outside an ExpandableListView the
                // row is treated as expanded.
                boolean isExpanded = true;
                if (parent instanceof ExpandableListView)
                {
                    ExpandableListView listView = (ExpandableListView) parent;
                    isExpanded = listView.isGroupExpanded(index);
                }

                if (!this.isEnabled())
                {

                    arrawBox.setVisibility(View.INVISIBLE);
                }
                else
                {
                    arrawBox.setVisibility(View.VISIBLE);

                    // box_top marks an open group and box_down a closed one.
                    if (isExpanded)
                    {
                        arrawBox.setImageResource(R.drawable.box_top);
                    }
                    else
                    {
                        arrawBox.setImageResource(R.drawable.box_down);
                    }
                }

                titleView.setText(block.title);
                titleView.setVisibility(View.VISIBLE);
                redView.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
            }
            else
            {
                // Style -1 is the trailing button row built in readItems: title, red bar and arrow
                // are hidden, and the button is wired to clickListener.
                redView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                arrawBox.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(clickListener);
               if( Preferences.isNightMode(activity)){
            	   button.setBackgroundColor(Color.DKGRAY);
            	   button.setTextColor(Color.WHITE);
               }else{
                   button.setBackgroundColor(Color.WHITE);
            	   button.setTextColor(Color.BLACK);
               }
            }

        }

        NewsItem block;

        ViewGroup parentView = null;

        /**
         * Picks the first section of this group that passes three filters, wraps it alone in a new
         * NewsItem, and inserts that at the front of items. Sections are checked in their stored
         * order.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                Collection slice = items;
                if (slice == null)
                    return;
                NewsItem count = block;
                if (count == null)
                    return;
                Collection con = count.blocks;
                if (con == null)
                    return;
                // Works on an array copy of the group's sections, so the Collection is only read
                // here.
                Section[] vals = (Section[]) con.toArray(new Section[0]);
                if (vals == null)
                    return;

                NewsItem item = null;
                for (int i = 0; i < vals.length; i++)
                {
                    Section VaildSection = (Section) vals[i];
                    Collection collection = VaildSection.items;
                    if (collection == null)
                        continue;
                    // toArray with a NameValuePair array requires every element of the section's
                    // items to be a NameValuePair; any other type makes toArray throw
                    // ArrayStoreException.
                    Object[] objs = collection.toArray(new NameValuePair[0]);
                    if (objs == null)
                        continue;
                    // First filter: hyphens are removed from any "date" value so it becomes a
                    // plain digit string, which is then compared with
                    // NewspaperConfig.currentNewsDate. A compareTo result of 1 marks the section
                    // as future-dated and skips it.
                    boolean match = true;
                    for (int j = 0; j < objs.length; j++)
                    {
                        NameValuePair pair = (NameValuePair) objs[j];
                        String key = pair.getName();
                        String value = pair.getValue();
                        if (key.equals("date"))
                        {
                            value = value.replace("-", "");
                            if (value.compareTo(NewspaperConfig.currentNewsDate) == 1)
                            {
                                Logger.d("datafactory", "Warning!!!!here exist future date:" + value);
                                match = false;
                            }
                        }
                    }
                    if (!match)
                        continue;

                    // Second filter: a FLAG_VALID pair whose value equals the string form of
                    // NewsParser.NO rejects the section, and the loop stops at the first such
                    // pair.
                    for (int j = 0; j < objs.length; j++)
                    {
                        NameValuePair pair = (NameValuePair) objs[j];
                        String key = pair.getName();
                        String value = pair.getValue();

                        if (key.equals(NewsParser.FLAG_VALID))
                        {
                            if (value.equals(String.valueOf(NewsParser.NO)))
                            {
                                match = false;
                                break;
                            }
                            else
                            {
                                match = true;
                            }
                        }
                    }
                    if (!match)
                        continue;

                    // Third filter: a single pair with a null or blank value rejects the whole
                    // section, whatever its key.
                    for (int j = 0; j < objs.length; j++)
                    {

                        NameValuePair pair = (NameValuePair) objs[j];
                        String key = pair.getName();
                        String value = pair.getValue();

                        if (value == null || value.trim().length() == 0)
                        {
                            match = false;
                            break;
                        }

                    }

                    if (!match)
                        continue;

                    // The first section that passes all three filters is wrapped in its own
                    // VectorSet. The break means no later section is examined.
                    item = new NewsItem();
                    item.blocks = new VectorSet();
                    item.blocks.add(VaildSection);

                    break;
                }

                // When no section passes, items is left unchanged and nothing is redrawn.
                if (item == null || item.blocks == null)
                {
                    return;
                }

                ((Vector) items).insertElementAt(item, 0);
                // The new item now sits at position 0 of items, which must be a Vector for the
                // cast above to work. That is the slot readItems skips. The parent view is then
                // asked to redraw.
                parentView.invalidate();
            }

        };

    };

    /**
     * Child row for one Section of a group. The group's style decides how the section's name/value
     * pairs are shown and which click behaviour is attached.
     */
    class ContentItem extends AdapterItem
    {

        /**
         * These view references are looked up again on every updateView call, so the bind methods
         * always work on the view most recently bound.
         */
        ImageView imageView = null;

        ImageView bigImageView = null;

        TextView titleView = null;

        TextView discripView = null;

        LinearLayout contentLayout = null;

        LinearLayout adLayout = null;

        TextView adNameView = null;

        ImageView pointView = null;

        final PaperNewsDirectoryMemFactory factory = PaperNewsDirectoryMemFactory.this;

        /** The title of this row's article. */
        String getContentTitle()
        {
            // Scans the section's pairs in order and returns the first "title" value, matching the
            // key without regard to case; it returns null when there is none.
            for (Object o : item.items)
            {
                if (((NameValuePair) o).getName().equalsIgnoreCase("title"))
                    return ((NameValuePair) o).getValue();
            }
            return null;
        }

        ContentItem(NewsItem block, Section item)
        {
            this.block = block;
            this.item = item;
        }

        public String resolveUrl(String val) {
            if (val.indexOf("http://") <= -1)
            {
                val = AppConfig.channelName+AppConfig.deviceModel+"/Content/"+val;
            }
            return val;
        }
        /**
         * Binds a style-1003 row. A "name" pair shows the label and an "imageUrl" pair shows the
         * large image; either one reveals the ad layout. The row click is wired at the end.
         */
        public void bindAdView(View convertView) {


            for (int i = 0; i < item.items.size(); i++)
            {
                NameValuePair pair = (NameValuePair) item.items.get(i);
                String name = pair.getName();
                String value = pair.getValue();


                // Blank values are skipped, so they never make a hidden view visible.
                if (value == null || value.trim().length() == 0)
                    continue;

                if (name.equalsIgnoreCase("name"))
                {
                    adNameView.setVisibility(View.VISIBLE);
                    adNameView.setText(value);

                    adLayout.setVisibility(View.VISIBLE);
                }
                else if (name.equalsIgnoreCase("imageUrl"))
                {
                    adLayout.setVisibility(View.VISIBLE);

                    bigImageView.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) bigImageView
                            .getLayoutParams();
                    // The image height is 40% of the screen width minus a 7dp margin on each side.
                    // For example, if the width is 720 and dpToPx(7) gives 14, the height is (720
                    // - 28) * 4 / 10 = 276.
                    params1.height = (ScreenMetrics.screenWidth - ScreenMetrics
                            .dpToPx(7.0F) * 2) * 4 / 10;
                    bigImageView.setLayoutParams(params1);

                    try {
                    // The offline store is tried first, keyed by device model and the raw,
                    // unresolved value.
                    Bitmap bitmap = FileDataManager.getInstance(activity5)
                            .getOfflineNewsPaperListImage(AppConfig.deviceModel, value);
                    if (bitmap == null)
                    {

                        String imgurl = resolveUrl(value);
                        Logger.d("PAPERDIR", "imageUrl_imgurl=" + imgurl);
                        // The placeholder and the async load start only when the view is not
                        // already tagged with this URL, so rebinding the same row does not restart
                        // the load.
                        if (!ViewImageLoader.matchesTag(bigImageView, imgurl))
                        {
                            bigImageView.setImageResource(R.drawable.defalut_pic);
                            loader.load(bigImageView, imgurl, null, true);
                        }
                        if (imgurl.indexOf("http://") < 0)
                        {
                            InputStream inputStream = new FileInputStream(
                                    imgurl);
                            Bitmap bitmap1 = BitmapFactory
                                    .decodeStream(inputStream);
                            bigImageView.setImageBitmap(bitmap1);
                        }

                    }
                    else
                    {
                        bigImageView.setImageBitmap(bitmap);
                    }

                    } catch (Exception e) {
                        // Any failure here, such as a missing local file, is printed, and the row
                        // keeps whatever image it already had.
                        e.printStackTrace();
                    }
                }


            }
            // A click shows one group from NewspaperConfig.newsItems in place of the current list.
            // The handler hides the section header, clears items and this group's sections,
            // appends the element at VaildIndex, sets the title, then shows the header and calls
            // CheckWhichView.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Section VaildSection = item;

                    NewsItem item = new NewsItem();
                    item.blocks = new VectorSet();
                    item.blocks.add(VaildSection);


                    ((NewspaperActivity)activity).hideSectionHeader();
                    // Clearing block.blocks empties the shared group itself, so this group has no
                    // children on its next readItems2.
                    items.clear();
                    block.blocks.clear();

                    Iterator iter = NewspaperConfig.newsItems.iterator();

                    int index = 0;
                    NewsItem blockItem = null;

                    while (iter.hasNext())
                    {

                        blockItem = (NewsItem) iter.next();

                        // Every element advances the counter, but only the one at position
                        // VaildIndex is added. For example, with VaildIndex 2, only the third
                        // element goes into items.
                        if (index++ != NewspaperConfig.VaildIndex)
                        {
                            continue;
                        }


                        // items must be a VectorSet here; the cast throws otherwise.
                        VectorSet arr = (VectorSet) items;
                        arr.add(blockItem);
                        arr.invalidate();

                    }

                    blockItem.title = getContentTitle();

                    ((NewspaperActivity)activity).showSectionHeader();

                    ((NewspaperActivity)activity).CheckWhichView();

                }
            });
        }

        /**
         * Binds a style-1002 row. Only "content" pairs are shown, in the description view.
         */
        public void bindTextView(View convertView) {

            for (int i = 0; i < item.items.size(); i++)
            {

                NameValuePair pair = (NameValuePair) item.items.get(i);
                String name = pair.getName();
                String value = pair.getValue();
                if (value == null || value.trim().length() == 0)
                    continue;
                if (name.equalsIgnoreCase("content"))
                {

                    discripView.setVisibility(View.VISIBLE);

                    // Tabs, carriage returns and newlines are removed and the text is trimmed
                    // again. For example, " a\tb\r\nc " becomes "abc".
                    String key = value.trim().replace("\t", "");
                    key = key.replace("\r", "");
                    key = key.replace("\n", "");
                    discripView.setText(key.trim());

                    contentLayout.setVisibility(View.VISIBLE);
                }

            }

        }

        /**
         * Binds a style-1004 row from title, abstract, prefixType and imageUrl pairs. "name" and
         * "publishTime" are matched but deliberately show nothing.
         */
        public void bindPicTextView(View convertView) {

            for (int i = 0; i < item.items.size(); i++)
            {
                NameValuePair pair = (NameValuePair) item.items.get(i);
                String name = pair.getName();
                String value = pair.getValue();
                Logger.d("updatePicTextView", name+"=="+ value);
                if (value == null || value.trim().length() == 0)
                    continue;

                if (name.equalsIgnoreCase("title"))
                {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(value);

                    contentLayout.setVisibility(View.VISIBLE);

                }
                else if (name.equalsIgnoreCase("name"))
                {
                }
                else if (name.equalsIgnoreCase("abstract"))
                {

                    discripView.setVisibility(View.VISIBLE);
                    String key = value.trim().replace("\t", "");
                    key = key.replace("\r", "");
                    key = key.replace("\n", "");
                    discripView.setText(key);

                    contentLayout.setVisibility(View.VISIBLE);
                }
                else if (name.equalsIgnoreCase("publishTime"))
                {
                }
                else if (name.equalsIgnoreCase("prefixType"))
                {
                    // Only the exact string "1" shows the bullet point; any other non-blank value
                    // hides it.
                    if ("1".equals(value))
                    {
                        pointView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        pointView.setVisibility(View.GONE);
                    }

                }
                else if (name.equalsIgnoreCase("imageUrl"))
                {
                    // Uses the same offline-then-loader image path as bindAdView, but on the small
                    // image and without resizing it.
                    imageView.setVisibility(View.VISIBLE);
                    try
                    {
                        Bitmap bitmap = FileDataManager.getInstance(activity5)
                                .getOfflineNewsPaperListImage(AppConfig.deviceModel, value);
                        if (bitmap == null)
                        {
                            String imgurl = resolveUrl(value);
                            Logger.d("PAPERDIR", "imageUrl_imgurl=" + imgurl);

                            if (!ViewImageLoader.matchesTag(imageView, imgurl))
                            {
                                imageView.setImageResource(R.drawable.defalut_pic);

                                loader.load(imageView, imgurl, null, true);
                            }
                            if (imgurl.indexOf("http://") < 0)
                            {
                                InputStream inputStream = new FileInputStream(
                                        imgurl);
                                Bitmap bitmap1 = BitmapFactory
                                        .decodeStream(inputStream);
                                imageView.setImageBitmap(bitmap1);
                            }

                        }
                        else
                        {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                    catch (Exception e)
                    {

                        e.printStackTrace();
                    }
                }
            }

            // Same click behaviour as the ad row: the clicked content replaces the list with the
            // group at NewspaperConfig.VaildIndex.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Section VaildSection = item;

                    NewsItem item = new NewsItem();
                    item.blocks = new VectorSet();
                    item.blocks.add(VaildSection);


                    ((NewspaperActivity)activity).hideSectionHeader();

                    items.clear();
                    block.blocks.clear();


                    Iterator iter = NewspaperConfig.newsItems.iterator();

                    int index = 0;
                    NewsItem blockItem = null;

                    while (iter.hasNext())
                    {

                        blockItem = (NewsItem) iter.next();

                        if (index++ != NewspaperConfig.VaildIndex)
                        {
                            continue;
                        }
                        VectorSet arr = (VectorSet) items;
                        arr.add(blockItem);

                        arr.invalidate();
                    }

                    blockItem.title = getContentTitle();

                    ((NewspaperActivity)activity).showSectionHeader();

                    ((NewspaperActivity)activity).CheckWhichView();


                }
            });
        }

        /**
         * Looks up the row's views, hides all of them, then binds by the owning group's style:
         * 1002 text, 1003 ad, 1004 picture and text. Any other style, including 2001, leaves the
         * row empty.
         */
        @Override
        public void updateView(View convertView, int index, ViewGroup parent)
        {
            Logger.d("PaperDirectoryMemFactory", "updateView="+index);
            imageView = (ImageView) convertView.findViewById(R.id.content_image);
            bigImageView = (ImageView) convertView.findViewById(R.id.content_bigimage);
            titleView = (TextView) convertView.findViewById(R.id.content_title);
            discripView = (TextView) convertView.findViewById(R.id.content_discrip);
            contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
            adLayout = (LinearLayout) convertView.findViewById(R.id.ad_layout);
            adNameView = (TextView) convertView.findViewById(R.id.ad_name);

            pointView = (ImageView) convertView.findViewById(R.id.content_point);

            // This reset is needed because the bind methods only ever make views visible. Without
            // it, a reused view could keep parts shown for another section.
            bigImageView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            discripView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);

            adNameView.setVisibility(View.GONE);
            adLayout.setVisibility(View.GONE);
            pointView.setVisibility(View.GONE);


            if (block.style == 1002) { // text content
                Logger.d("updateView", "blockType=1002,updateTextView");
                bindTextView(convertView);
            }

            if (block.style == 1003) { //ad
                Logger.d("updateView", "blockType=1003,updateADView");
                bindAdView(convertView);
            }

            if (block.style == 1004) { // picture and text content
                Logger.d("updateView", "blockType=1004,updatePicTextView");
                bindPicTextView(convertView);
            }

            // Style 2001 only logs; nothing is bound.
            if (block.style == 2001) {
                Logger.d("updateView", "blockType=2001,not need...");
            }
        }

        @Override
        public View getView(int index, ViewGroup parent)
        {
        	// The night or day child layout is chosen on every call, so a mode change takes effect
        	// at the next getView.
        	View childLayout = null;
        	if(Preferences.isNightMode(activity)){
        	    childLayout = inflater.inflate(R.layout.layout_papercontent_black, null);
        	}else{
        	    childLayout = inflater.inflate(R.layout.layout_papercontent, null);
        	}

            updateView(childLayout, index, parent);

            return childLayout;
        }

        NewsItem block;

        Section item;

    }

}
