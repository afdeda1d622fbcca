/*
 * A launcher grid cell for one product: ViewHolder.initViews finds and sizes a cell's views,
 * bindView fills them for whichever item is shown, and open starts the product's screen. Icons
 * load through one ViewImageLoader shared by all items. The drop button's click listener removes
 * the item from the PageLauncher in the button's tag. bindView, loadIcon and open use activity and
 * product, so items from the no-argument constructor need both set before use.
 */
package com.zentezo.framework.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentezo.framework.loader.ViewImageLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.newspaper.AvoWaterFlowPhotoActivity;
import com.zentezo.newspaper.DailyPaperActivity;
import com.zentezo.newspaper.DailyWindowActivity;
import com.zentezo.newspaper.DailyWindowHistoryActivity;
import com.zentezo.newspaper.GatewayActivity;
import com.zentezo.newspaper.PageLauncherActivity;
import com.zentezo.newspaper.R;
import com.zentezo.newspaper.ScreenMetrics;
import com.zentezo.newspaper.model.ProductInfo2;

public final class PageLauncherItem
{
  /**
   * Created from the activity given to the first five-argument constructor and reused by every
   * later item.
   */
  public static ViewImageLoader imageLoader = null;
  public String detail;
  public String extra;
  public ProductInfo2 product = null;
  public boolean enabled = true;
  public String title = "";
  public boolean marked = false;
  public Activity activity;
  /**
   * Built once per item and reused on every bind, so rebinding a holder creates no new listeners.
   */
  private View.OnClickListener dropClickListener = new PageLauncherClickListener(this);
  private View.OnTouchListener dropTouchListener = new DeleteButtonTouchListener(this);

  public PageLauncherItem()
  {
  }

  public PageLauncherItem(Activity paramActivity, ProductInfo2 paramProductInfo2, String paramString1, String paramString2, String paramString3)
  {
    this.detail = paramString2;
    this.extra = paramString3;
    this.title = paramString1;
    this.product = paramProductInfo2;
    this.activity = paramActivity;
    if (imageLoader == null)
      imageLoader = new ViewImageLoader(paramActivity);
  }

  public final void open(Context paramContext)
  {
    open(paramContext, this.product);
  }

  /**
   * A null product does nothing. A type that does not parse, such as null or "a", throws inside
   * the try, is printed, and no activity starts.
   */
  public final void open(Context paramContext, ProductInfo2 paramProductInfo2)
  {
    if (paramProductInfo2 != null)
    {
      Intent localIntent = new Intent();
      // Concatenation stores both ids as String extras whatever their field types.
      localIntent.putExtra("productId", ""+paramProductInfo2.productId);
      localIntent.putExtra("catalogId", ""+paramProductInfo2.catalogId);
      try
      {
        int k = Integer.parseInt(paramProductInfo2.type);
        Logger.d("PageLauncherItem", "type=" + k);
        // The product type decides which activity is opened
        switch (k)
        {
        case 1:
          localIntent.setClass(paramContext, DailyPaperActivity.class);
          break;
        case 2:
          localIntent.setClass(paramContext, DailyWindowActivity.class);
          break;
        case 3:
          localIntent.setClass(paramContext, GatewayActivity.class);
          break;
        case 4:
          localIntent.setClass(paramContext, DailyWindowHistoryActivity.class);
          break;
        // Types 5 and 6 open the same activity.
        case 5:
          localIntent.setClass(paramContext, AvoWaterFlowPhotoActivity.class);
          break;
        case 6:
          localIntent.setClass(paramContext, AvoWaterFlowPhotoActivity.class);
          break;
        default:
          break;
        }
        paramContext.startActivity(localIntent);
        // The transition is applied on the stored activity, not on paramContext, right after
        // startActivity.
        this.activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  public final void loadIcon(ImageView paramImageView)
  {
    // A view with no tag gets the placeholder first; the loader is skipped when the URL is empty
    // or matchesTag reports the view already matches this URL.
    if (paramImageView.getTag() == null)
      paramImageView.setImageResource(R.drawable.bigtitle_bg_small);
    if ((!TextUtils.isEmpty(this.product.iconUrl)) && (!ViewImageLoader.matchesTag(paramImageView, this.product.iconUrl)))
      imageLoader.load(paramImageView, this.product.iconUrl, null, true);
  }

  /**
   * Every part of the cell is reset, because the holder may still show a previous item. The drop
   * button shows only in edit mode when allowDelete > 0. activity must be a PageLauncherActivity.
   */
  public final void bindView(ViewHolder paramViewHolder, Context paramContext)
  {
    paramViewHolder.dropButton.setOnClickListener(this.dropClickListener);
    paramViewHolder.dropButton.setOnTouchListener(this.dropTouchListener);
    paramViewHolder.descView.setText(this.title);
    applyBackground(paramViewHolder.backgroundView);
    loadIcon(paramViewHolder.iconView);
    paramViewHolder.dropButton.setImageResource(R.drawable.page_launcer_item_del_off);
    // 0 is VISIBLE and 8 is GONE; the early return leaves the GONE line for every other case, such
    // as edit mode with allowDelete 0.
    if ((((PageLauncherActivity)this.activity).isEditMode()) && (this.product.allowDelete > 0))
    {
      paramViewHolder.dropButton.setVisibility(0);
      return;
    }
    paramViewHolder.dropButton.setVisibility(8);
  }

  public final void applyBackground(ImageView paramImageView)
  {
    paramImageView.setImageResource(R.drawable.grid_bg_item);
  }
  
  /**
   * Caches one cell's child views so bindView can fill them without repeated lookups.
   */
  public static final class ViewHolder
  {
    public ImageView backgroundView;
    public ImageView iconView;
    private TextView newNotifyView;
    public PageLauncherItem item = null;
    public ImageView dropButton;
    public TextView descView;

    /**
     * Looks up the cell's views, stores the PageLauncher on the drop button's tag for
     * PageLauncherClickListener, and sizes the cell from ScreenMetrics.
     */
    public final void initViews(View paramView, PageLauncher paramPageLauncher)
    {
      this.newNotifyView = ((TextView)paramView.findViewById(R.id.page_launcher_item_new_nofity));
      this.descView = ((TextView)paramView.findViewById(R.id.page_launcher_item_desc));
      this.iconView = ((ImageView)paramView.findViewById(R.id.page_launcher_item_icon));
      this.dropButton = ((ImageView)paramView.findViewById(R.id.page_launcher_item_dropbtn));
      this.backgroundView = ((ImageView)paramView.findViewById(R.id.page_launcher_item_bg));
      this.dropButton.setTag(paramPageLauncher);
      // The background is a contentWidth square and the icon is inset by gridSpacing on each side,
      // e.g. contentWidth 120 and gridSpacing 6 give a 108-pixel icon.
      ViewGroup.LayoutParams localLayoutParams1 = this.backgroundView.getLayoutParams();
      localLayoutParams1.height = ScreenMetrics.contentWidth;
      localLayoutParams1.width = ScreenMetrics.contentWidth;
      this.backgroundView.setLayoutParams(localLayoutParams1);
      ViewGroup.LayoutParams localLayoutParams2 = this.iconView.getLayoutParams();
      localLayoutParams2.height = (ScreenMetrics.contentWidth - 2 * ScreenMetrics.gridSpacing);
      localLayoutParams2.width = (ScreenMetrics.contentWidth - 2 * ScreenMetrics.gridSpacing);
      this.iconView.setLayoutParams(localLayoutParams2);
      // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the text size is buttonHeight in raw pixels.
      this.descView.setTextSize(0, ScreenMetrics.buttonHeight);
      this.descView.setBackgroundResource(R.drawable.bg_text_title2);
    }
  }
}
