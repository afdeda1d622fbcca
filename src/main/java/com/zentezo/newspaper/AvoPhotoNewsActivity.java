/*
 * Shows photo news items one at a time from a shared photo list, under a title bar with back,
 * comment, font, share and favorite controls. onCreate reads the item index and ids from the
 * launch intent. It then either builds the page from the photo list through registerInstance or,
 * when opened from favorites, loads stored or remote article content through unregisterInstance.
 * Each page build inflates a fresh layout into windowLayout, starts the image load and asks the
 * news service for the comment count. Replies come back through ResponseHandler and Handler
 * objects built with this activity. On leaving, the current index is returned to the caller as the
 * activity result.
 */
package com.zentezo.newspaper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zentezo.framework.activity.AvoCustomFrameActivity;
import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.BitmapBaseParser;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.loader.ViewImageLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.util.NetworkUtil;
import com.zentezo.framework.widget.RecycledImageView;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.database.DataBaseManager;
import com.zentezo.newspaper.database.FileDataManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.model.NewsEntry;
import com.zentezo.newspaper.model.ProductInfo;
import com.zentezo.newspaper.model.ProductInfo2;
import com.zentezo.newspaper.model.Section;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

public class AvoPhotoNewsActivity extends AvoCustomFrameActivity
  implements SeekBar.OnSeekBarChangeListener
{
    /**
     * Set to the activity in onCreate; being static, it keeps referring to the most recently
     * created instance.
     */
    public static AvoPhotoNewsActivity instance = null;
    public static String cachePath = "/sdcard/hotnews/cache";
    RelativeLayout commentLayout;
    ImageButton fontButton;
    ImageButton shareButton;
    ImageButton favButton;
    ImageButton commentButton;
    TextView commentMsg;
    /**
     * Raw list taken from AvoWaterFlowPhotoActivity.photoList in onCreate; elements are cast to
     * BlockInfo and indexed by newsIndex, so newsIndex must be a valid position whenever a page is
     * built or shared.
     */
    List photoItems;
    String imageUrl;
    /**
     * Filled from the block's date field by the page builders, or from the "abstract_" extra on
     * the favorites path; an empty value hides the caption text view.
     */
    String summary;
    Display display;
    ScrollView imageScroll;
    LinearLayout contentText;
    LinearLayout titleRoot;
    PopupWindow popupWindow;
    TextView fontSmallButton;
    TextView fontMediumButton;
    TextView fontLargeButton;
    TextView layoutLeftButton;
    TextView layoutRightButton;
    ImageButton backButton;
    public String productId = null;
    public String catalogId = null;
    public String catalogType = null;
    public String contentId = null;
    public String topicId = null;
    public String blockId = null;
    LinearLayout windowLayout = null;
    ProductInfo productInfo = null;
    int pendingIndex = 0;
    ViewImageLoader imageLoader = null;
    int pageCount = 0;
    ProductInfo2 productDetail = null;
    public String label = "";
    LayoutInflater layoutInflater = null;
    /**
     * Window brightness last applied by onProgressChanged, computed as 0.1 plus one hundredth of
     * the seek bar progress.
     */
    float brightness = 0.5F;
    /**
     * Read by loadPage and registerInstance, so a newly built page keeps the bar state that
     * hideBars or showBars last set.
     */
    boolean barsVisible = true;
    String newsTag = "";
    String commentCount = "0";
    /**
     * Position of the current item in photoItems; starts from the "index" extra, is advanced by
     * nextPage and is returned to the caller by ensureNetworkMonitor.
     */
    int newsIndex = 0;
    /**
     * Bitmap that saveImageToGallery hands to insertImage; when it is null, insertImage deletes
     * its new row and returns null, so nothing is saved.
     */
    Bitmap currentBitmap = null;
    /**
     * Whether contentId is in the local favorites store; recomputed from ProviderManager in
     * loadPage and at the end of onCreate, and used by toggleFavorite to choose which request to
     * send.
     */
    boolean favorite = false;
    /**
     * True only when the intent carried "isfavorite" equal to "1"; makes onCreate load the article
     * by contentId instead of building from the photo list.
     */
    boolean fromFavorite = false;
    String title = "";
    boolean refreshTick = true;
    /**
     * Parsed article from explainGetMnPaperContent, set by loadFromCache or by the stored-path
     * branch of loadFromNetwork, with its favorite flag copied from this activity.
     */
    NewsEntry newsEntry = null;
    /**
     * detailCallback receives the content response requested in loadFromNetwork; uiHandler
     * receives the messages posted after local parsing, with arg1 2 for cache content and 0 for
     * stored-path content.
     */
    ResponseHandler detailCallback = new PhotoDetailCallback(this);
    Handler uiHandler = new AvoPhotoRefreshHandler(this);
    RecycledImageView imageView = null;
    TextView titleView = null;
    TextView contentView2 = null;
    SeekBar loadingSeekBar = null;
    
    /**
     * Taken in updateBigImage just before a ProgressThread is started.
     */
    long loadStartTime = 0L;
    long loadEndTime = 0L;
    ViewImageLoader.ImageLoadListener imageListener = new AvoPhotoBitmapCallback(this);
    
    /**
     * ProgressThread sleeps progressDelay milliseconds (at least 1) between steps and increments
     * progress once per step. With the default 50 and progress starting at 0, it posts the values
     * 1 to 96 across 95 sleeps, about 4.75 seconds.
     */
    int progressDelay = 50;
    int progress = 0;
    /**
     * One listener shared by windowLayout, the image and both text views, so touches on any of
     * them reach the same object.
     */
    public View.OnTouchListener touchListener = new AvoPhotoTouchListener(this);
    GestureDetector gestureDetector = new GestureDetector(new AvoPhotoGestureListener(this));
    /**
     * Receives ProgressThread updates (what 11) and nextPage requests (what 2), and is also handed
     * to networkInfoHolder in onResume.
     */
    Handler progressHandler = new AvoPhotoHandler(this);
    ViewImageLoader tempImageLoader = null;

    ViewImageLoader.ImageLoadListener viewCallback = new AvoPhotoViewCallback(this);
    View.OnClickListener backListener = new BackButtonListener(this);
    ResponseHandler shareCallback = new UpHeaderParser(this);
    ResponseHandler newsCallback = new NewsHtmlParser(this);
    Section section = null;
    /**
     * Registered and initialised in onResume and released in onPause, so the network callbacks are
     * only wired while the activity is resumed.
     */
    NetworkUtil.NetworkInfoHolder networkInfoHolder = new NetworkUtil.NetworkInfoHolder(this);
    /**
     * favoriteCallback and unFavoriteCallback take the replies to the two requests toggleFavorite
     * can send; the two Handler fields are separate objects built with this activity.
     */
    Handler favoriteHandler = new FavoriteHandler(this);
    Handler unFavoriteHandler = new UnFavoriteHandler(this);
    ResponseHandler favoriteCallback = new FavoriteHtmlParser(this);
    ResponseHandler unFavoriteCallback = new UnFavoriteHtmlParser(this);
    BitmapBaseParser bitmapCallback = new ShareCallback(this);
    /**
     * Attached by setButtonListeners to every title-bar control, so each click reaches the same
     * object along with the clicked view.
     */
    View.OnClickListener titleListener = new TitleClickListener(this);
    View.OnClickListener fontSettingListener = new FontSettingClickListener(
            this);
    
    
    // Sets the refresh flag once a second, for as long as the process lives
    public class FlagResetter
            implements Runnable
        {
            public FlagResetter()
            {

            }
            @Override
            public void run()
            {
                while (true)
                {
                    try
                    {
                        // An interrupt only prints a stack trace and does not end the loop.
                        Thread.sleep(1000);
                        refreshTick = true;
                    }
                    catch (InterruptedException localInterruptedException)
                    {
                        localInterruptedException.printStackTrace();
                    }
                }
            }
        }

    /**
     * Scales source to exactly targetWidth by targetHeight without keeping the aspect ratio: a
     * 200x100 source with 50x50 targets uses factors 0.25 and 0.5. It inserts a row into the
     * external thumbnails table with kind, image_id, height and width, then writes the scaled
     * bitmap there as JPEG at quality 100. It returns the scaled bitmap, or null if the stream
     * cannot be opened or written.
     */
    private static final Bitmap createThumbnail(ContentResolver cr,
            Bitmap source, long id, float targetWidth, float targetHeight,
            int kind)
    {
        int i;
        int j;
        Matrix localMatrix = new Matrix();
        localMatrix.setScale(targetWidth / source.getWidth(),
                targetHeight / source.getHeight());
        Bitmap localBitmap1 = Bitmap.createBitmap(source, 0, 0,
                source.getWidth(), source.getHeight(), localMatrix, true);
        ContentValues localContentValues1 = new ContentValues(4);
        localContentValues1.put("kind", Integer.valueOf(kind));
        // The id is narrowed to int for the image_id column, so ids beyond the int range wrap
        // around.
        i = (int) id;
        localContentValues1.put("image_id", Integer.valueOf(i));
        j = localBitmap1.getHeight();
        localContentValues1.put("height", Integer.valueOf(j));
        i = localBitmap1.getWidth();
        localContentValues1.put("width", Integer.valueOf(i));
        Uri localUri = cr.insert(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                localContentValues1);
        try
        {
            OutputStream localOutputStream = cr.openOutputStream(localUri);
            Bitmap.CompressFormat localCompressFormat = Bitmap.CompressFormat.JPEG;
            localBitmap1
                    .compress(localCompressFormat, 100, localOutputStream);
            localOutputStream.close();
        }
        catch (FileNotFoundException localFileNotFoundException)
        {
            localBitmap1 = null;
        } catch (IOException localIOException) {
            localBitmap1 = null;
        }
        return localBitmap1;
    }

    /**
     * Inserts a JPEG row with the given title and description into the external media table and
     * writes source into it at quality 50. It then fetches the system thumbnail of kind 1 for the
     * new id and passes it to createThumbnail for a 50x50 thumbnail of kind 3. It returns the new
     * content Uri, or null when source is null or any step throws; in both cases the inserted row
     * is deleted first, so no empty entry is left behind.
     */
    public static final Uri insertImage(ContentResolver cr, Bitmap source,
            String title, String description)
    {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("title", title);
        localContentValues.put("description", description);
        localContentValues.put("mime_type", "image/jpeg");
        Object localObject1 = null;
        try
        {
            Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            localObject1 = cr.insert(localUri, localContentValues);
            if (source != null)
            {
                OutputStream localOutputStream = cr.openOutputStream(
                        (Uri) localObject1);
                try
                {
                    Bitmap.CompressFormat localCompressFormat = Bitmap.CompressFormat.JPEG;
                    int i = 50;
                    source.compress(localCompressFormat, i, localOutputStream);
                }
                finally
                {
                    // Closing in finally releases the stream even when compress throws; that
                    // exception then reaches the outer catch, which deletes the row.
                    localOutputStream.close();
                }
                long l1 = ContentUris.parseId((Uri) localObject1);
                int i = 1;
                ContentResolver localContentResolver = cr;
                long l2 = l1;
                Bitmap localBitmap1 = MediaStore.Images.Thumbnails.getThumbnail(
                        localContentResolver, l2, i, null);
                Bitmap localBitmap2 = createThumbnail(cr, localBitmap1, l1,
                        50.0F, 50.0F, 3);
            }
            else
            {
                // The insert above has already created a row, so with no bitmap to write it is
                // removed and null is returned.
                Log.e("AvoPhotoNewsActivity", "Failed to create thumbnail, removing original");
                cr.delete((Uri) localObject1, null, null);
                localObject1 = null;
            }
        }
        catch (Exception localException)
        {
            Log.e("AvoPhotoNewsActivity", "Failed to insert image", localException);
            if (localObject1 != null)
            {
                cr.delete((Uri) localObject1, null, null);
                localObject1 = null;
            }
        }
        if (localObject1 != null)
            ((Uri) localObject1).toString();
        return (Uri) localObject1;
    }

    /**
     * Resolves a content Uri to the file path stored in its DATA column. It returns null for a
     * null uri, or when the query does not yield exactly one row, and throws
     * IllegalArgumentException if the resolver returns no cursor. Once a cursor is obtained, it is
     * closed in finally on every path.
     */
    private String getImagePath(Context context, Uri uri) 
    {
        String imagePath = null;
        if (uri != null) 
        {
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);
            
            if (cursor == null) 
            {
                throw new IllegalArgumentException("Query on " + uri
                        + " returns null result.");
            }
            
            try {
                if ((cursor.getCount() == 1) && cursor.moveToFirst()) {
                    imagePath = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } 
            finally 
            {
                cursor.close();
            }
        }
        return imagePath;
    }
    
    /**
     * Writes bitmap as JPEG at quality 80 to _file, but only when no file exists at that path; an
     * existing file is left as it is. Any failure, such as a missing parent folder making
     * createNewFile throw, is printed and swallowed, so the caller gets no signal.
     */
    void saveBitmapToFile(Bitmap bitmap, String _file) {

        try {
            Logger.debug("AvoPhotoNewsActivity", "share_bitmap_path=" + _file);
            File localFile = new File(_file);
            if (!(localFile.exists())) 
            {
                localFile.createNewFile();
                FileOutputStream fout = new FileOutputStream(localFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
                fout.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks one of the three font-size buttons as pressed by swapping background drawables: 0
     * selects small, 1 medium and 2 large. Any other value leaves all three unchanged. The three
     * button fields must be assigned before this is called.
     */
    final void updateFontButtons(int value) {
        if (value == 0) {
            this.fontSmallButton
                    .setBackgroundResource(R.drawable.bg_font_setting_left_pressed);
            this.fontMediumButton
                    .setBackgroundResource(R.drawable.bg_font_setting_middle_normal);
            this.fontLargeButton
                    .setBackgroundResource(R.drawable.bg_font_setting_right_normal);
        } else if (value == 1) {
            this.fontSmallButton
                    .setBackgroundResource(R.drawable.bg_font_setting_left_normal);
            this.fontMediumButton
                    .setBackgroundResource(R.drawable.bg_font_setting_middle_pressed);
            this.fontLargeButton
                    .setBackgroundResource(R.drawable.bg_font_setting_right_normal);
        } else if (value == 2) {
            this.fontSmallButton
                    .setBackgroundResource(R.drawable.bg_font_setting_left_normal);
            this.fontMediumButton
                    .setBackgroundResource(R.drawable.bg_font_setting_middle_normal);
            this.fontLargeButton
                    .setBackgroundResource(R.drawable.bg_font_setting_right_pressed);
        }
    }

    /**
     * Marks one of the two layout buttons as pressed: 0 selects left and 1 selects right. Any
     * other value changes nothing.
     */
    final void updateLayoutButtons(int value) {
        if (value == 0) {
            this.layoutLeftButton
                    .setBackgroundResource(R.drawable.bg_font_setting_left_pressed);
            this.layoutRightButton
                    .setBackgroundResource(R.drawable.bg_font_setting_right_normal);
        } else if (value == 1) {
            this.layoutLeftButton
                    .setBackgroundResource(R.drawable.bg_font_setting_left_normal);
            this.layoutRightButton
                    .setBackgroundResource(R.drawable.bg_font_setting_right_pressed);
        }
    }

    /**
     * Only sets the activity result: code 101, with the current newsIndex under "index".
     * closeActivity and the back-key path call it before finish, so the caller receives the
     * position last viewed.
     */
    public void ensureNetworkMonitor() {
        Intent localIntent = new Intent();
        localIntent.putExtra("index", newsIndex);
        setResult(101, localIntent);
    }

    /**
     * Rebuilds the page for photoItems[newsIndex], with a slide chosen by direction. 1 animates
     * the old page out with right_out and the new one in with right_in, 2 uses left_out and
     * left_in, and any other value swaps with no animation. It then applies barsVisible, takes
     * contentId from the block's name, refreshes the favorite icon and requests the comment count.
     * windowLayout, imageLoader and layoutInflater must already be set.
     */
    public void loadPage(int direction) {
            // Cancels whatever the loader still has queued for the outgoing image view before that
            // field is pointed at the new page's view.
            if (this.imageView != null)
                this.imageLoader.cancel(this.imageView);
            BlockInfo block = (BlockInfo) this.photoItems.get(newsIndex);

            this.title = block.title;
            this.imageUrl = block.imageUrl;
            this.summary = block.date;
            
            // A fresh layout is inflated for every page, so every field that points into the page
            // (imageView, loadingSeekBar, titleView, contentView2, contentText, imageScroll) is
            // reassigned below.
            LinearLayout newLayout = (LinearLayout) layoutInflater.inflate(
                    R.layout.layout_photonews, null);
            
            this.imageView = ((RecycledImageView) newLayout
                    .findViewById(R.id.window_image1));
            this.loadingSeekBar = ((SeekBar) newLayout
                    .findViewById(R.id.seekbar_loading));
            this.titleView = ((TextView) newLayout
                    .findViewById(R.id.window_title1));
            this.contentView2 = ((TextView) newLayout
                    .findViewById(R.id.window_newscontent1));
            
            // The image and both text views get the shared touch listener and are made clickable
            // and focusable, like windowLayout in initViews.
            this.imageView.setOnTouchListener(this.touchListener);  
            this.imageView.setLongClickable(true);
            this.imageView.setClickable(true);
            this.imageView.setFocusable(true);
            
            this.titleView.setOnTouchListener(this.touchListener);
            this.titleView.setClickable(true);
            this.titleView.setFocusable(true);
            
            this.contentView2.setOnTouchListener(this.touchListener);
            this.contentView2.setClickable(true);
            this.contentView2.setFocusable(true);
            
            this.contentText = ((LinearLayout) newLayout
                    .findViewById(R.id.layoutContentText));
                   
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1.0F);
            
            // Direction only matters once a page is already shown; when windowLayout is empty, the
            // first build takes the plain branch at the bottom.
            if (this.windowLayout.getChildCount() > 0) {
                if (direction == 1) {
                    // The exit animation is attached to the current child just before
                    // removeAllViews takes it out of windowLayout.
                    Animation anim = AnimationUtils.loadAnimation(this,
                            R.anim.right_out);
                    this.windowLayout.getChildAt(0).setAnimation(anim);

                    this.windowLayout.removeAllViews();
                    this.windowLayout.addView(newLayout, param);
                    
                    newLayout.setAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.right_in));
                    this.imageLoader.load(this.imageView, this.imageUrl, null,
                            true);
                    this.titleView.setText(this.title);
                    this.contentView2.setText(this.summary);
                    // An empty summary hides the caption text; any other text shows it.
                    if (this.summary.equalsIgnoreCase(""))
                        this.contentView2.setVisibility(8);
                    else
                        this.contentView2.setVisibility(0);
                } else if (direction == 2) {
                    Animation anim = AnimationUtils.loadAnimation(this,
                            R.anim.left_out);
                    this.windowLayout.getChildAt(0).setAnimation(anim);
                    this.windowLayout.removeAllViews();
                    this.windowLayout.addView(newLayout, param);
                    newLayout.setAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.left_in));
                    this.imageLoader.load(this.imageView, this.imageUrl, null,
                            true);
                    this.titleView.setText(this.title);
                    this.contentView2.setText(this.summary);
                    if (this.summary.equalsIgnoreCase(""))
                        this.contentView2.setVisibility(8);
                    else
                        this.contentView2.setVisibility(0);
                } else {
                    this.windowLayout.removeAllViews();
                    this.windowLayout.addView(newLayout, param);
                    this.imageLoader.load(this.imageView, this.imageUrl, null,
                            true);
                    this.titleView.setText(this.title);
                    this.contentView2.setText(this.summary);
                    if (this.summary.equalsIgnoreCase(""))
                        this.contentView2.setVisibility(8);
                    else
                        this.contentView2.setVisibility(0);
                }
            } else {
                this.windowLayout.removeAllViews();
                this.windowLayout.addView(newLayout, param);
                this.imageLoader.load(this.imageView, this.imageUrl, null, true);
                this.titleView.setText(this.title);
                this.contentView2.setText(this.summary);
                if (this.summary.equalsIgnoreCase(""))
                    this.contentView2.setVisibility(8);
                else
                    this.contentView2.setVisibility(0);
            }
            // Applies the remembered bar state to the new page, because its contentText view comes
            // fresh from the layout.
            if (this.barsVisible) {
                this.titleRoot.setVisibility(0);
                this.contentText.setVisibility(0);
            } else {
                this.titleRoot.setVisibility(8);
                this.contentText.setVisibility(8);
            }
            // contentId changes with each page, and both the favorite lookup below and
            // requestNewsDetail read it, so it is set before them.
            this.contentId = block.name;
            this.favorite = ProviderManager.getInstance(this).hasNews(
                    this.contentId);
            if (this.favorite)
                this.favButton.setBackgroundResource(R.drawable.button_favb);
            else
                this.favButton.setBackgroundResource(R.drawable.button_fava);
            this.imageScroll=(ScrollView)newLayout.findViewById(R.id.svImage);
            // This path installs AvoPhotoTouchForwarder on the scroll view, while registerInstance
            // installs AvoPhotoScrollTouchListener on the same view id.
            this.imageScroll.setOnTouchListener(new AvoPhotoTouchForwarder(this));
            requestNewsDetail();
    }

    /**
     * A network change only shows the loading indicator; nothing is reloaded here.
     */
    @Override
    protected void onNetworkChanged(NetworkInfo networkInfo)
    {
        showLoading();
    }

    /**
     * Looks up the title bar and the window container and fetches the layout inflater. Inside the
     * try it paints the dark backgrounds, gives windowLayout the shared touch listener and looks
     * up productDetail by productId, which onCreate reads from the intent beforehand. Any
     * exception in the try is printed and swallowed.
     */
    public void initViews(Bundle paramBundle)
    {

        this.titleRoot = ((LinearLayout)findViewById(R.id.layoutTitleRoot));
        this.layoutInflater = (LayoutInflater)getSystemService("layout_inflater");
    
        try
        {
          LinearLayout base_layout = (LinearLayout)findViewById(R.id.base_layout);
          this.titleRoot.setBackgroundResource(R.drawable.bg_title_bar_black);
          // onResume applies the same title bar and base background again.
          base_layout.setBackgroundColor(-15657448);
          
          this.windowLayout = ((LinearLayout)findViewById(R.id.window_layout));
          this.windowLayout.setOnTouchListener(this.touchListener);
          this.windowLayout.setClickable(true);
          this.windowLayout.setFocusable(true);
          this.productDetail = AppConfig.findEntryBySuffix(this.productId);
        

        }
        
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Gives every title-bar control the same listener, skipping any that were not found in the
     * layout.
     */
    public void setButtonListeners(View.OnClickListener listener) {
        if (this.backButton != null)
            this.backButton.setOnClickListener(listener);
        if (this.commentLayout != null)
            this.commentLayout.setOnClickListener(listener);
        if (this.commentMsg != null)
            this.commentMsg.setOnClickListener(listener);
        if (this.commentButton != null)
            this.commentButton.setOnClickListener(listener);
        if (this.fontButton != null)
            this.fontButton.setOnClickListener(listener);
        if (this.shareButton != null)
            this.shareButton.setOnClickListener(listener);
        if (this.favButton != null)
            this.favButton.setOnClickListener(listener);
    }

    /**
     * Delegates to onSaveImageClick, which saves currentBitmap to the gallery.
     */
    public void onSaveClicked(View localView) {
        onSaveImageClick();
    }

    /**
     * Builds the page for photoItems[newsIndex] without animation, as onCreate does for a normal
     * launch. Unlike loadPage, it leaves contentId and favorite as they are, so the comment
     * request uses the contentId from the launch intent. It installs AvoPhotoScrollTouchListener
     * on the scroll view.
     */
    public void registerInstance() {
        if (this.imageView != null)
            imageLoader.cancel(this.imageView);
        LinearLayout newLayout = (LinearLayout) this.layoutInflater.inflate(
                R.layout.layout_photonews, null);
        this.imageView = ((RecycledImageView) newLayout
                .findViewById(R.id.window_image1));
        
        this.imageView.setOnTouchListener(this.touchListener);  
        this.imageView.setLongClickable(true);
        this.imageView.setClickable(true);
        this.imageView.setFocusable(true);
        
        this.loadingSeekBar = ((SeekBar) newLayout
                .findViewById(R.id.seekbar_loading));
        
        this.titleView = ((TextView) newLayout.findViewById(R.id.window_title1));
        this.contentView2 = ((TextView) newLayout
                .findViewById(R.id.window_newscontent1));
        this.contentText = ((LinearLayout) newLayout
                .findViewById(R.id.layoutContentText));

        // Clearing before adding leaves exactly one page child, which loadPage later treats as the
        // outgoing page.
        this.windowLayout.removeAllViews();
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1.0F);
        
        this.windowLayout.addView(newLayout, param);
        BlockInfo block = (BlockInfo) photoItems.get(this.newsIndex); 
        this.title = block.title;
        this.imageUrl = block.imageUrl;
        this.summary = block.date;
        this.imageLoader.load(this.imageView, this.imageUrl, null, true);
        this.titleView.setText(this.title);
        this.contentView2.setText(this.summary);
        
        if (this.summary.equalsIgnoreCase(""))
            this.contentView2.setVisibility(8);
        else
            this.contentView2.setVisibility(0);
        if (this.barsVisible) {
            this.titleRoot.setVisibility(0);
            this.contentText.setVisibility(0);
        } else {
            this.titleRoot.setVisibility(8);
            this.contentText.setVisibility(8);
        }
        
        this.imageScroll=(ScrollView)newLayout.findViewById(R.id.svImage);
        this.imageScroll.setOnTouchListener(new AvoPhotoScrollTouchListener(this)); 
        
        requestNewsDetail();
    }

    /**
     * Advances newsIndex and posts a message with what 2 to progressHandler; no page is built in
     * this method itself.
     */
    public void nextPage(int direction) {
        newsIndex++;
        Message message=new Message();
        message.what=2;
        this.progressHandler.sendMessage(message);
        
    }

    /**
     * Loads the article for contentId, preferring offline content from loadFromCache and falling
     * back to loadFromNetwork when that returns false. onCreate uses it when the activity was
     * opened from favorites.
     */
    public void unregisterInstance() {
        hideMessage();
        if (!(loadFromCache())) 
        {
            loadFromNetwork();
        }
    }

    public void onFontSizeChanged(int fontSize) {
        Toast.makeText(this, "onFontSize", 0).show();
    }

    /**
     * Returns true only when offline content was found, parsed and posted to uiHandler.
     * productEntry.type must be non-null.
     */
    public boolean loadFromCache() {
        ProductInfo2 productEntry = AppConfig
                .findEntryBySuffix(this.productId);
        String fullUrl=null;
        if (productEntry != null) {
            if (productEntry.type.equals("1")) {
                // For a type "1" product, the offline lookup uses the part of contentId after the
                // first underscore: contentId "p_42" gives key "42". A contentId without an
                // underscore throws inside the try, which leaves fullUrl null and the method
                // returning false.
                String [] halfUrl=this.contentId.split("_");
                try {
                    fullUrl= FileDataManager.getInstance(this).getOfflineNewsPaperContent(halfUrl[1], this.contentId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else
                fullUrl= FileDataManager.getInstance(this).getOfflineNewsContent(this.contentId);
            if (fullUrl != null) {
                // Every "NewsInfo" in the stored text becomes "GetMnPaperContentRsp" before it is
                // handed to the same parser used for stored-path content.
                fullUrl=fullUrl.replaceAll("NewsInfo", "GetMnPaperContentRsp");
                this.newsEntry = DataBaseManager.getInstance(this)
                        .explainGetMnPaperContent("" + fullUrl);
                this.newsEntry.favorite = this.favorite;
                Message cacheMessage = new Message();
                cacheMessage.obj = newsEntry.newsType;
                // arg1 2 marks cache content; the stored-path message in loadFromNetwork leaves
                // arg1 at 0.
                cacheMessage.arg1 = 2;
                this.uiHandler.sendMessage(cacheMessage);
                return true;
            }
        }

        return false;
    }
    
    /**
     * Looks up a stored path keyed by contentId followed directly by blockId, so "123" and "7"
     * give "1237". With no stored path and a connection, it shows loading and posts a content
     * request whose reply goes to detailCallback. With a stored path, it parses locally and posts
     * newsType to uiHandler. With no stored path and no connection, nothing is sent or shown.
     * Exceptions are printed and swallowed.
     */
    public void loadFromNetwork() {
        try {
            String newsPath = ProviderManager.getInstance(this).getNewsPath(this.contentId + this.blockId);
            if ((newsPath == null) && (isConnected())) {
                showLoading();
                HttpRequest actionData = DataActionManager
                        .getInstance(this).getMnPaperContent("" + this.contentId,
                                "" + this.blockId, "0", "2");
                Logger.info("time", "<--- PhotoDetail http://203.0.113.10/news/service");
               
                UrlLoader.getInstance(this).loadUrlWithEntity(
                        "http://203.0.113.10/news/service", actionData.entity, new HeaderRequest(
                                this, actionData.headers), this.detailCallback);
            } else if (newsPath != null) {
                this.newsEntry = DataBaseManager.getInstance(this)
                        .explainGetMnPaperContent(newsPath);
                this.newsEntry.favorite = this.favorite;
                Logger.debug("AvoPhotoNewsActivity", "mpc=" + this.newsEntry.abstractText
                        + "__" + this.newsEntry.newsKey);
                Message newsMessage = new Message();
                newsMessage.obj = this.newsEntry.newsType;
                this.uiHandler.sendMessage(newsMessage);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Logs a share event to the news service as header pairs: product id, news key, an empty share
     * target, the current time, the block's author value as shortUrl, catalog id and title. It
     * also refreshes this.title from the current block. The reply goes to shareCallback.
     */
    public void sendShareRequest() {
        BlockInfo block = (BlockInfo) this.photoItems.get(this.newsIndex);
        this.title = block.title;
        
        Vector veParam=new Vector();
        veParam.add(new BasicHeader("productId", "" + this.productId));
        veParam.add(new BasicHeader("newsKey", "" + this.contentId));
        veParam.add(new BasicHeader("shareTarget", ""));
        // The timestamp is formatted in the Asia/Shanghai zone, so it does not depend on the
        // device's own zone setting.
        SimpleDateFormat formatDate = new SimpleDateFormat(
                "yyyyMMddhhmmss", Locale.CHINA);
        TimeZone ct = null;
        ct = TimeZone.getTimeZone("Asia/Shanghai");
        formatDate.setTimeZone(ct);
        Calendar ca = Calendar.getInstance();
        String shareTime = formatDate.format(ca.getTime());
        veParam.add(new BasicHeader("shareTime", "" + shareTime));
        veParam.add(new BasicHeader("shortUrl", ""
                + block.author));
        veParam.add(new BasicHeader("catalogId", "" + this.catalogId));
        veParam.add(new BasicHeader("newsTitle", this.title));
        HttpRequest logData = DataActionManager.getInstance(this)
                .logReceive("share", veParam);
        UrlLoader.getInstance(this)
                .loadUrlWithEntity("http://203.0.113.10/news/service", logData.entity, new HeaderRequest(this, logData.headers),
                        this.shareCallback);
    }

    /**
     * Requests the comment count, keyed by topicId when it holds a real value and by contentId
     * otherwise. Null, the empty string and the text "null" in any letter case all count as
     * missing, so topicId "NULL" falls back to contentId. The reply is handled by newsCallback.
     */
    public void requestNewsDetail() {
        String str = this.topicId;
        if (!((this.topicId == null) || (this.topicId.equalsIgnoreCase("")) || (this.topicId
                .equalsIgnoreCase("null"))))
                str = this.topicId;
        else
            str = this.contentId;
        HttpRequest commentCount = DataActionManager
                .getInstance(this).getCommentCount(str);
        UrlLoader.getInstance(this)
                .loadUrlWithEntity("http://203.0.113.10/news/service", commentCount.entity, new HeaderRequest(
                        this, commentCount.headers), this.newsCallback);
    }

    /**
     * Starts PageLauncherActivity only when the "pushtype" extra is exactly "true"; the back key
     * calls this before finishing.
     */
    public void handlePushIntent() {
        String pushType = getIntent().getStringExtra("pushtype");
        if ((pushType != null) && (pushType.equals("true"))) {
                Intent localIntent = new Intent();
                localIntent.setClass(getApplicationContext(),
                        PageLauncherActivity.class);
                startActivity(localIntent);
        }
    }

    /**
     * Walks section's name-value items and, for each one named "imageUrl", shows the offline copy
     * if one exists and otherwise starts a network load. It does nothing when section is null.
     * Several such items are applied to the same imageView in turn.
     */
    public void updateBigImage() {
        Logger.debug("AvoPhotoNewsActivity",
                "mNetworkConnectivityListener updateBigImage");
        if (this.section != null) {
            for (int i = 0; i < this.section.items.size(); i++) {

                NameValuePair localNameValuePair = (NameValuePair) this.section.items
                        .get(i);
                if (localNameValuePair.getName().equals("imageUrl")) {
                    Bitmap localBitmap = FileDataManager
                            .getInstance(this)
                            .getOfflineListImage(localNameValuePair.getValue());
                    if (localBitmap == null) {
                        imageLoader.load(imageView,
                                localNameValuePair.getValue(),
                                null, true);
                        if (NetworkUtil
                                .isNetworkConnected(this)) {

                            // A ProgressThread starts only when online; it advances the shared
                            // progress counter and posts what 11 messages to progressHandler.
                            loadStartTime = System.currentTimeMillis();
                            new ProgressThread().start();

                        }
                    } else {
                        loadingSeekBar.setVisibility(View.INVISIBLE);

                        // The offline image fills the screen width with its aspect ratio kept: a
                        // 400x300 bitmap on an 800 pixel wide display gets height 300*800/400 =
                        // 600. The product is formed before the integer division, and a bitmap
                        // width of 0 would throw.
                        int w = localBitmap.getWidth();
                        int h = localBitmap.getHeight();
                        ViewGroup.LayoutParams param = imageView.getLayoutParams();
                        // 设置图片的高度
                        int screenWidth = this.display
                                .getWidth();

                        param.height = h * screenWidth / w;
                        // 设置图片的宽度
                        param.width = screenWidth;
                        imageView.setLayoutParams(param);
                        imageView.setImageBitmap(localBitmap);
                    }
                }
            }
        }
    }

    /**
     * Sends one favorite request per call, chosen by the current flag. For a current favorite it
     * sends addFavorite with "0" and routes the reply to unFavoriteCallback; otherwise it sends
     * "1" with favoriteCallback. Neither the flag nor the icon is changed in this method. When
     * offline, it only shows a toast.
     */
    public void toggleFavorite() {
        if (isConnected()) {
            HttpRequest actionData;
            if (favorite) {
                actionData = DataActionManager
                        .getInstance(this).addFavorite(this.productId,
                                this.contentId, this.title, "0",
                                this.catalogId, "2", this.summary,
                                this.imageUrl);
               
                UrlLoader.getInstance(this).loadUrlWithEntity(
                        "http://203.0.113.10/news/service", actionData.entity, new HeaderRequest(
                                this, actionData.headers),
                        this.unFavoriteCallback);
                Toast.makeText(this, "取消收藏中", 0)
                        .show();
            } else {
                actionData = DataActionManager
                        .getInstance(this).addFavorite(this.productId,
                                this.contentId, this.title, "1",
                                this.catalogId, "2", this.summary,
                                this.imageUrl);
                
                UrlLoader.getInstance(this).loadUrlWithEntity(
                        "http://203.0.113.10/news/service", actionData.entity, new HeaderRequest(
                                this, actionData.headers),
                        this.favoriteCallback);
                Toast
                        .makeText(this, "收藏中", 0)
                        .show();
            }
        } else {
            Toast.makeText(this, "您的网络不给力,请稍后再试", 0).show();
        }
    }

    /**
     * Logs the share through sendShareRequest, then opens a chooser for a plain-text SEND intent.
     * Its subject is the block title, and its text is the trimmed title, the block's author value,
     * a fixed suffix and, when valid, the current paper's shareUrl.
     */
    public void shareNews() {
        BlockInfo block = (BlockInfo) this.photoItems
                .get(this.newsIndex);

        sendShareRequest();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", "" + block.title);
        String shareContent = block.title + " ";
        // Keep the shared text within the length limit, leaving room for the short URL
        int maxTail = 129 - (2 + ("" + block.author).length());
        // With a 20-character author value, maxTail is 129 - 22 = 107. A title plus space of 107
        // or more characters is cut to 104 and gets "...", exactly 107 characters before the
        // author value is appended.
        if (shareContent.length() >= maxTail) {
            maxTail -= 3;
            shareContent = shareContent.substring(0, maxTail) + "...";
        }
        String mainUrl = shareContent + block.author;
        mainUrl = mainUrl + " 来自于【头条新闻】";
        String payUrl = "";
        // shareUrl is appended only when it is present, non-empty and not the text "null" in any
        // letter case; otherwise the text ends with the fixed suffix.
        if ((AppConfig.currentPaper != null)
                && (AppConfig.currentPaper.info != null)
                && (AppConfig.currentPaper.info.shareUrl != null)
                && (!(AppConfig.currentPaper.info.shareUrl
                        .equalsIgnoreCase("null")))
                && (AppConfig.currentPaper.info.shareUrl.length() > 0))

        {
            payUrl = AppConfig.currentPaper.info.shareUrl;
            payUrl = mainUrl + payUrl;
        } else {
            payUrl = mainUrl;
        }
        intent.putExtra("android.intent.extra.TEXT", payUrl);
        intent.setFlags(268435456);
        startActivity(Intent.createChooser(intent, "分享"));
    }

    public void onNightModeChanged() {
        Toast.makeText(this, "onNightMode", 0).show();
    }

    /**
     * Opens the comment list for contentId only when connected, passing AppConfig.deviceModel as
     * paperID. The left slide transition is applied right after startActivity.
     */
    public void openComments() {
        if (!isConnected()) {
            Toast.makeText(this, "网络连接失败，请重试！", 0).show();
        } else {
            Intent intent = new Intent(this, CommentListActivity.class);
            intent.putExtra("contentID", "" + this.contentId);
            intent.putExtra("paperID", "" + AppConfig.deviceModel);
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    /**
     * Saves currentBitmap into the media store and renames the written file with an IMAGE_ prefix,
     * so /x/y/123.jpg becomes /x/y/IMAGE_123.jpg. It then broadcasts a scan request for the new
     * path and shows a toast. When insertImage returns null, nothing else happens and no toast
     * shows.
     */
    public void saveImageToGallery() {
        Uri localUri = insertImage(getContentResolver(), this.currentBitmap, "",
                "");
        if (localUri != null)
        {
            String str1 = getImagePath(this,localUri);
            int i = str1.lastIndexOf("/");
            String str2 = str1.substring(0, i + 1) + "IMAGE_"+ str1.substring(i + 1, str1.length());
            File localFile1 = new File(str1);
            File localFile2 = new File(str2);
            boolean b1 = localFile1.renameTo(localFile2);
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",Uri.parse(str2)));
            Toast.makeText(this, "图片已保存", 0).show();
        }
    }

    /**
     * Sets the result before finish so the caller receives it; the transition override must follow
     * finish to apply to this exit.
     */
    public void closeActivity() {
        ensureNetworkMonitor();
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /**
     * The order matters here. The content view is set before any findViewById, ids are read before
     * initViews looks up productDetail, and imageLoader exists before the page builders call load
     * and cancel on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acti_photo_news);
        
        this.instance = this;
        this.display = getWindowManager().getDefaultDisplay();
        
        Intent launchIntent = getIntent();
        this.newsIndex = launchIntent.getIntExtra("index", 0);
        this.productId = launchIntent.getStringExtra("productId");
        this.catalogId = launchIntent.getStringExtra("catalogId");
        this.topicId = launchIntent.getStringExtra("topicId");
        this.contentId = launchIntent.getStringExtra("contentID");
        this.blockId = launchIntent.getStringExtra("blockId");
        String favStatus = getIntent().getStringExtra("isfavorite");
        // Only the favorites path carries the title, image URL and summary in the intent; the
        // normal path fills them from photoItems.
        if ((favStatus != null) && (favStatus.equals("1"))) {
            this.favorite = true;
            this.fromFavorite = true;
            this.title = launchIntent.getStringExtra("newsTitle");
            this.imageUrl = launchIntent.getStringExtra("imageUrl");
            this.summary = launchIntent.getStringExtra("abstract_");

        }
        // A missing catalogId or the text "null" in any letter case becomes "0", so later requests
        // always send a value.
        if ((this.catalogId == null)|| (this.catalogId.equalsIgnoreCase("null")))
            this.catalogId = "0";
        this.photoItems = AvoWaterFlowPhotoActivity.photoList;
        this.imageLoader = new ViewImageLoader(this,this.imageListener);

        initViews(savedInstanceState);
        this.backButton = ((ImageButton) findViewById(R.id.title_leftbutton));
        this.commentLayout = ((RelativeLayout) findViewById(R.id.title_layoutComment));
        this.fontButton = ((ImageButton) findViewById(R.id.title_btnFontOrDown));
        this.shareButton = ((ImageButton) findViewById(R.id.title_btnShare));
        this.favButton = ((ImageButton) findViewById(R.id.title_btnFav));
        this.commentButton = ((ImageButton) findViewById(R.id.title_btnComment));
        this.commentMsg = ((TextView) findViewById(R.id.title_btnCommentMsg));
        this.commentMsg.setVisibility(4);
        setButtonListeners(this.titleListener);
        hideMessage();
        // Favorites entries load article content by contentId; normal entries build from the
        // shared photo list at newsIndex.
        if (this.fromFavorite) {
            unregisterInstance();
        } else {
            registerInstance();
        }
        
        // Reads the favorite state again from ProviderManager, overriding the "isfavorite" extra,
        // so the icon follows the local store.
        this.favorite = ProviderManager.getInstance(this).hasNews(this.contentId);
        if (this.favorite)
            this.favButton.setBackgroundResource(R.drawable.button_favb);
        else
            this.favButton.setBackgroundResource(R.drawable.button_fava);

        // Each onCreate starts another FlagResetter thread.
        new Thread(new FlagResetter()).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Key code 4 is consumed: push check, result with the current index, finish and the slide-out
     * transition, then it returns true. Every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        boolean bool = false;
        if (paramInt == 4) {

            handlePushIntent();
                ensureNetworkMonitor();
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                bool = true;
        } else {
            bool = super.onKeyDown(paramInt, paramKeyEvent);
        } 
        
        return bool;
    }

    /**
     * Releases the network holder that onResume registered; a failure is printed and super.onPause
     * still runs.
     */
    @Override
    protected void onPause() {
        try {
            this.networkInfoHolder.release();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Maps seek bar progress to window brightness as 0.1 + progress * 0.01, so 0 gives 0.1 and 90
     * gives 1.0. fromUser is not checked, so programmatic changes apply too.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        this.brightness = (0.1F + progress * 0.01F);
        attr.screenBrightness = this.brightness;
        getWindow().setAttributes(attr);
    }

    /**
     * Reapplies the dark backgrounds, then wires networkInfoHolder to progressHandler with a
     * NetworkChangeListener, registering before init. Failures are printed and swallowed, and
     * super.onResume runs last.
     */
    @Override
    protected void onResume() {
        LinearLayout base_Layout = (LinearLayout) findViewById(R.id.base_layout);

        this.titleRoot.setBackgroundResource(R.drawable.bg_title_bar_black);
        base_Layout.setBackgroundColor(-15657448);

        try {
            this.networkInfoHolder.register(this.progressHandler,
                    new NetworkChangeListener(this));
            this.networkInfoHolder.init();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.onResume();
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The click entry points below only delegate to the matching action method.
     */
    public void onFavoriteClick() {
        toggleFavorite();
    }

    public void onShareClick() {
        shareNews();
    }

    public void onCommentClick() {
        openComments();

    }

    public void onSaveImageClick() {
        saveImageToGallery();
    }

    /**
     * Posts a rising progress value to progressHandler as what 11, with arg1 carrying the value,
     * sleeping progressDelay milliseconds between steps. It stops right after posting a value
     * above 95, or when the network is down. progress is an activity field and is not reset here,
     * so a new thread continues from the current value; if it is already above 95, the thread
     * posts once and ends.
     */
    class ProgressThread extends Thread {

        @Override
        public void run() {
            while (true) {
                progress++;
                Message progressMessage = new Message();
                progressMessage.what = 11;
                progressMessage.arg1 = AvoPhotoNewsActivity.this.progress;
                AvoPhotoNewsActivity.this.progressHandler
                        .sendMessage(progressMessage);
                if (progress > 95) {
                    return;
                }

                if (!NetworkUtil.isNetworkConnected(AvoPhotoNewsActivity.this)) {
                    return;
                }

                try {
                    // Math.max keeps each sleep at least 1 ms even if progressDelay is zero or
                    // negative; an interrupt is printed and the loop goes on.
                    Thread.sleep(Math.max(1, AvoPhotoNewsActivity.this.progressDelay));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }
    /**
     * Hides the title bar and caption with animations, acting only on views that are currently
     * visible, so repeated calls do not replay them. Setting barsVisible makes the next page built
     * by loadPage or registerInstance start with the bars hidden.
     */
    void hideBars() {
           this.barsVisible = false;
           if (this.titleRoot.getVisibility() == View.VISIBLE) {
               this.titleRoot.setVisibility(View.GONE);
               Animation localAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_in);
               this.titleRoot.setAnimation(localAnimation);
               
           }
           if (this.contentText.getVisibility() == View.VISIBLE) 
           {
               this.contentText.setVisibility(View.GONE);
               Animation anim = AnimationUtils.loadAnimation(this,
                       R.anim.aphla_out);
               this.contentText.setAnimation(anim);
           }
           this.barsVisible = false;
       }
       
       /**
        * Shows the title bar and caption with animations, acting only on views whose visibility is
        * GONE; a view that is merely invisible is left unchanged. Setting barsVisible makes later
        * pages show the bars too.
        */
       void showBars() {
           this.barsVisible = true;
           if (this.titleRoot.getVisibility() == View.GONE) {
               this.titleRoot.setVisibility(View.VISIBLE);
               Animation localAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_out);
               this.titleRoot.setAnimation(localAnimation);
               
           }
           if (this.contentText.getVisibility() == View.GONE) 
           {
               this.contentText.setVisibility(View.VISIBLE);
               Animation anim = AnimationUtils.loadAnimation(this,
                       R.anim.aphla_in);
               this.contentText.setAnimation(anim);
           }
           this.barsVisible = true;
       }
}
